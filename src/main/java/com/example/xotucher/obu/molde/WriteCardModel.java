/*
 * A Parcelable pair of a serial number and a cos string, passed between components in a Parcel.
 * writeToParcel writes serialno then cos, and the Parcel constructor reads them back in that same
 * order, so the two must change together.
 */
package com.example.xotucher.obu.molde;

import android.os.Parcel;
import android.os.Parcelable;

public class WriteCardModel implements Parcelable {
    public static final Creator<WriteCardModel> CREATOR = new Creator<WriteCardModel>() {
        @Override
        public WriteCardModel createFromParcel(Parcel in) {
            return new WriteCardModel(in);
        }

        @Override
        public WriteCardModel[] newArray(int size) {
            return new WriteCardModel[size];
        }
    };
    private String serialno;
    private String cos;

    protected WriteCardModel(Parcel in) {
        serialno = in.readString();
        cos = in.readString();
    }

    /**
     * Leaves both fields null until the setters run; writeString and readString carry a null
     * through a Parcel as null.
     */
    public WriteCardModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCos() {
        return cos;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setCos(String cos) {
        this.cos = cos;
    }

    public void setSerialno(String serailno) {
        this.serialno = serailno;
    }

    @Override
    public String toString() {
        return "WriteCardModel{" +
                "serialno='" + serialno + '\'' +
                ", cos='" + cos + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialno);
        dest.writeString(cos);
    }
}
