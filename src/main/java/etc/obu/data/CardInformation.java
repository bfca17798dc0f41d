/*
 * Holds what the JY service reads from a card: number, status, balance, type, version, issuer,
 * validity state and dates, plate, user type, plate color and vehicle type. Fields stay null or 0
 * until set. Only the card number, balance and plate have getters, so the other values are written
 * but never read back through this class.
 */
package etc.obu.data;

/**
 * Card file 0015 and balance as the JY service reads them.
 */
public class CardInformation {
  private String cardNo;
  private int cardStatus;
  private int balance;
  private String cardType;
  private String cardVersion;
  private String issuer;
  private int validState;
  private String startDate;
  private String endDate;
  private String plateNumber;
  private String userType;
  private String plateColor;
  private String vehicleType;

  /**
   * Null until setCardNo is called.
   */
  public String getCardNo() {
    return cardNo;
  }

  public void setCardNo(String cardNo) {
    this.cardNo = cardNo;
  }

  /**
   * Status can only be set; no getter exposes it.
   */
  public void setCardStatus(int cardStatus) {
    this.cardStatus = cardStatus;
  }

  /**
   * Balance in fen.
   */
  public int getBalance() {
    return balance;
  }

  public void setBalance(int balance) {
    this.balance = balance;
  }

  public void setCardType(String cardType) {
    this.cardType = cardType;
  }

  public void setCardVersion(String cardVersion) {
    this.cardVersion = cardVersion;
  }

  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }

  /**
   * 0 while today is within the start and end dates, 1 otherwise.
   */
  public void setValidState(int validState) {
    this.validState = validState;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  /**
   * Null until setPlateNumber is called, unlike the other CardInformation classes, which start
   * with an empty plate.
   */
  public String getPlateNumber() {
    return plateNumber;
  }

  public void setPlateNumber(String plateNumber) {
    this.plateNumber = plateNumber;
  }

  public void setUserType(String userType) {
    this.userType = userType;
  }

  public void setPlateColor(String plateColor) {
    this.plateColor = plateColor;
  }

  public void setVehicleType(String vehicleType) {
    this.vehicleType = vehicleType;
  }
}
