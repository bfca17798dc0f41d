/*
 * Holds cardholder text: id, staff id, name, licence number and licence type. Each has a setter,
 * only the name has a getter, and toString prints all five.
 */
package app.protocol.data;

public class CardOwner {
    public String getOwnerName() {
        return this.ownerName;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerLicenseNumber(String ownerLicenseNumber) {
        this.ownerLicenseNumber = ownerLicenseNumber;
    }

    public void setOwnerLicenseType(String ownerLicenseType) {
        this.ownerLicenseType = ownerLicenseType;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    @Override
    public String toString() {
        // Any field never set prints as null.
        return "CardOwner [ownerId=" + this.ownerId + ", " +
                "staffId=" + this.staffId + ", ownerName=" +
                this.ownerName + ", ownerLicenseNumber=" +
                this.ownerLicenseNumber + ", ownerLicenseType=" +
                this.ownerLicenseType + "]";
    }

    /**
     * The fields are public, so code can read them directly even without getters.
     */
    public String ownerId;

    public String staffId;

    public String ownerName;

    public String ownerLicenseNumber;

    public String ownerLicenseType;
}
