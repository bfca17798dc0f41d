package com.example.xotucher.obu.molde;

/**
 * other/tel reply: the service phone number.
 */
public class WaiterTle {
    /**
     * Kept as a string, so the number stays exactly as the server sent it.
     */
    private String tel;

    public String getTel() {
        return tel;
    }
}
