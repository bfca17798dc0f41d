/*
 * Parcelable holder of five Strings and one int with plain accessors, so instances can travel
 * between Android components inside a Parcel. writeToParcel and the Parcel constructor must agree
 * field by field, and CREATOR is the entry point the platform uses to rebuild an instance.
 */
package com.example.xotucher.obu.molde;

import android.os.Parcel;
import android.os.Parcelable;

public class AdEntity implements Parcelable{

    private String imgurl;
    private String uri;
    private int share;
    private String title;
    private String desc;
    private String shareicon;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareicon() {
        return shareicon;
    }

    public void setShareicon(String shareicon) {
        this.shareicon = shareicon;
    }

    public AdEntity() {
    }

    /**
     * Reads back in the order writeToParcel writes: imgurl, uri, share, title, desc, shareicon.
     * Moving one field on either side alone shifts every later read, so later fields come back
     * wrong.
     */
    protected AdEntity(Parcel in) {
        imgurl = in.readString();
        uri = in.readString();
        share = in.readInt();
        title = in.readString();
        desc = in.readString();
        shareicon = in.readString();
    }

    /**
     * The platform finds this field by the name CREATOR. newArray returns an array of null slots.
     */
    public static final Creator<AdEntity> CREATOR = new Creator<AdEntity>() {
        @Override
        public AdEntity createFromParcel(Parcel in) {
            return new AdEntity(in);
        }

        @Override
        public AdEntity[] newArray(int size) {
            return new AdEntity[size];
        }
    };

    @Override
    public String toString() {
        return "AdEntity{" +
                "imgurl='" + imgurl + '\'' +
                ", uri='" + uri + '\'' +
                ", share=" + share +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", shareicon='" + shareicon + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeString accepts null, and readString gives null back, so unset fields survive the
        // round trip.
        parcel.writeString(imgurl);
        parcel.writeString(uri);
        parcel.writeInt(share);
        parcel.writeString(title);
        parcel.writeString(desc);
        parcel.writeString(shareicon);
    }
}
