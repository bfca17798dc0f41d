/*
 * Serializable holder of one int id and nineteen String fields, each with a getter and setter that
 * store or return the value unchanged. Eight of the names and types (id, en_time, en_station_name,
 * ex_time, ex_station_name, vlp, card_id and last_money) match ConsumeQuery.Record, so copying
 * between the two goes field by field.
 */
package com.example.xotucher.obu.molde;

import java.io.Serializable;

/**
 * Description: 消费查询数据模型
 */


public class ConsumeModel implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding,
     * removing or retyping any field makes instances serialized before the change fail to
     * deserialize with InvalidClassException.
     */
    private String card_id;
    /**
     * Money, counts and times are all kept as text, so this class does no parsing or rounding. A
     * value like "12.50" stays exactly that string until a caller converts it.
     */
    private String last_money;
    private String toll_count;
    private String toll_money;
    private String tac;
    private String en_station;
    private String en_station_name;
    private String en_time;
    private String ex_station;
    private String ex_station_name;
    private String ex_time;
    private String ppsam_term;
    private String psam_tran_sn;
    private String batch_no;
    private String list_no;
    private String pay_time;
    private String trans_type;
    /**
     * The only primitive field: it reads 0 when never set, while every String field reads null.
     */
    private int id;
    private String vlp;
    private String vlc;

    /**
     * None of the accessors trim, check for null or validate, so an empty or malformed value
     * passes through as given.
     */
    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getLast_money() {
        return last_money;
    }

    public void setLast_money(String last_money) {
        this.last_money = last_money;
    }

    public String getToll_count() {
        return toll_count;
    }

    public void setToll_count(String toll_count) {
        this.toll_count = toll_count;
    }

    public String getToll_money() {
        return toll_money;
    }

    public void setToll_money(String toll_money) {
        this.toll_money = toll_money;
    }

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }


    public String getEn_station() {
        return en_station;
    }

    public void setEn_station(String en_station) {
        this.en_station = en_station;
    }

    public String getEn_station_name() {
        return en_station_name;
    }

    public void setEn_station_name(String en_station_name) {
        this.en_station_name = en_station_name;
    }

    public String getEn_time() {
        return en_time;
    }

    public void setEn_time(String en_time) {
        this.en_time = en_time;
    }

    public String getEx_station() {
        return ex_station;
    }

    public void setEx_station(String ex_station) {
        this.ex_station = ex_station;
    }

    public String getEx_station_name() {
        return ex_station_name;
    }

    public void setEx_station_name(String ex_station_name) {
        this.ex_station_name = ex_station_name;
    }

    public String getEx_time() {
        return ex_time;
    }

    public void setEx_time(String ex_time) {
        this.ex_time = ex_time;
    }

    public String getPpsam_term() {
        return ppsam_term;
    }

    public void setPpsam_term(String ppsam_term) {
        this.ppsam_term = ppsam_term;
    }

    public String getPsam_tran_sn() {
        return psam_tran_sn;
    }

    public void setPsam_tran_sn(String psam_tran_sn) {
        this.psam_tran_sn = psam_tran_sn;
    }

    public String getBatch_no() {
        return batch_no;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getList_no() {
        return list_no;
    }

    public void setList_no(String list_no) {
        this.list_no = list_no;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public void setTrans_type(String trans_type) {
        this.trans_type = trans_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * vlp and vlc are stored as given, with no link between them enforced here.
     */
    public String getVlp() {
        return vlp;
    }

    public void setVlp(String vlp) {
        this.vlp = vlp;
    }

    public String getVlc() {
        return vlc;
    }

    public void setVlc(String vlc) {
        this.vlc = vlc;
    }
}
