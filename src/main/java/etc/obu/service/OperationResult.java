/*
 * Holds a service code, service info and message for an operation, defaulting codes to -1 and text
 * to empty strings; toString prints all five fields in one bracketed line.
 */
package etc.obu.service;

public class OperationResult {
  /**
   * -1 marks a code that has not been set.
   */
  private int serviceCode = -1;
  private String serviceInfo = "";
  private int obuCode = -1;
  private String obuInfo = "";
  private String message = "";

  public String getMessage() {
    return message;
  }

  public void setServiceCode(int serviceCode) {
    this.serviceCode = serviceCode;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public int getServiceCode() {
    return serviceCode;
  }

  public void setServiceInfo(String serviceInfo) {
    this.serviceInfo = serviceInfo;
  }

  @Override
  public String toString() {
    return "ServiceStatus [ServiceCode="
        + this.serviceCode
        + ", ServiceInfo="
        + this.serviceInfo
        + ", ObuCode="
        + this.obuCode
        + ", ObuInfo="
        + this.obuInfo
        + ", Message="
        + this.message
        + "]";
  }
}
