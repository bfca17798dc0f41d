/*
 * Parcelable holder of two Strings, serialno and cos, and an int state, with plain accessors and a
 * CREATOR that rebuilds instances from a Parcel.
 */
package com.example.xotucher.obu.molde;

import android.os.Parcel;
import android.os.Parcelable;

public class ReWrteCard implements Parcelable{

    private String serialno;
    private String cos;
    private int state;

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getCos() {
        return cos;
    }

    public void setCos(String cos) {
        this.cos = cos;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ReWrteCard() {
    }

    /**
     * Reads serialno, cos, then state, the same order writeToParcel writes. Changing either side
     * alone misreads every later field.
     */
    protected ReWrteCard(Parcel in) {
        serialno = in.readString();
        cos = in.readString();
        state = in.readInt();
    }

    public static final Creator<ReWrteCard> CREATOR = new Creator<ReWrteCard>() {
        @Override
        public ReWrteCard createFromParcel(Parcel in) {
            return new ReWrteCard(in);
        }

        @Override
        public ReWrteCard[] newArray(int size) {
            return new ReWrteCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
         // Null Strings are written and read back as null. state goes as a plain int, 0 if never
         // set.
         parcel.writeString(serialno);
         parcel.writeString(cos);
         parcel.writeInt(state);
    }
}
