/*
 * Copies data read through CardManager into MacInfo and CardInformation objects, returning 0 on
 * success and -1 or the reader's own error code otherwise.
 */
package com.lannovio.bluetooth.manage;

import base.utils.common.DateUtil;
import base.utils.common.NumberUtil;
import etc.obu.data.CardInformation;
import etc.obu.data.MacInfo;

public class CardInfoHelper {
    /**
     * Slices the hex string from getMac1 by character position: balance 0-8, online sequence 8-12,
     * key version 12-14, algorithm id 14-16, random 16-24 and MAC1 24-32. The string must hold at
     * least 32 characters.
     */
    public static int fillMac1Info(int amount, String terminalNo,
                                   String pin, String procType, String keyIndex, MacInfo authParams) {
        String mac = CardManager.getMac1(amount, terminalNo, pin, procType,
                keyIndex);
        if ((mac == "") || (mac == null)) {
            return -1;
        }
        authParams.setBalance(mac.substring(0, 8));
        authParams.setOnlineSeq(mac.substring(8, 12));
        authParams.setKeyVersion(mac.substring(12, 14));
        authParams.setAlgorithmId(mac.substring(14, 16));
        authParams.setRandom(mac.substring(16, 24));
        authParams.setMac1(mac.substring(24, 32));
        return 0;
    }

    public static int loadCardInfo(CardInformation info) {
        if (info == null) {
            return -1;
        }

        CardRecord cardInfo = new CardRecord();
        // A nonzero result from the card read is returned unchanged, and info is left untouched.
        int ret = CardManager.readCardInfo(cardInfo);
        if (ret != 0) {
            return ret;
        }

        copyCardFields(cardInfo, info);
        return ret;
    }

    public static int loadCardNo(String deviceNo, MacInfo authParams) {
        if (deviceNo == null || deviceNo.length() == 0) {
            return -1;
        }

        CardRecord record = new CardRecord();
        // A failed read yields an empty card number, hence -1.
        String cardNo = CardManager.readCardInfo(record) == 0 ? record.cardNo : "";
        if (cardNo == "" || cardNo == null) {
            return -1;
        }

        authParams.setCardNo(cardNo);
        return 0;
    }

    private static void copyCardFields(CardRecord cardInfo,
                                       CardInformation info) {
        // An exception on any field is printed, and the fields after it stay unset.
        try {
            info.setCardNo(cardInfo.cardNo);
            info.setCardStatus(cardInfo.cardStatus);
            info.setBalance(cardInfo.balance);
            info.setCardType(cardInfo.cardType);
            info.setCardVersion(cardInfo.cardVersion);
            info.setIssuer(cardInfo.issuer);
            // Today as a yyyyMMdd number is compared with the card's start and end dates. Inside
            // the range, ends included, gives valid state 0; outside gives 1.
            int date = NumberUtil.toInt(DateUtil.formatNow("yyyyMMdd"));
            if ((date < NumberUtil.toInt(cardInfo.startDate))
                    || (date > NumberUtil.toInt(cardInfo.endDate))) {
                info.setValidState(1);
            } else {
                info.setValidState(0);
            }
            info.setStartDate(cardInfo.startDate);
            info.setEndDate(cardInfo.endDate);
            info.setPlateNumber(cardInfo.plateNumber);
            info.setUserType(cardInfo.userType);
            info.setPlateColor(cardInfo.plateColor);
            info.setVehicleType(cardInfo.vehicleType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
