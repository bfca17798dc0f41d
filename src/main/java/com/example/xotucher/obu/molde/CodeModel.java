package com.example.xotucher.obu.molde;

/**
 * The code the server hands out for the follow-up call (register/add, register/mod, register/edit).
 */
public class CodeModel {
    /**
     * Passed on unchanged as the code of the follow-up call.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
