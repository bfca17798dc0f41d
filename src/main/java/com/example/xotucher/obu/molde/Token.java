/*
 * Holds the token and phone number from a login or refresh reply.
 */
package com.example.xotucher.obu.molde;

/**
 * Login and refresh reply.
 */
public class Token {
    private String token;
    private String phone;

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }
}
