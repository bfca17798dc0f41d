/*
 * Plain holder of four String fields whose getters and setters store and return values unchanged.
 * expire_at is kept as text and never parsed here, so any date comparison falls to callers.
 */
package com.example.xotucher.obu.molde;

public class AdModel {

    private String expire_at;
    private String url_android;
    private String title;
    private String img_android;

    public String getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(String expire_at) {
        this.expire_at = expire_at;
    }

    public String getUrl_android() {
        return url_android;
    }

    public void setUrl_android(String url_android) {
        this.url_android = url_android;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_android() {
        return img_android;
    }

    public void setImg_android(String img_android) {
        this.img_android = img_android;
    }
}
