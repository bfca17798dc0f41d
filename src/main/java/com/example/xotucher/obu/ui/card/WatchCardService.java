/*
 * Card service built on ObuManager, kept as a lazily created process-wide instance. It follows the
 * shared sequence: connectDevice with a timeout of 10, readCard to cache the raw card,
 * readOwnerInfo, fetchMac1 using the cached card id, and recharge writing caller data. Each step
 * returns its success code only for service code 0. CardInfo carries the results between calls and
 * is returned as is by getCardInfo.
 */
package com.example.xotucher.obu.ui.card;

import android.content.Context;

import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.MoneyUtils;

import com.ixmelia.blereader.service.CardInformation;
import com.ixmelia.blereader.service.CardOwner;
import com.ixmelia.blereader.service.ObuManager;
import com.ixmelia.blereader.service.ReaderStatus;

import card.data.util.LoadDataUtils;

public class WatchCardService extends BaseCardService implements CardOperations {
    /**
     * Public field; disconnect reaches into its reader member directly.
     */
    public ObuManager bluetoothService    = null;
    CardInfo cardInfo;
    private CardInformation rawCard;
    private CardOwner ownerInfo;

    public static volatile WatchCardService instance;

    /**
     * Always runs in a new object: it creates the manager, resets it and starts an empty CardInfo.
     */
    WatchCardService(Context context){
        if (bluetoothService == null) {
            bluetoothService = new ObuManager(context);
            bluetoothService.reset();
            cardInfo = new CardInfo();
        }
    }

    /**
     * 静态工厂方法
     */
    public static WatchCardService getInstance(Context context) {
        // Double-checked locking on the volatile field; the first context wins.
        if (instance == null) {
            synchronized (WatchCardService.class) {
                if (instance == null) {
                    instance = new WatchCardService(context);
                }
            }
        }

        return instance;
    }

    /**
     * 获取Mac1密钥
     * @param balance
     * @return
     */
    @Override
    public int fetchMac1(int balance) {
        LogUtil.info("握奇", "开始获取mac1");
        // Uses rawCard from readCard, so readCard must have run first or rawCard is still null.
        ReaderStatus result = bluetoothService.getCreditMac1(rawCard.getCardId(), balance,
                //终端机编号
                "112233445566",
                //用户编号
                "313233343536",
                //收费算法标识
                "02",
                //密钥版本号
                "01");

        // On service code 0 the message is stored as the seed and three load fields are derived
        // from it; the terminal number repeats the value sent.
        if (result.getServiceCode() ==0) {
            // 密钥分散因子
            cardInfo.setSInitializeForLoadUrl(result.getMessage());
            // mac
            cardInfo.setMac1(LoadDataUtils.derive(cardInfo.getSInitializeForLoadUrl(), "a_m1"));
            // 终端机编号
            cardInfo.setTerminalNo("112233445566");
            // 脱机交易序列号
            cardInfo.setOfflineSerialNo("0000");
            // 联机交易序列号
            cardInfo.setOnlineSerialNo(LoadDataUtils.derive(cardInfo.getSInitializeForLoadUrl(), "a_on"));
            // 随机数
            cardInfo.setRandomNo(LoadDataUtils.derive(cardInfo.getSInitializeForLoadUrl(), "a_rnd"));
            return 15;
        } else {
            return 16;
        }
    }

    /**
     * 写卡
     * @param data
     * @return
     */
    @Override
    public int recharge(String data, String money) {
        ReaderStatus result = bluetoothService.loadCreditWrite(data);
        if (result.getServiceCode() == 0) {
            // For example, a cached 300 plus money "1.234" rounds to 1.23, which times 100 is 123,
            // giving 423.
            double balance = MoneyUtils.add(cardInfo.getBalance(), MoneyUtils.multiply(parseAmount(money), 100.0));
            cardInfo.setBalance(balance);
            return 13;
        } else {
            // Failure keeps a prefixed message, or an empty string when the reader gave none.
            if (result.getMessage() != null && !"".equals(result.getMessage())) {
                cardInfo.setWriteError("握奇 " + result.getMessage());
            }else {
                cardInfo.setWriteError("");
            }
            return 14;
        }
    }

    @Override
    public CardInfo getCardInfo() {
        return cardInfo;
    }

    /**
     * 读卡
     */
    @Override
    public int readCard() {
        // Replaced on each read, whatever its outcome.
        rawCard = new CardInformation();
        if (bluetoothService.readCardInfo(rawCard).getServiceCode()==0) {
            // 卡内余额
            cardInfo.setBalance(rawCard.getBalance());
            // 卡号
            cardInfo.setCardId(rawCard.getCardId());
            //车牌号
            cardInfo.setCarNum(rawCard.getCarNum());
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * 连接蓝牙
     * @param deviceName
     * @param device_address
     * @return
     */
    @Override
    public int connectDevice(String deviceName, String device_address) {
        // Sets the manager timeout to 10, in ObuManager's own unit, before each connect.
        bluetoothService.setTimeout(10);

        ReaderStatus status2 = bluetoothService.connectDevice(deviceName, device_address);
        LogUtil.info("蓝牙","握奇" + status2.getServiceInfo());
        if (status2.getServiceCode() !=0) {
            return 2;
        }else {
            return 1;
        }
    }

    @Override
    public void disconnect() {
        // Closes the manager's reader rather than calling a disconnect method on the manager.
        bluetoothService.reader.close();
    }

    /**
     * 获取车主名称
     * @return
     */
    @Override
    public int readOwnerInfo() {
        ownerInfo = new CardOwner();

        // Logs message and service info whatever the outcome; the name is copied only on service
        // code 0.
        ReaderStatus status2 = bluetoothService.readCardOwner("313233343536", ownerInfo);
        LogUtil.info("持卡人",status2.getMessage() + status2.getServiceInfo());
        if (status2.getServiceCode() ==0) {
            cardInfo.setOwnerName(ownerInfo.getOwnerName());
            return 6;
        }else {
            return 5;
        }
    }

}
