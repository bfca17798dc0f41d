package com.example.xotucher.obu.molde;

/**
 * other/recharge reply: status 2 means recharge is closed, with the message to show.
 */
public class ChargeSwitcher {
    /**
     * Only the value 2 has a meaning here, and then message holds the text to show.
     */
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ChargeSwitcher{status=" + status + ", message='" + message + "'}";
    }
}
