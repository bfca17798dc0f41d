/*
 * Serializable holder of an int id and five String fields, with getters and setters that store and
 * return values unchanged. RechargeList.RechargeData carries the same six fields plus one more.
 */
package com.example.xotucher.obu.molde;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, the JVM derives one from the fields, so changing any field
 * breaks reading instances serialized before the change.
 */
public class RechargeModel implements Serializable {

    private int id;
    private String card_no;
    private String car_no;
    private String recharge_date;
    private String recharge_amount;
    private String write_card_serial_no;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    public String getRecharge_date() {
        return recharge_date;
    }

    public void setRecharge_date(String recharge_date) {
        this.recharge_date = recharge_date;
    }

    public String getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(String recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public String getWrite_card_serial_no() {
        return write_card_serial_no;
    }

    public void setWrite_card_serial_no(String write_card_serial_no) {
        this.write_card_serial_no = write_card_serial_no;
    }
}
