/*
 * Holds a card's issuer, type, version, number, validity dates, plate, user type, plate color,
 * vehicle type and balance. Strings start empty and the balance starts at 0, so a value that was
 * never set reads as empty or zero, not null. Only the card number, plate and balance can be read
 * back; the other values appear only in toString.
 */
package etc.obu.service;

/**
 * 卡片基本信息（0015文件与余额），由 readCardInfo 填写。
 */
public class CardInformation {
  private String issuer = "";
  private String cardType = "";
  private String cardVersion = "";
  private String cardId = "";
  private String startDate = "";
  private String endDate = "";
  private String carNum = "";
  private String userType = "";
  private String plateColor = "";
  private String vehicleType = "";
  private int balance = 0;

  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }

  public void setCardType(String cardType) {
    this.cardType = cardType;
  }

  public void setCardVersion(String cardVersion) {
    this.cardVersion = cardVersion;
  }

  /**
   * The number passed in as cardNo is stored in cardId and read back through getCardId.
   */
  public void setCardNo(String cardNo) {
    this.cardId = cardNo;
  }

  public String getCardId() {
    return cardId;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  /**
   * The plate is stored in carNum and read back through getCarNum.
   */
  public void setPlateNumber(String plateNumber) {
    this.carNum = plateNumber;
  }

  public String getCarNum() {
    return carNum;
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

  /** 余额，单位分 */
  public void setBalance(int balance) {
    this.balance = balance;
  }

  public int getBalance() {
    return balance;
  }

  @Override
  public String toString() {
    // The labels follow the setter names rather than the fields (cardNo for cardId, plateNumber
    // for carNum), and the balance prints in fen, so 25.00 yuan shows as 2500.
    return "CardInformation [issuer=" + issuer + ", cardType=" + cardType + ", cardVersion="
        + cardVersion + ", cardNo=" + cardId + ", startDate=" + startDate + ", endDate="
        + endDate + ", plateNumber=" + carNum + ", userType=" + userType + ", plateColor="
        + plateColor + ", vehicleType=" + vehicleType + ", balance=" + balance + "]";
  }
}
