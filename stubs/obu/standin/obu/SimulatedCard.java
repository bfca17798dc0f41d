package standin.obu;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the ETC CPU card held in an OBU (any maker): file 0015 (card data) in DF 1001,
 * file 0016 (cardholder) in MF 3F00, an electronic purse with a balance in fen, VERIFY PIN,
 * INITIALIZE FOR LOAD (returns old balance, online serial, random and MAC1) and CREDIT FOR LOAD
 * (checks MAC2, adds the amount announced at initialize and returns the TAC). The keys are this
 * stand-in's own test keys; {@link #hostMac2} is what a host holding the load key computes.
 *
 * <p>Each maker's device stand-in wraps one card and feeds it APDUs through {@link #transmit}.
 */
public class SimulatedCard {
  public static final int SW_OK = 0x9000;
  public static final int SW_WRONG_LENGTH = 0x6700;
  public static final int SW_PIN_WRONG = 0x63C2;
  public static final int SW_SECURITY = 0x6982;
  public static final int SW_FILE_NOT_FOUND = 0x6A82;
  public static final int SW_MAC_INVALID = 0x9302;
  public static final int SW_NO_INIT = 0x6985;
  public static final int SW_INS_UNKNOWN = 0x6D00;

  static final Charset GBK = Charset.forName("GBK");
  /** 16-byte purse load key (test key of this stand-in). */
  static final byte[] LOAD_KEY = hex("00112233445566778899AABBCCDDEEFF");
  /** 16-byte TAC key (test key of this stand-in). */
  static final byte[] TAC_KEY = hex("F0E1D2C3B4A5968778695A4B3C2D1E0F");

  private static final int DF_MF = 0x3F00;
  private static final int DF_ETC = 0x1001;

  private final byte[] file0015 = new byte[43];
  private final byte[] file0016 = new byte[55];
  private final String pin;
  private long balance;
  private int onlineSerial = 1;
  private final Random random = new Random();

  private int currentDf = DF_MF;
  private boolean pinVerified;
  // pending INITIALIZE FOR LOAD: amount, terminal, random, serial
  private long loadAmount = -1;
  private byte[] loadTerminal;
  private byte[] loadRandom;
  private int loadSerial;

  /** A card with card number 44011234567890123456, plate 粤B12345, owner 张三 and 100.00 yuan. */
  public SimulatedCard() {
    this("44011234567890123456", "粤B12345", "张三", "440101199001011234", 10000);
  }

  /**
   * @param cardNumber 20 hex digits (network 2 bytes + internal number 8 bytes)
   * @param plate plate number (GBK, at most 12 bytes)
   * @param ownerName cardholder name (GBK, at most 20 bytes)
   * @param idNumber cardholder ID number (at most 32 bytes)
   * @param balanceFen purse balance in fen
   */
  public SimulatedCard(String cardNumber, String plate, String ownerName, String idNumber,
      long balanceFen) {
    put(file0015, 0, "粤通卡".getBytes(GBK), 8, (byte) 0);
    file0015[8] = 0x16; // card type: stored-value card
    file0015[9] = 0x40; // card version
    System.arraycopy(hex(cardNumber), 0, file0015, 10, 10);
    System.arraycopy(hex("20240101"), 0, file0015, 20, 4);
    System.arraycopy(hex("20340101"), 0, file0015, 24, 4);
    put(file0015, 28, plate.getBytes(GBK), 12, (byte) 0);
    file0015[40] = 0x00; // user type
    file0015[41] = 0x00; // plate colour
    file0015[42] = 0x01; // vehicle class
    put(file0016, 2, ownerName.getBytes(GBK), 20, (byte) 0);
    put(file0016, 22, idNumber.getBytes(GBK), 32, (byte) 0);
    this.pin = "313233343536";
    this.balance = balanceFen;
  }

  public synchronized long getBalance() {
    return balance;
  }

  public synchronized void setBalance(long fen) {
    balance = fen;
  }

  /** The card number as 20 upper-case hex digits. */
  public String getCardNumber() {
    return toHex(Arrays.copyOfRange(file0015, 10, 20));
  }

  /** Online transaction serial number that the next INITIALIZE FOR LOAD reports. */
  public synchronized int getOnlineSerial() {
    return onlineSerial;
  }

  /** One APDU in, the R-APDU (response data + SW1 SW2) out. */
  public synchronized byte[] transmit(byte[] apdu) {
    if (apdu.length < 4) {
      return sw(SW_WRONG_LENGTH);
    }
    int cla = apdu[0] & 0xFF;
    int ins = apdu[1] & 0xFF;
    int p1 = apdu[2] & 0xFF;
    int p2 = apdu[3] & 0xFF;
    int lc = apdu.length > 5 ? apdu[4] & 0xFF : 0;
    if (apdu.length > 5 && apdu.length < 5 + lc) {
      return sw(SW_WRONG_LENGTH);
    }
    byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + lc) : new byte[0];
    int le = apdu.length == 5 ? apdu[4] & 0xFF : (apdu.length > 5 + lc ? apdu[5 + lc] & 0xFF : 0);

    if (cla == 0x00 && ins == 0x12) { // reader: card reset
      reset();
      return sw(SW_OK);
    }
    if (cla == 0x00 && ins == 0xA4) { // SELECT by FID
      if (data.length != 2) {
        return sw(SW_WRONG_LENGTH);
      }
      int fid = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
      if (fid != DF_MF && fid != DF_ETC) {
        return sw(SW_FILE_NOT_FOUND);
      }
      currentDf = fid;
      pinVerified = false;
      loadAmount = -1;
      return sw(SW_OK);
    }
    if (cla == 0x00 && ins == 0xB0 && (p1 & 0x80) != 0) { // READ BINARY by SFI
      byte[] file;
      if ((p1 & 0x1F) == 0x15 && currentDf == DF_ETC) {
        file = file0015;
      } else if ((p1 & 0x1F) == 0x16 && currentDf == DF_MF) {
        file = file0016;
      } else {
        return sw(SW_FILE_NOT_FOUND);
      }
      if (p2 >= file.length) {
        return sw(SW_WRONG_LENGTH);
      }
      int n = le == 0 ? file.length - p2 : Math.min(le, file.length - p2);
      return withSw(Arrays.copyOfRange(file, p2, p2 + n), SW_OK);
    }
    if (cla == 0x80 && ins == 0x5C && p2 == 0x02) { // GET BALANCE (purse)
      if (currentDf != DF_ETC) {
        return sw(SW_FILE_NOT_FOUND);
      }
      return withSw(int4(balance), SW_OK);
    }
    if (cla == 0x00 && ins == 0x20) { // VERIFY PIN
      pinVerified = toHex(data).equals(pin);
      return sw(pinVerified ? SW_OK : SW_PIN_WRONG);
    }
    if (cla == 0x80 && ins == 0x50 && p1 == 0x00 && p2 == 0x02) { // INITIALIZE FOR LOAD
      if (data.length != 11) {
        return sw(SW_WRONG_LENGTH);
      }
      if (currentDf != DF_ETC) {
        return sw(SW_FILE_NOT_FOUND);
      }
      if (!pinVerified) {
        return sw(SW_SECURITY);
      }
      long amount = ((long) (data[1] & 0xFF) << 24) | ((data[2] & 0xFF) << 16)
          | ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
      return withSw(initializeForLoad(amount, Arrays.copyOfRange(data, 5, 11)), SW_OK);
    }
    if (cla == 0x80 && ins == 0x52 && p1 == 0x00 && p2 == 0x00) { // CREDIT FOR LOAD
      if (data.length != 11) {
        return sw(SW_WRONG_LENGTH);
      }
      if (loadAmount < 0) {
        return sw(SW_NO_INIT);
      }
      byte[] tac = creditForLoad(Arrays.copyOfRange(data, 0, 4), Arrays.copyOfRange(data, 4, 7),
          Arrays.copyOfRange(data, 7, 11));
      return tac == null ? sw(SW_MAC_INVALID) : withSw(tac, SW_OK);
    }
    return sw(SW_INS_UNKNOWN);
  }

  /** {@link #transmit} on hex strings. */
  public String transmitHex(String apduHex) {
    return toHex(transmit(hex(apduHex)));
  }

  /** Back to the state after power-on: MF selected, PIN not verified, no pending load. */
  public synchronized void reset() {
    currentDf = DF_MF;
    pinVerified = false;
    loadAmount = -1;
  }

  /**
   * INITIALIZE FOR LOAD: remembers the amount and terminal, draws a random number and returns
   * old balance (4) | online serial (2) | key version (1) | algorithm id (1) | random (4) | MAC1 (4).
   */
  public synchronized byte[] initializeForLoad(long amountFen, byte[] terminal) {
    loadAmount = amountFen;
    loadTerminal = terminal.clone();
    loadSerial = onlineSerial;
    loadRandom = new byte[4];
    random.nextBytes(loadRandom);
    byte[] sessionKey = sessionKey(loadRandom, loadSerial);
    byte[] mac1 = mac(sessionKey, cat(int4(balance), int4(amountFen), new byte[] {0x02}, terminal));
    return cat(int4(balance), int2(loadSerial), new byte[] {0x01, 0x00}, loadRandom, mac1);
  }

  /**
   * CREDIT FOR LOAD: checks MAC2 over the amount announced at initialize, adds it and returns the
   * TAC; a wrong MAC2 returns null and leaves the balance. Either way the pending load ends.
   */
  public synchronized byte[] creditForLoad(byte[] date, byte[] time, byte[] mac2) {
    long amount = loadAmount;
    loadAmount = -1;
    if (amount < 0) {
      return null;
    }
    byte[] expected = mac(sessionKey(loadRandom, loadSerial),
        cat(int4(amount), new byte[] {0x02}, loadTerminal, date, time));
    if (!Arrays.equals(expected, mac2)) {
      return null;
    }
    balance += amount;
    onlineSerial = (onlineSerial + 1) & 0xFFFF;
    return mac(tacKey(), cat(int4(balance), int2(loadSerial), int4(amount), new byte[] {0x02},
        loadTerminal, date, time));
  }

  /**
   * MAC2 as the host computes it from the INITIALIZE FOR LOAD reply values: random (8 hex),
   * online serial (4 hex), amount in fen, terminal (12 hex), date (8 hex) and time (6 hex).
   * Returns 8 hex digits.
   */
  public static String hostMac2(String random, String onlineSerial, long amountFen,
      String terminal, String date, String time) {
    byte[] key = sessionKey(hex(random), Integer.parseInt(onlineSerial, 16));
    return toHex(mac(key, cat(int4(amountFen), new byte[] {0x02}, hex(terminal), hex(date),
        hex(time))));
  }

  /** MAC1 as the host checks it; returns 8 hex digits. */
  public static String hostMac1(String random, String onlineSerial, long oldBalance,
      long amountFen, String terminal) {
    byte[] key = sessionKey(hex(random), Integer.parseInt(onlineSerial, 16));
    return toHex(mac(key, cat(int4(oldBalance), int4(amountFen), new byte[] {0x02},
        hex(terminal))));
  }

  /**
   * TAC as the host checks it: new balance, online serial of the load (4 hex), amount, terminal
   * (12 hex), date (8 hex), time (6 hex). Returns 8 hex digits.
   */
  public static String hostTac(long newBalance, String onlineSerial, long amountFen,
      String terminal, String date, String time) {
    return toHex(mac(tacKey(), cat(int4(newBalance), hex(onlineSerial), int4(amountFen),
        new byte[] {0x02}, hex(terminal), hex(date), hex(time))));
  }

  private static byte[] tacKey() {
    byte[] key = new byte[8];
    for (int i = 0; i < 8; i++) {
      key[i] = (byte) (TAC_KEY[i] ^ TAC_KEY[i + 8]);
    }
    return key;
  }

  // process key = 3DES(load key, random | serial | 8000)
  private static byte[] sessionKey(byte[] rnd, int serial) {
    try {
      Cipher des3 = Cipher.getInstance("DESede/ECB/NoPadding");
      byte[] k24 = cat(LOAD_KEY, Arrays.copyOf(LOAD_KEY, 8));
      des3.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24, "DESede"));
      return des3.doFinal(cat(rnd, int2(serial), new byte[] {(byte) 0x80, 0x00}));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  // single-DES CBC MAC, padding 80 00.., first 4 bytes
  private static byte[] mac(byte[] key, byte[] data) {
    try {
      int padded = (data.length / 8 + 1) * 8;
      byte[] block = Arrays.copyOf(data, padded);
      block[data.length] = (byte) 0x80;
      Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
      des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(new byte[8]));
      byte[] out = des.doFinal(block);
      return Arrays.copyOfRange(out, out.length - 8, out.length - 4);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void put(byte[] dst, int pos, byte[] src, int max, byte pad) {
    Arrays.fill(dst, pos, pos + max, pad);
    System.arraycopy(src, 0, dst, pos, Math.min(max, src.length));
  }

  static byte[] sw(int sw) {
    return new byte[] {(byte) (sw >> 8), (byte) sw};
  }

  static byte[] withSw(byte[] data, int sw) {
    return cat(data, sw(sw));
  }

  static byte[] int4(long v) {
    return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
  }

  static byte[] int2(int v) {
    return new byte[] {(byte) (v >> 8), (byte) v};
  }

  static byte[] cat(byte[]... parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] p : parts) {
      out.write(p, 0, p.length);
    }
    return out.toByteArray();
  }

  /** Upper-case hex of the bytes. */
  public static String toHex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) {
      sb.append(String.format("%02X", x & 0xFF));
    }
    return sb.toString();
  }

  /** Bytes of a hex string. */
  public static byte[] hex(String s) {
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) {
      b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    }
    return b;
  }
}
