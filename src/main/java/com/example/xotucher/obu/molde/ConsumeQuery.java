/*
 * Holds two lists: card, of CardBean entries with card_no and car_no, and recode, of Record
 * entries with id, times, station names, vlp, card_id and last_money. Both nested classes are
 * static, so they can be created without an outer instance. CardBean is also reused by
 * RechargeList.
 */
package com.example.xotucher.obu.molde;

import java.util.List;

public class ConsumeQuery {
    /**
     * The lists are public as well as having accessors, so code can assign them directly. When
     * never set they are null rather than empty, so callers must check before iterating.
     */
    public List<CardBean> card;
    public List<Record> recode;

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public List<CardBean> getCard() {
        return card;
    }

    public void setCard(List<CardBean> card) {
        this.card = card;
    }

    public List<Record> getRecode() {
        return recode;
    }

    public void setRecode(List<Record> recode) {
        this.recode = recode;
    }

    /**
     * Holds only card_no and car_no, both Strings passed through unchanged.
     */
    public static class CardBean {

        private String card_no;
        private String car_no;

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
    }

    public static class Record {
        /**
         * id reads 0 when never set; the String fields read null.
         */
        private int id;
        private String en_time;
        private String en_station_name;
        private String ex_time;
        private String ex_station_name;
        private String vlp;
        private String card_id;
        private String last_money;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEn_time() {
            return en_time;
        }

        public void setEn_time(String en_time) {
            this.en_time = en_time;
        }

        public String getEn_station_name() {
            return en_station_name;
        }

        public void setEn_station_name(String en_station_name) {
            this.en_station_name = en_station_name;
        }

        public String getEx_time() {
            return ex_time;
        }

        public void setEx_time(String ex_time) {
            this.ex_time = ex_time;
        }

        public String getEx_station_name() {
            return ex_station_name;
        }

        public void setEx_station_name(String ex_station_name) {
            this.ex_station_name = ex_station_name;
        }

        public String getVlp() {
            return vlp;
        }

        public void setVlp(String vlp) {
            this.vlp = vlp;
        }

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

        @Override
        public String toString() {
            // Strings are wrapped in single quotes and id is not, so a null en_time prints as
            // en_time='null' and an unset id as id=0.
            return "CardBean{" +
                    "id=" + id +
                    ", en_time='" + en_time + '\'' +
                    ", en_station_name='" + en_station_name + '\'' +
                    ", ex_time='" + ex_time + '\'' +
                    ", ex_station_name='" + ex_station_name + '\'' +
                    ", vlp='" + vlp + '\'' +
                    ", card_id='" + card_id + '\'' +
                    ", last_money='" + last_money + '\'' +
                    '}';
        }
    }
}
