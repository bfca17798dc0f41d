/*
 * Carries what a result screen shows after a recharge attempt: a title, a ResultStaus kind, button
 * text, a detail message and two money amounts. Every value except the kind is a plain string. It
 * implements Parcelable so it can travel in an Intent extra. writeToParcel and the Parcel
 * constructor must keep the same field order, and the status travels as its enum ordinal, with -1
 * meaning null.
 */
package com.example.xotucher.obu.molde;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultStatusModel implements Parcelable {

    public static final Creator<ResultStatusModel> CREATOR = new Creator<ResultStatusModel>() {
        @Override
        public ResultStatusModel createFromParcel(Parcel in) {
            return new ResultStatusModel(in);
        }

        @Override
        public ResultStatusModel[] newArray(int size) {
            return new ResultStatusModel[size];
        }
    };

    private String statusTest; //  标题
    private ResultStaus staus; //   错误类型
    private String  buttonMsg; // 按钮文字
    private String content; //  详细表述

    private String chargeMoney;//  充值金额
    private String supplyMoney; // 补写卡金额

    /**
     * Starts every string as empty and the status as null, so getters on a fresh instance return
     * "" rather than null for the text fields.
     */
    public ResultStatusModel() {
        statusTest = "";
        staus = null;
        buttonMsg = "";
        content = "";
        chargeMoney = "";
        supplyMoney = "";
    }

    protected ResultStatusModel(Parcel in) {
        statusTest = in.readString();
        int tmpStaus = in.readInt();
        // Maps the written ordinal back through ResultStaus.values(); for example 5 gives
        // ERROR_SUPPLY_GO and -1 restores null. Reordering or inserting enum constants changes
        // this mapping.
        staus = tmpStaus == -1 ? null : ResultStaus.values()[tmpStaus];
        buttonMsg = in.readString();
        content = in.readString();
        chargeMoney = in.readString();
        supplyMoney = in.readString();
    }

    /**
     * Only the title and status are assigned here, so buttonMsg, content and both amounts stay
     * null rather than the empty strings the no-argument constructor gives.
     */
    public ResultStatusModel(String statusTest, ResultStaus staus) {
        this.statusTest = statusTest;
        this.staus = staus;
    }

    public ResultStatusModel(String statusTest, ResultStaus staus, String buttonMsg) {
        this.statusTest = statusTest;
        this.staus = staus;
        this.buttonMsg = buttonMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getButtonMsg() {
        return buttonMsg;
    }

    public String getChargeMoney() {
        return chargeMoney;
    }

    public String getContent() {
        return content;
    }

    public String getStatusTest() {
        return statusTest;
    }

    public ResultStaus getStaus() {
        return staus;
    }

    public String getSupplyMoney() {
        return supplyMoney;
    }

    public void setButtonMsg(String buttonMsg) {
        this.buttonMsg = buttonMsg;
    }

    public void setChargeMoney(String chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatusTest(String statusTest) {
        this.statusTest = statusTest;
    }

    public void setStaus(ResultStaus staus) {
        this.staus = staus;
    }

    public void setSupplyMoney(String supplyMoney) {
        this.supplyMoney = supplyMoney;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(statusTest);
        dest.writeInt(staus == null ? -1 : staus.ordinal());
        dest.writeString(buttonMsg);
        dest.writeString(content);
        dest.writeString(chargeMoney);
        dest.writeString(supplyMoney);
    }
}
