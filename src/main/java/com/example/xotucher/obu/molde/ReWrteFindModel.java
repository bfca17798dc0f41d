/*
 * Parcelable holder of seven String fields with plain accessors, so it can be passed between
 * Android components in a Parcel. The Parcel constructor and writeToParcel must list the fields in
 * the same order, and CREATOR is how the platform rebuilds an instance. toString lists every
 * field.
 */
package com.example.xotucher.obu.molde;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 充值后/设备查询充值记录模型
 */


public class ReWrteFindModel implements Parcelable{

    private String rechargeSerialNos;
    private String charge_date;
    /**
     * The amounts and the late fee are Strings like every other field here, so no parsing,
     * rounding or sign check happens in this class; "100.00" stays that text.
     */
    private String rechargeAmount;
    private String payAmount;
    private String refundAmount;
    private String latefee;
    private String recordId;

    public String getRechargeSerialNos() {
        return rechargeSerialNos;
    }

    public void setRechargeSerialNos(String rechargeSerialNos) {
        this.rechargeSerialNos = rechargeSerialNos;
    }

    public String getCharge_date() {
        return charge_date;
    }

    public void setCharge_date(String charge_date) {
        this.charge_date = charge_date;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getLatefee() {
        return latefee;
    }

    public void setLatefee(String latefee) {
        this.latefee = latefee;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public ReWrteFindModel() {
    }

    /**
     * Reads in writeToParcel's order: rechargeSerialNos, charge_date, rechargeAmount, payAmount,
     * refundAmount, latefee, recordId. Since all seven are Strings, a reorder on one side would
     * not fail but would silently put values into the wrong fields.
     */
    protected ReWrteFindModel(Parcel in) {
        rechargeSerialNos = in.readString();
        charge_date = in.readString();
        rechargeAmount = in.readString();
        payAmount = in.readString();
        refundAmount = in.readString();
        latefee = in.readString();
        recordId = in.readString();
    }

    /**
     * The platform locates this field by the name CREATOR. newArray returns an array of null
     * slots.
     */
    public static final Creator<ReWrteFindModel> CREATOR = new Creator<ReWrteFindModel>() {
        @Override
        public ReWrteFindModel createFromParcel(Parcel in) {
            return new ReWrteFindModel(in);
        }

        @Override
        public ReWrteFindModel[] newArray(int size) {
            return new ReWrteFindModel[size];
        }
    };

    @Override
    public String toString() {
        return "ReWrteFindModel{" +
                "rechargeSerialNos='" + rechargeSerialNos + '\'' +
                ", charge_date='" + charge_date + '\'' +
                ", rechargeAmount='" + rechargeAmount + '\'' +
                ", payAmount='" + payAmount + '\'' +
                ", refundAmount='" + refundAmount + '\'' +
                ", latefee='" + latefee + '\'' +
                ", recordId='" + recordId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 signals that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
         // writeString accepts null and the reader gets null back, so unset fields survive the
         // round trip.
         parcel.writeString(rechargeSerialNos);
         parcel.writeString(charge_date);
         parcel.writeString(rechargeAmount);
         parcel.writeString(payAmount);
         parcel.writeString(refundAmount);
         parcel.writeString(latefee);
         parcel.writeString(recordId);
    }
}
