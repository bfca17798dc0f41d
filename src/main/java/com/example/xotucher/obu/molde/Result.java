package com.example.xotucher.obu.molde;

/**
 * The server envelope {code, msg, data} that the decrypted "param" holds.
 */
public class Result<T> {
    /**
     * The data type is fixed by the observer that parses the reply.
     */
    private int code;
    private String msg;
    /**
     * May be null, so callers such as the recharge screen check it before use.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
