/*
 * Card service backed by ObuService, created once per process; it keeps the raw card read, the
 * owner file and a CardInfo between calls. Calls run connectDevice, then readCard, which fills
 * rawCard for fetchMac1, then fetchMac1 to build the load request, then recharge to write caller
 * data and update the cached balance. Each step maps SDK status 0 to its success code and anything
 * else to failure.
 */
package com.example.xotucher.obu.ui.card;

import android.content.Context;
import android.os.Looper;

import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.MoneyUtils;
import com.lannovio.bluetooth.manage.CardManager;

import app.service.ObuService;
import card.data.util.LoadDataUtils;
import etc.obu.data.CardFile;
import etc.obu.data.CardInformation;
import etc.obu.data.ConnectStatus;
import etc.obu.data.ServiceStatus;

public class DataCardService extends BaseCardService implements CardOperations {
    public ObuService bluetoothService;
    CardInfo cardInfo;
    private CardInformation rawCard;
    private CardFile ownerInfo;

    public static volatile DataCardService instance;

    /**
     * bluetoothService is still null in a new object, so the body always runs: it creates and
     * opens the service and an empty CardInfo, then logs whether construction happens on the main
     * thread.
     */
    DataCardService(Context context) {
        if (bluetoothService == null) {
            bluetoothService = new ObuService(context);//初始化服务类
            bluetoothService.openService();
            cardInfo = new CardInfo();
            LogUtil.info("主线程", "  " + isMainThread());
        }
    }

    /**
     * 静态工厂方法
     */
    public static DataCardService getInstance(Context context) {
        // Double-checked locking; only the first caller's context reaches the ObuService.
        if (instance == null) {
            synchronized (DataCardService.class) {
                if (instance == null) {
                    instance = new DataCardService(context);
                }
            }
        }
        return instance;
    }


    /**
     * 获取mac1密钥
     *
     * @param balance
     * @return
     */
    @Override
    public int fetchMac1(int balance) {
        // Needs readCard() to have succeeded first, because it uses rawCard's card id. The seed
        // string is the status message.
        ServiceStatus serviceStatus = bluetoothService.buildLoadRequest(rawCard.getCardNo(),
                //金额字段
                balance,
                //终端机编号
                "112233445566",
                //用户编号
                "313233343536",
                //收费算法标识
                "02",
                //密钥版本号
                "01");
        // On status 0 the mac, online serial and random number are each derived from the stored
        // message with a different tag. The terminal number repeats the value sent above, and the
        // offline serial is fixed at "0000". Any other status leaves cardInfo untouched.
        if (serviceStatus.getStatusCode() == 0) {
            // 密钥分散因子
            cardInfo.setSInitializeForLoadUrl(serviceStatus.getMessage());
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
     *
     * @param data
     * @param money
     * @return
     */
    @Override
    public int recharge(String data, String money) {
        ServiceStatus serviceStatus = bluetoothService.loadCard(data);
        LogUtil.info("充值", "写卡" + serviceStatus.getMessage() + "  " + serviceStatus.getDetail());
        if (serviceStatus.getStatusCode() == 0) {
            // money is rounded to two decimals, scaled by 100 and added to the cached balance, so
            // a balance of 1000 and money "5.5" give 1000 + 550 = 1550. The card is not re-read.
            double balance = MoneyUtils.add(cardInfo.getBalance(), MoneyUtils.multiply(parseAmount(money), 100.0));
            cardInfo.setBalance(balance);
            return 13;
        } else {
            // A null or empty SDK message stores an empty string, which also clears any earlier
            // error text.
            if (serviceStatus.getMessage() != null && !"".equals(serviceStatus.getMessage())) {
                cardInfo.setWriteError("金逸 " + serviceStatus.getMessage());
            } else {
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
     * CardInformation rawCard 原始卡数据
     */
    @Override
    public int readCard() {
        LogUtil.info("蓝牙", "金逸获取持卡人信息");
        // A fresh object on each call, so fetchMac1 uses the card id of the latest read, even
        // after a failed read.
        rawCard = new CardInformation();
        if (bluetoothService.readCard(rawCard).getStatusCode() == 0) {
            //余额
            cardInfo.setBalance(rawCard.getBalance());
            // 卡号
            cardInfo.setCardId(rawCard.getCardNo());
            //车牌号
            cardInfo.setCarNum(rawCard.getPlateNumber());
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    public int connectDevice(String deviceName, String device_address) {
        // Already connected with services discovered: reports success without a new connect call.
        if (bluetoothService.getState() == ConnectStatus.SERVICES_DISCOVERED) {
            return 1;
        }
        ServiceStatus serviceStatus = bluetoothService.connect(deviceName, device_address);
        LogUtil.info("蓝牙", "金逸连接蓝牙盒子了" + serviceStatus.getStatusCode() + "  " + deviceName + "  " + device_address);
        if (serviceStatus.getStatusCode() != 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void disconnect() {
        // Disconnects through the static CardManager instead of bluetoothService.
        CardManager.disconnect();
    }

    /**
     * 读取车主名称
     *
     * @return
     */
    @Override
    public int readOwnerInfo() {
        ownerInfo = new CardFile();
        // The owner file read uses the same fixed user number as fetchMac1.
        if (bluetoothService.readBasicInfo("313233343536", ownerInfo).getStatusCode() == 0) {
            cardInfo.setOwnerName(ownerInfo.getOwnerName());
            return 6;
        } else {
            return 5;
        }
    }

    /**
     * True when the caller runs on the thread of the main Looper.
     */
    public boolean isMainThread(){
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        return mainThread == currentThread;
    }
}
