/*
 * Holds four String fields (status, info, recordId and charge_state) with accessors that store and
 * return them unchanged. status and charge_state are free text here, not an enum, so any value is
 * accepted without a check.
 */
package com.example.xotucher.obu.molde;

public class RechagePreModel {

    private String status;
    private String info;
    private String recordId;

    private String charge_state;

    public String getCharge_state() {
        return charge_state;
    }

    public void setCharge_state(String charge_state) {
        this.charge_state = charge_state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Fields are wrapped in single quotes, so a null status prints as status='null'.
     */
    @Override
    public String toString() {
        return "RechagePreModel{" +
                "status='" + status + '\'' +
                ", info='" + info + '\'' +
                ", recordId='" + recordId + '\'' +
                '}';
    }
}
