/*
 * Carries as hex strings the values a MAC1 request fills: card number, balance, online sequence,
 * key version, algorithm id, random and MAC1. After the load it also carries the TAC that
 * BlueToothService.loadCard stores. Every field stays null until set, and the card number, key
 * version and algorithm id have no getters.
 */
package etc.obu.data;

/**
 * Values of the INITIALIZE FOR LOAD reply (hex), and the TAC of the load.
 */
public class MacInfo {
  private String cardNo;
  private String balance;
  private String onlineSeq;
  private String keyVersion;
  private String algorithmId;
  private String random;
  private String mac1;
  private String loadResult;

  public void setCardNo(String cardNo) {
    this.cardNo = cardNo;
  }

  /**
   * Balance before the load, 8 hex.
   */
  public String getBalance() {
    return balance;
  }

  public void setBalance(String balance) {
    this.balance = balance;
  }

  public String getOnlineSeq() {
    return onlineSeq;
  }

  public void setOnlineSeq(String onlineSeq) {
    this.onlineSeq = onlineSeq;
  }

  public void setKeyVersion(String keyVersion) {
    this.keyVersion = keyVersion;
  }

  public void setAlgorithmId(String algorithmId) {
    this.algorithmId = algorithmId;
  }

  public String getRandom() {
    return random;
  }

  public void setRandom(String random) {
    this.random = random;
  }

  public String getMac1() {
    return mac1;
  }

  public void setMac1(String mac1) {
    this.mac1 = mac1;
  }

  /**
   * TAC of the load, 8 hex.
   */
  public String getLoadResult() {
    return loadResult;
  }

  /**
   * BlueToothService.loadCard calls this only when the TAC is not empty, so a failed load leaves
   * the earlier value in place.
   */
  public void setLoadResult(String loadResult) {
    this.loadResult = loadResult;
  }
}
