package com.example.xotucher.obu.ui.card;

/**
 * Every method but disconnect returns an int status code. Each pair is success/failure: 1/2
 * connect, 3/4 read, 6/5 owner, 15/16 MAC1, 13/14 write.
 */
public interface CardOperations {

    int connectDevice(String deviceName, String device_address);

    int readOwnerInfo();

    int fetchMac1(int balance);

    int recharge(String data, String money);

    CardInfo getCardInfo();

    int readCard();

    /** Drops the link to the OBU; the next connectDevice connects again. */
    void disconnect();

}
