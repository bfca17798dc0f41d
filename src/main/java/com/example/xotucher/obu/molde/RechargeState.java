/*
 * Realm-persisted record that pairs a card id and a serial number with an int state. It has plain
 * accessors and a toString listing all three.
 */
package com.example.xotucher.obu.molde;

import io.realm.RealmObject;

/**
 * Description: 充值状态 本地化存储
 */


public class RechargeState extends RealmObject{
    /**
     * No field is marked as a primary key or index, so Realm can store several objects with the
     * same cardId and serialno.
     */
    private String cardId; // 卡 ID
    private String serialno; // 充值流水号
    private int state; // 充值状态

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "RechargeState{" +
                "cardId='" + cardId + '\'' +
                ", serialno='" + serialno + '\'' +
                ", state=" + state +
                '}';
    }
}
