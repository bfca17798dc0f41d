/*
 * Public fields with no methods: whoever fills them sets each one directly, the balance both as an
 * int and as text, and nothing keeps those two in step.
 */
package com.lannovio.bluetooth.manage;

/**
 * Card file 0015 and balance as CardManager.readCardInfo reads them.
 */
public class CardRecord {
    public String cardNo;
    public int cardStatus;
    public int balance;
    public String balanceText;
    public boolean loaded;
    public String cardType;
    public String cardVersion;
    public String issuer;
    public String startDate;
    public String endDate;
    public String plateNumber;
    public String userType;
    public String plateColor;
    public String vehicleType;
}
