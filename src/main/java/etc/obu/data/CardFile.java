/*
 * Turns a hex reply string into card owner fields and logs them. A caller either passes the reply
 * to parseResponse or stores it with setRaw and calls parse. dumpRecord then logs whatever the
 * last successful parse left, or empty strings if no parse has succeeded.
 */
package etc.obu.data;

import com.lannovio.bluetooth.manage.BleUtil;

import common.util.log.CodeLog;

import java.io.Serializable;

public class CardFile implements Serializable {
  private static final long serialVersionUID = 1L;
  private String ownerId = "";
  private String staffId = "";
  private String ownerName = "";
  private String ownerLicenseNumber = "";
  private String ownerLicenseType = "";
  /**
   * Reply stored by setRaw for parse to read; it stays null until set, and then parse returns
   * false.
   */
  private String raw;

  private void logRecord(String msg) {
    CodeLog.i("CardRecord", msg);
  }

  private void logOwner(String msg) {
    CodeLog.p("CardOwner", msg);
  }

  public String getOwnerName() {
    return this.ownerName;
  }

  /**
   * Fields change only after all checks pass, so a rejected reply keeps the earlier values.
   */
  public boolean parseResponse(String rc) {

    if (rc == null) {
      return false;
    }

    int len = rc.length();
    // Keeps substring(108, 110) in range; at two hex characters per byte, that substring is byte
    // 54.
    if (len < 110) {
      logRecord("response=" + rc);
      return false;
    }

    String res = rc.substring(len - 4, len);
    if (!res.equals("9000")) {
      logRecord("response=" + rc);
      return false;
    }
    byte[] bytes = BleUtil.hexToBytes(rc);
    this.ownerName = BleUtil.bytesToGbkString(bytes, 2, 20);
    this.ownerLicenseNumber = BleUtil.bytesToGbkString(bytes, 22, 32);
    this.ownerId = rc.substring(0, 2);
    this.staffId = rc.substring(2, 4);
    this.ownerLicenseType = rc.substring(108, 110);
    return true;
  }

  public void setRaw(String raw) {
    this.raw = raw;
  }

  /**
   * Parses the reply stored by setRaw.
   */
  public boolean parse() {
    return parseResponse(raw);
  }

  public void dumpRecord() {
    logOwner("ownerId = " + this.ownerId);
    logOwner("staffId = " + this.staffId);
    logOwner("ownerName = " + this.ownerName);
    logOwner("ownerLicenseNumber = " + this.ownerLicenseNumber);
    logOwner("ownerLicenseType = " + this.ownerLicenseType);
  }
}
