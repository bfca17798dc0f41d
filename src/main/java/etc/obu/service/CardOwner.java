/*
 * Plain holder for a card owner's ids, name, licence number and licence type, with setters and a
 * toString that prints all five fields.
 */
package etc.obu.service;

public class CardOwner {
  /**
   * Every field starts empty rather than null, so toString prints blanks for unset values unless a
   * setter was given null.
   */
  private String ownerId = "";
  private String staffId = "";
  private String ownerName = "";
  private String ownerLicenseNumber = "";
  private String ownerLicenseType = "";

  public String getOwnerName() {
    return ownerName;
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
    return "CardOwner [ownerId="
        + this.ownerId
        + ", staffId="
        + this.staffId
        + ", ownerName="
        + this.ownerName
        + ", ownerLicenseNumber="
        + this.ownerLicenseNumber
        + ", ownerLicenseType="
        + this.ownerLicenseType
        + "]";
  }
}
