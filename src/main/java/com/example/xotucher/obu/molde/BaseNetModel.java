package com.example.xotucher.obu.molde;

/**
 * The outer response {"param": "..."} before decryption.
 */
public class BaseNetModel {
    /**
     * The encrypted text; a Result is only available after it is decrypted.
     */
    private String param;

    public String getParam() {
        return param;
    }
}
