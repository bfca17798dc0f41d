/*
 * Mutable holder for one discovered device and a service result: name, address, rssi, and a
 * service code, name and info. Each field has a plain getter and setter with no checks.
 */
package etc.obu.data;

public class DeviceInfo {

  /**
   * The ints default to 0 and the strings to null until their setters run.
   */
  private int serviceCode;
  private String serviceName;
  private String serviceInfo;
  private String name;
  private String address;
  private int rssi;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public int getRssi() {
    return rssi;
  }

  public void setRssi(int rssi) {
    this.rssi = rssi;
  }

  public String getServiceName() {
    return serviceName;
  }

  public void setServiceCode(int serviceCode) {
    this.serviceCode = serviceCode;
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public String getServiceInfo() {
    return serviceInfo;
  }

  public void setServiceInfo(String serviceInfo) {
    this.serviceInfo = serviceInfo;
  }

  public int getServiceCode() {
    return serviceCode;
  }
}
