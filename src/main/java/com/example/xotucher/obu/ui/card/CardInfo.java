/*
 * Serializable holder of one card's state, which each card service fills in step by step. readCard
 * sets balance, card id and plate number, readOwnerInfo sets the owner name, fetchMac1 sets the
 * load-request fields, and recharge updates the balance or records a write error. Each service
 * keeps one instance and returns it from getCardInfo, so later calls see values left by earlier
 * ones.
 */
package com.example.xotucher.obu.ui.card;

import java.io.Serializable;

public class CardInfo implements Serializable{

    private String cardId;
    /**
     * Balance as read from the card; recharge adds the money amount times 100 to it, so it is held
     * in hundredths of that amount's unit.
     */
    private double balance;
    private int cardStatus;
    private String ownerName;
    private String carNum;
    private String terminalNo;
    private String onlineSerialNo;
    private String offlineSerialNo;
    private String randomNo;
    /**
     * mac1, randomNo and onlineSerialNo are all derived by fetchMac1 from sInitializeForLoadUrl.
     */
    private String mac1;
    /**
     * Set only by recharge when a write fails: a fixed prefix plus the SDK message, or an empty
     * string when the SDK gave none.
     */
    private String writeError;
    /**
     * Holds the status message returned by the load request in fetchMac1; it is the seed the other
     * load fields are derived from.
     */
    private String sInitializeForLoadUrl;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }


    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }
    public String getCarNum() {
        return carNum;
    }
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }
    public String getMac1() {
        return mac1;
    }

    public void setOfflineSerialNo(String offlineSerialNo) {
        this.offlineSerialNo = offlineSerialNo;
    }

    public String getOfflineSerialNo() {
        return offlineSerialNo;
    }

    public void setOnlineSerialNo(String onlineSerialNo) {
        this.onlineSerialNo = onlineSerialNo;
    }
    public String getOnlineSerialNo() {
        return onlineSerialNo;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
    public String getOwnerName() {
        return ownerName;
    }
    public void setRandomNo(String randomNo) {
        this.randomNo = randomNo;
    }
    public String getRandomNo() {
        return randomNo;
    }
    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getTerminalNo() {
        return terminalNo;
    }
    public void setWriteError(String writeError) {
        this.writeError = writeError;
    }
    public String getWriteError() {
        return writeError;
    }

    public void setSInitializeForLoadUrl(String sInitializeForLoadUrl) {
        this.sInitializeForLoadUrl = sInitializeForLoadUrl;
    }
    public String getSInitializeForLoadUrl() {
        return sInitializeForLoadUrl;
    }

    /**
     * writeError is left out here. The label "balanceInt" is printed for the double balance
     * field.
     */
    @Override
    public String toString() {
        return "CardInfo{" +
                "cardId='" + cardId + '\'' +
                ", balanceInt=" + balance +
                ", cardStatus=" + cardStatus +
                ", ownerName='" + ownerName + '\'' +
                ", carNum='" + carNum + '\'' +
                ", terminalNo='" + terminalNo + '\'' +
                ", onlineSerialNo='" + onlineSerialNo + '\'' +
                ", offlineSerialNo='" + offlineSerialNo + '\'' +
                ", randomNo='" + randomNo + '\'' +
                ", mac1='" + mac1 + '\'' +
                ", sInitializeForLoadUrl='" + sInitializeForLoadUrl + '\'' +
                '}';
    }
}
