/*
 * A Parcelable reply that pairs a status and info string with a nested MyDate record holding a
 * return code, return info and confirmation time. The outer writeToParcel writes status, info and
 * then the MyDate through writeParcelable, and the Parcel constructor reads the same three in that
 * order. MyDate in turn writes and reads its three strings in a fixed order of its own.
 */
package com.example.xotucher.obu.molde;

import android.os.Parcel;
import android.os.Parcelable;

public class WriteCardModelCon implements Parcelable {

    public static final Creator<WriteCardModelCon> CREATOR = new Creator<WriteCardModelCon>() {
        @Override
        public WriteCardModelCon createFromParcel(Parcel in) {
            return new WriteCardModelCon(in);
        }

        @Override
        public WriteCardModelCon[] newArray(int size) {
            return new WriteCardModelCon[size];
        }
    };
    private String status;

    private String info;

    private MyDate data;

    protected WriteCardModelCon(Parcel in) {
        status = in.readString();
        info = in.readString();
        // readParcelable needs MyDate's class loader to find the CREATOR for the class name stored
        // by writeParcelable. A null data written on the other side comes back as null.
        data = in.readParcelable(MyDate.class.getClassLoader());
    }

    public WriteCardModelCon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MyDate getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }

    public String getStatus() {
        return status;
    }

    public void setData(MyDate data) {
        this.data = data;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(info);
        // writeParcelable stores the class name before MyDate's own fields, which is what lets
        // readParcelable rebuild the object.
        dest.writeParcelable(data, flags);
    }

    /**
     * As a static nested type it needs no outer WriteCardModelCon instance and can be created on
     * its own, as its public no-argument constructor allows.
     */
    public static class MyDate implements Parcelable {


        private String returnCode;

        private String returnInfo;
        private String confirmTime;

        /**
         * Reads returnCode, returnInfo and confirmTime in the same order that writeToParcel writes
         * them.
         */
        protected MyDate(Parcel in) {
            returnCode = in.readString();
            returnInfo = in.readString();
            confirmTime = in.readString();
        }

        public static final Creator<MyDate> CREATOR = new Creator<MyDate>() {
            @Override
            public MyDate createFromParcel(Parcel in) {
                return new MyDate(in);
            }

            @Override
            public MyDate[] newArray(int size) {
                return new MyDate[size];
            }
        };

        public MyDate() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(returnCode);
            dest.writeString(returnInfo);
            dest.writeString(confirmTime);
        }

        public String getConfirmTime() {
            return confirmTime;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public String getReturnInfo() {
            return returnInfo;
        }

        public void setConfirmTime(String confirmTime) {
            this.confirmTime = confirmTime;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public void setReturnInfo(String returnInfo) {
            this.returnInfo = returnInfo;
        }


    }
}
