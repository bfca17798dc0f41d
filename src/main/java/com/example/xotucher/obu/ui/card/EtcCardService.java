/*
 * Drives the card over an ObuCardSession through the same status-code steps as the other services.
 * readCard caches the raw card, fetchMac1 needs its card id to request the load MAC, and recharge
 * writes caller data and adds the loaded amount to the cached balance. Each SDK result counts as
 * success only when its service code is 0.
 */
package com.example.xotucher.obu.ui.card;

import android.content.Context;

import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.MoneyUtils;

import card.data.util.LoadDataUtils;
import etc.obu.service.CardInformation;
import etc.obu.service.CardOwner;
import etc.obu.service.ObuCardSession;
import etc.obu.service.OperationResult;

/**
 * Card service built on ObuCardSession. It is a lazily created process-wide instance that holds
 * the card state between calls.
 */
public class EtcCardService extends BaseCardService  implements CardOperations{
    public ObuCardSession bluetoothService = null;
    CardInfo cardInfo;
    private CardInformation rawCard;
    private CardOwner ownerInfo;

    public static volatile EtcCardService instance;

    /**
     * The null check always passes in a new object; unlike DataCardService, no open call follows
     * creating the session.
     */
    EtcCardService(Context context) {
        if (bluetoothService == null) {
            bluetoothService = new ObuCardSession(context);
            cardInfo = new CardInfo();
        }
    }

    /**
     * 静态工厂方法
     */
    public static EtcCardService getInstance(Context context) {
        // Double-checked locking; later contexts are ignored once the instance exists.
        if (instance == null) {
            synchronized (EtcCardService.class) {
                if (instance == null) {
                    instance = new EtcCardService(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取秘钥
     * @param balance
     * @return
     */
    @Override
    public int fetchMac1(int balance) {
        // rawCard is null until readCard has run, so readCard must be called first; the fixed
        // numbers match those in the other services.
        OperationResult result = bluetoothService.loadCreditGetMac1(rawCard.getCardId(), balance,
                //终端机编号
                "112233445566",
                //用户编号
                "313233343536",
                //收费算法标识
                "02",
                //密钥版本号
                "01");
        // On success the returned message is stored as the seed, and mac1, online serial and
        // random number are derived from it with different tags; on failure nothing changes and 16
        // is returned.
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
            // Logs the whole CardInfo after the fields are filled.
            LogUtil.info("充值", "sdk获取mac1" + cardInfo.toString()+ "   " + result.getMessage());
            return 15;
        }
        return 16;
    }

    /**
     * 写卡
     * @param data
     * @return
     */
    @Override
    public int recharge(String data, String money) {
        OperationResult result = bluetoothService.loadCreditWriteCard(data);
        LogUtil.info("充值","写卡"+result.toString());
        if (result.getServiceCode() == 0) {
            // Same balance update as the other services, so 2000 plus money "0.01" times 100 gives
            // 2001.
            double balance = MoneyUtils.add(cardInfo.getBalance(), MoneyUtils.multiply(parseAmount(money), 100.0));
            cardInfo.setBalance(balance);
            return 13;
        } else {
            // Failure text gets a fixed prefix; a null or empty message clears writeError to an
            // empty string.
            if (result.getMessage() != null && !"".equals(result.getMessage())) {
                cardInfo.setWriteError("聚利 " + result.getMessage());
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
     * 读取卡信息
     * @return
     */
    @Override
    public int readCard() {
        // Replaced on every read, so fetchMac1 works with the card of the latest read.
        rawCard = new CardInformation();
        if (bluetoothService.readCardInfo(rawCard).getServiceCode()==0) {
            // 卡内余额
            cardInfo.setBalance(rawCard.getBalance());
            // 卡号
            cardInfo.setCardId(rawCard.getCardId());
            //车牌号
            cardInfo.setCarNum(rawCard.getCarNum());
            LogUtil.info("充值", cardInfo.toString()+"卡中原始数据"+rawCard.toString());
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * 连接聚利蓝牙
     * @param deviceName
     * @param device_address
     * @return
     */
    @Override
    public int connectDevice(String deviceName, String device_address) {
        // No shortcut for an existing link here: each call asks the session to connect again.
        OperationResult result = bluetoothService.connectDevice(deviceName, device_address);
        LogUtil.info("充值","聚利连接蓝牙盒子了"+result.getMessage());
        if (result.getServiceCode() !=0) {
            return 2;
        }
        return 1;
    }

    @Override
    public void disconnect() {
        // Closes the session link; CardServiceProvider calls this for the last resolved service.
        bluetoothService.disconnect();
    }

    @Override
    public int readOwnerInfo() {
        ownerInfo = new CardOwner();
        // Uses the same fixed user number as the load request; the name is copied only on service
        // code 0.
        if (bluetoothService.readCardOwnerRecord("313233343536", ownerInfo).getServiceCode() ==0) {
            cardInfo.setOwnerName(ownerInfo.getOwnerName());
            return 6;
        }else {
            return 5;
        }
    }
}
