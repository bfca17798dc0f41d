/*
 * Holds the signed-in user's session and device details in memory: token, credentials, card and
 * car identifiers, phone, device serial and MAC, a command string, balance and owner, plus a few
 * flags. It is a plain getter/setter container with no validation or persistence of its own, so
 * whatever a caller sets is returned unchanged.
 */
package com.example.xotucher.obu.molde;

public class UserInformation {
    private String token;
    private String UserName;

    private String passWord;

    private String cardId;

    private String phone;
    private String snCode;
    private String macAddress;
    private String cosCommand;

    private String carNum;

    /**
     * cid alone starts as an empty string; every other String field starts null until set.
     */
    private String cid = "";
    /**
     * This is a boxed Boolean, so setFirstUse(null) is accepted and getFirstUse then returns null.
     * Unboxing that result into a boolean would throw NullPointerException.
     */
    private Boolean isFirstUse = false;

    /**
     * save_phone, save_psw, balance and owner have package access, so code in this package can
     * read or write them directly without the accessors.
     */
    boolean save_phone = false;
    boolean save_psw =false;
    private boolean isLogin = false;
    
    double balance;

    String owner;

    public double getBalance() {
        return balance;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCid() {
        return cid;
    }

    public String getCosCommand() {
        return cosCommand;
    }

    public Boolean getFirstUse() {
        return isFirstUse;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getOwner() {
        return owner;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getPhone() {
        return phone;
    }

    public String getSnCode() {
        return snCode;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * isLogin() and setLogin follow the bean pattern for a property named login, which defaults to
     * false.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public boolean isSave_phone() {
        return save_phone;
    }

    public boolean isSave_psw() {
        return save_psw;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCosCommand(String cosCommand) {
        this.cosCommand = cosCommand;
    }

    public void setFirstUse(Boolean firstUse) {
        isFirstUse = firstUse;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSave_phone(boolean save_phone) {
        this.save_phone = save_phone;
    }

    public void setSave_psw(boolean save_psw) {
        this.save_psw = save_psw;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public String toString() {
        // Joins the fields in declaration order, and a null String prints as the word null.
        // isFirstUse and isLogin are not part of the output.
        return "UserInformation{" +
                "token='" + token + '\'' +
                ", UserName='" + UserName + '\'' +
                ", passWord='" + passWord + '\'' +
                ", cardId='" + cardId + '\'' +
                ", phone='" + phone + '\'' +
                ", snCode='" + snCode + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", cosCommand='" + cosCommand + '\'' +
                ", carNum='" + carNum + '\'' +
                ", cid='" + cid + '\'' +
                ", save_phone=" + save_phone +
                ", save_psw=" + save_psw +
                ", balance=" + balance +
                ", owner='" + owner + '\'' +
                '}';
    }
}
