/*
 * Routes card operations to one of four singleton card services, chosen from the SN code stored in
 * the user preferences. Each call re-reads the SN code and resolves the service again, and the
 * last service chosen is kept for disconnect. connect derives the device name from the SN code and
 * takes the MAC address from the same stored user record.
 */
package com.example.xotucher.obu.ui.card;

import android.content.Context;

import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.ui.dialog.PrefsStore;

/**
 * Description 卡服务提供者
 */
public class CardServiceProvider {
    /**
     * The last service resolveService picked; a later unmatched SN code leaves it unchanged.
     */
    private CardOperations service;
    private Context context;

    private static volatile CardServiceProvider instance;

    public CardServiceProvider(Context context) {
        this.context = context;
    }

    /**
     * 静态工厂方法
     */
    public static CardServiceProvider getInstance(Context context) {
        // Double-checked locking on the volatile field; the context of the first caller is kept
        // for all later calls.
        if (instance == null) {
            synchronized (CardServiceProvider.class) {
                if (instance == null) {
                    instance = new CardServiceProvider(context);
                }
            }
            return instance;
        }
        return instance;
    }

    /**
     * 解析该账户对应的蓝牙类型，调用其各自不同的连接策略
     * @return 解析当前连接结果
     */
    public int connect() {
        UserInformation user = PrefsStore.getUserInfo(context);
        // The device name is the SN code minus its last five characters, so "ABCDEFGH12345" gives
        // "ABCDEFGH"; a code shorter than five characters makes substring throw.
        LogUtil.debug("蓝牙"+"  连接状态" + user.getSnCode()
                .substring(0, user.getSnCode().length() - 5));
        return resolveService().connectDevice(user.getSnCode()
                .substring(0, user.getSnCode().length() - 5), user.getMacAddress());
    }


    /**
     * 获取秘钥
     * @param balance
     * @return
     */
    public int fetchMac1(int balance) {
        return resolveService().fetchMac1(balance);
    }

    public int recharge(String data, String money) {
        return resolveService().recharge(data, money);
    }

    public int readCard() {
        return resolveService().readCard();
    }

    public CardInfo getCardInfo() {
        return resolveService().getCardInfo();
    }

    /**
     * 解析卡类型，返回对应的service实例
     * @return
     */
    public CardOperations resolveService() {
        // 根据sn码 创建对应的service
        String snCode = PrefsStore.getUserInfo(context).getSnCode();
        if (snCode == null || snCode.equals("")) {
            return null;
        }

        // Tested in this order and the first match wins, so a code containing both "JY" and "WD"
        // goes to DataCardService.
        if (snCode.contains("JY")) {

            service = DataCardService.getInstance(context);

        } else if (snCode.contains("JL")) {
            service = EtcCardService.getInstance(context);

        } else if (snCode.contains("WD")) {

            service = WatchCardService.getInstance(context);

        } else if (snCode.contains("WJ")) {

            service = CardService.getInstance(context);

        } else {
            return null;
        }
        LogUtil.info("蓝牙sn获取", snCode + "  " + service);
        return service;
    }

    /**
     * Drops the OBU link of the service chosen last; nothing when none has been chosen.
     */
    public void disconnect() {
        if (service != null) {
            service.disconnect();
        }
    }

    /**
     * 车主信息
     * @return
     */
    public int readOwnerInfo() {
        return resolveService().readOwnerInfo();
    }

    /**
     * 当前服务是否可用
     * @return
     */
    public int isServiceAvailable() {
        if (resolveService() == null) {

            // 8 means no service matches the stored SN code; 7 means one does.
            return 8;
        }

        return 7;
    }
}
