/*
 * Holds the cardholder fields that ObuManager.readCardOwner cuts out of the card's 0016 file.
 * These are two one-byte hex codes, a name and a licence number decoded from hex to text, and a
 * licence type code. Every field starts as an empty string, so a new object prints empty values
 * rather than null.
 */
package com.ixmelia.blereader.service;

public class CardOwner
{
    private String ownerId = "";
    private String staffId = "";
    private String ownerName = "";
    private String ownerLicenseNumber = "";
    private String ownerLicenseType = "";

    public String getOwnerName()
    {
        return ownerName;
    }

    public void setOwnerId(final String ownerId)
    {
        this.ownerId = ownerId;
    }

    public void setOwnerLicenseNumber(final String ownerLicenseNumber)
    {
        this.ownerLicenseNumber = ownerLicenseNumber;
    }

    public void setOwnerLicenseType(final String ownerLicenseType)
    {
        this.ownerLicenseType = ownerLicenseType;
    }

    public void setOwnerName(final String ownerName)
    {
        this.ownerName = ownerName;
    }

    public void setStaffId(final String staffId)
    {
        this.staffId = staffId;
    }

    public String toString()
    {
        // Fields are appended in declaration order; a field set to null prints as the text null.
        final StringBuffer tempSb = new StringBuffer();
        tempSb.append("CardOwner [ownerId=");
        tempSb.append(this.ownerId);
        tempSb.append(", staffId=");
        tempSb.append(this.staffId);
        tempSb.append(", ownerName=");
        tempSb.append(this.ownerName);
        tempSb.append(", ownerLicenseNumber=");
        tempSb.append(this.ownerLicenseNumber);
        tempSb.append(", ownerLicenseType=");
        tempSb.append(this.ownerLicenseType);
        tempSb.append("]");
        return tempSb.toString();
    }
}
