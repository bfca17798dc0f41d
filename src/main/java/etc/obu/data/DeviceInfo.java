package etc.obu.data;

/**
 * serviceCode defaults to 0 and both strings to null until set; the setters store values without
 * checking them.
 */
public class DeviceInfo {

  private int serviceCode;
  private String serviceName;
  private String serviceInfo;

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
