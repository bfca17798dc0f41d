/*
 * Carries the outcome of one ObuManager call: a service code (0 success, -1 failure, -2 bad
 * address or failed device lookup), a text for it, the card status word as obuCode and an extra
 * message. An operation that doesn't set a field leaves its default of -1 or an empty string.
 */
package com.ixmelia.blereader.service;

public class ReaderStatus {
    private int serviceCode = -1;
    private String serviceInfo = "";
    private int obuCode = -1;
    private String obuInfo = "";
    private String message = "";

    /**
     * Package-private, so only classes in this package create instances; it sets the same defaults
     * as the field initialisers.
     */
    ReaderStatus()
    {
        this.serviceCode = -1;
        this.serviceInfo = "";
        this.obuCode = -1;
        this.obuInfo = "";
        this.message = "";
    }



    public String getMessage()
    {
        return this.message;
    }

    public void setObuCode(final int nObuCode)
    {
        this.obuCode = nObuCode;
    }

    public void setMessage(final String szMessage)
    {
        this.message = szMessage;
    }

    public int getServiceCode()
    {
        return this.serviceCode;
    }

    public void setServiceCode(final int nServiceCode)
    {
        this.serviceCode = nServiceCode;
    }

    public void setServiceInfo(final String infoServiceStatus)
    {
        this.serviceInfo = infoServiceStatus;
    }

    public String getServiceInfo()
    {
        return this.serviceInfo;
    }


    /**
     * Prints all five fields, including obuInfo, which has no setter here and so always prints
     * empty.
     */
    public String toString()
    {
        StringBuffer tempSb = new StringBuffer();
        tempSb.append("ServiceStatus [ServiceCode=");
        tempSb.append(this.serviceCode);
        tempSb.append(", ServiceInfo=");
        tempSb.append(this.serviceInfo);
        tempSb.append(", ObuCode=");
        tempSb.append(this.obuCode);
        tempSb.append(", ObuInfo=");
        tempSb.append(this.obuInfo);
        tempSb.append(", Message=");
        tempSb.append(this.message);
        tempSb.append("]");
        return tempSb.toString();
    }
}
