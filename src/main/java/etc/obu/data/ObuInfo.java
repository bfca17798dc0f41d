/*
 * Mutable holder for an obuId, serial number, plate number, card number and vehicle type, each
 * with a plain getter and setter.
 */
package etc.obu.data;

public class ObuInfo {
  /**
   * Every field starts as null, so readers must expect null for anything no setter has filled.
   */
  private String obuId = null;
  private String serialNo = null;
  private String plateNumber = null;
  private String cardNo = null;
  private String vehicleType = null;

  public String getCardNo() {
    return cardNo;
  }

  public void setReservedA(String reservedA) {}

  public String getObuId() {
    return obuId;
  }

  public void setCardNo(String cardNo) {
    this.cardNo = cardNo;
  }

  public String getSerialNo() {
    return serialNo;
  }

  public void setObuId(String obuId) {
    this.obuId = obuId;
  }

  public String getPlateNumber() {
    return plateNumber;
  }

  public void setSerialNo(String serialNo) {
    this.serialNo = serialNo;
  }

  public String getVehicleType() {
    return vehicleType;
  }

  public void setPlateNumber(String plateNumber) {
    this.plateNumber = plateNumber;
  }

  public void setReservedF(String reservedF) {}

  public void setVehicleType(String vehicleType) {
    this.vehicleType = vehicleType;
  }
}
