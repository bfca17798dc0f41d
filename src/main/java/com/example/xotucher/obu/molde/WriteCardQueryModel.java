/*
 * A Parcelable result of a write-card query: a status and info string, recharge and deduction
 * serial numbers, and four amounts (recharge, pay, refund and late fee). Every value, amounts
 * included, is kept as a String, so any arithmetic or formatting happens in callers after parsing.
 * writeToParcel and the Parcel constructor move the eight fields in one shared order, and toString
 * prints them all.
 */
package com.example.xotucher.obu.molde;

import android.os.Parcel;
import android.os.Parcelable;

public class WriteCardQueryModel implements Parcelable {
    public static final Creator<WriteCardQueryModel> CREATOR = new Creator<WriteCardQueryModel>() {
        @Override
        public WriteCardQueryModel createFromParcel(Parcel in) {
            return new WriteCardQueryModel(in);
        }

        @Override
        public WriteCardQueryModel[] newArray(int size) {
            return new WriteCardQueryModel[size];
        }
    };
    private String status;

    private String info;

    /**
     * The names are plural, but each is held as one String. This class does no splitting, so any
     * list format is left to whoever fills and reads it.
     */
    private String rechargeSerialNos;
    private String deductSerialNos;
    /**
     * Amounts are kept as text: a value such as "10.00" stays exactly as received, and null stays
     * null, because nothing here converts or checks them.
     */
    private String rechargeAmount;
    private String payAmount;
    private String refundAmount;
    private String latefee;

    /**
     * All fields stay null until their setters run.
     */
    public WriteCardQueryModel() {
    }

    /**
     * Reads in the exact write order: status, info, rechargeSerialNos, deductSerialNos,
     * rechargeAmount, payAmount, refundAmount, latefee. A new field must go at the same position
     * in writeToParcel, or every later field is read from the wrong slot.
     */
    protected WriteCardQueryModel(Parcel in) {
        status = in.readString();
        info = in.readString();
        rechargeSerialNos = in.readString();
        deductSerialNos = in.readString();
        rechargeAmount = in.readString();
        payAmount = in.readString();
        refundAmount = in.readString();
        latefee = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeductSerialNos() {
        return deductSerialNos;
    }

    public String getInfo() {
        return info;
    }

    public String getLatefee() {
        return latefee;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public String getRechargeSerialNos() {
        return rechargeSerialNos;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setDeductSerialNos(String deductSerialNos) {
        this.deductSerialNos = deductSerialNos;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLatefee(String latefee) {
        this.latefee = latefee;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public void setRechargeSerialNos(String rechargeSerialNos) {
        this.rechargeSerialNos = rechargeSerialNos;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "WriteCardQueryModel{" +
                "status='" + status + '\'' +
                ", info='" + info + '\'' +
                ", rechargeSerialNos='" + rechargeSerialNos + '\'' +
                ", deductSerialNos='" + deductSerialNos + '\'' +
                ", rechargeAmount='" + rechargeAmount + '\'' +
                ", payAmount='" + payAmount + '\'' +
                ", refundAmount='" + refundAmount + '\'' +
                ", latefee='" + latefee + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(info);
        dest.writeString(rechargeSerialNos);
        dest.writeString(deductSerialNos);
        dest.writeString(rechargeAmount);
        dest.writeString(payAmount);
        dest.writeString(refundAmount);
        dest.writeString(latefee);
    }
}
