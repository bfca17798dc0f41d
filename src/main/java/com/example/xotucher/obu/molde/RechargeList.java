/*
 * Pairs a list of ConsumeQuery.CardBean entries with a list of RechargeData entries, each behind a
 * getter and setter. RechargeData repeats the six fields of RechargeModel and adds
 * write_confirm_current_balance, but unlike RechargeModel it is not Serializable.
 */
package com.example.xotucher.obu.molde;

import java.util.List;

/**
 * Description: 充值查询
 */


public class RechargeList {
    /**
     * Reuses the CardBean type from ConsumeQuery, so a change there also changes the card entries
     * here. Both lists are null until set.
     */
    private List<ConsumeQuery.CardBean> card;
    private List<RechargeData> recharge;

    public List<ConsumeQuery.CardBean> getCard() {
        return card;
    }

    public void setCard(List<ConsumeQuery.CardBean> card) {
        this.card = card;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<RechargeData> getRecharge() {
        return recharge;
    }

    public void setRecharge(List<RechargeData> recharge) {
        this.recharge = recharge;
    }


    @Override
    public String toString() {
        // Relies on List.toString, which calls each element's toString. RechargeData entries print
        // their own fields, while CardBean defines none and prints its class name and hash code. A
        // null list prints as null.
        return "RechargeList{" +
                "card=" + card +
                ", recharge=" + recharge +
                '}';
    }

    public static class RechargeData {

        /**
         * id reads 0 when never set. The amounts, dates and balance are Strings, passed through
         * without parsing.
         */
        private int id;
        private String card_no;
        private String car_no;
        private String recharge_date;
        private String recharge_amount;
        private String write_card_serial_no;
        private String write_confirm_current_balance;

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

        public String getWrite_confirm_current_balance() {
            return write_confirm_current_balance;
        }

        public void setWrite_confirm_current_balance(String write_confirm_current_balance) {
            this.write_confirm_current_balance = write_confirm_current_balance;
        }


        @Override
        public String toString() {
            // Strings appear in single quotes, so a null recharge_amount shows as
            // recharge_amount='null'.
            return "RechargeData{" +
                    "id=" + id +
                    ", card_no='" + card_no + '\'' +
                    ", car_no='" + car_no + '\'' +
                    ", recharge_date='" + recharge_date + '\'' +
                    ", recharge_amount='" + recharge_amount + '\'' +
                    ", write_card_serial_no='" + write_card_serial_no + '\'' +
                    ", write_confirm_current_balance='" + write_confirm_current_balance + '\'' +
                    '}';
        }
    }
}
