/*
 * Keeps one Realm on the file etc.realm at schema version 3 and stores an integer recharge state
 * for each pair of card id and serial number. Writes go through saveRechargeState, which asks
 * exists and then inserts a new RechargeState or updates the matching one. Every method, reads
 * included, wraps its work in beginTransaction and commitTransaction on the shared realm field.
 * Realm rejects nested transactions, so no method may be called while another transaction on that
 * Realm is open.
 */
package com.example.xotucher.obu.tools;

import com.example.xotucher.obu.molde.RechargeState;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;

/**
 * 单例模式
 */
public class RealmManager {
    public static RealmManager instance;

    public RealmManager() {
        RealmConfiguration.Builder realmConfig = new RealmConfiguration.Builder();
        realmConfig.name("etc.realm");
        realmConfig.schemaVersion(3L);
        realm = Realm.getInstance(realmConfig.build());
    }

    /**
     * Creates the single manager lazily, with a null check on both sides of a class lock. The
     * Realm is opened on the first caller's thread, and Realm instances are tied to the thread
     * that opened them.
     */
    public static RealmManager getInstance() {
        if (instance == null) {
            synchronized (RealmManager.class) {
                if (instance == null) {
                    instance = new RealmManager();
                }
            }
        }
        return instance;
    }
    public Realm realm;

    /*
    增加数据
     */
    public void insertRecharge(String cardId, String serialno, int state) {

        // createObject adds a new row even when a row with the same card id and serial number
        // already exists. Go through saveRechargeState to keep one row per pair.
        realm.beginTransaction();
        RechargeState rechargeState = realm.createObject(RechargeState.class);

        rechargeState.setSerialno(serialno);
        rechargeState.setCardId(cardId);
        rechargeState.setState(state);
        LogUtil.info("realm增加",rechargeState.toString());

        realm.commitTransaction();

    }

    /*
    存不存在数据
     */
    public boolean exists(String cardId, String serialno) {

        realm.beginTransaction();

        RealmQuery<RechargeState> query = realm.where(RechargeState.class);
        query.equalTo("cardId",cardId);
        query.equalTo("serialno", serialno);
        // Both equalTo conditions apply together, so only a row matching both the card id and the
        // serial number is found.
        RechargeState rechargeState = query.findFirst();
        realm.commitTransaction();

        if (rechargeState==null) {
            return false;
        } else {
            LogUtil.info("realm搜索","存在"+rechargeState.toString());
            return true;
        }
    }

    /*
    根据cardid和serialno返回充值状态
     */
    public int getRechargeState(String cardId, String serialno){
        realm.beginTransaction();

        RealmQuery<RechargeState> query = realm.where(RechargeState.class);
        query.equalTo("cardId",cardId);
        query.equalTo("serialno", serialno);
        RechargeState rechargeState = query.findFirst();

        if (rechargeState!=null){
            LogUtil.info("realm搜索",rechargeState.toString());
        }
        realm.commitTransaction();

        // 0 is returned when no row matches, so a stored state of 0 and a missing row look the
        // same to callers.
        return rechargeState==null ? 0 : rechargeState.getState();
    }

    /*
    增加或修改状态
     */
    public void saveRechargeState(String cardId,String serialno,int state){

        // exists commits its transaction before insertRecharge or updateRechargeState begins its
        // own, so the transactions never nest.
        if (!exists(cardId, serialno)){
            insertRecharge(cardId, serialno, state);
        }else {
            updateRechargeState(cardId, serialno, state);
        }
    }

    /*
    根据cardid、serialno修改状态
     */
    public void updateRechargeState(String cardId,String serialno,int state){
        realm.beginTransaction();

        RealmQuery<RechargeState> query = realm.where(RechargeState.class);
        query.equalTo("cardId",cardId);
        query.equalTo("serialno", serialno);
        RechargeState rechargeState = query.findFirst();
        // A matching row must exist. findFirst returns null otherwise, and setState would then
        // throw while the transaction is still open. saveRechargeState calls this only after
        // exists returned true.
        rechargeState.setState(state);
        LogUtil.info("realm修改","存在"+rechargeState.toString());
        realm.commitTransaction();
    }

}
