/*
 * Drives a Bluetooth LE card reader: it scans for readers, connects to one by address, then sends
 * hex APDU commands to the card through BleCardReader and turns each outcome into a ReaderStatus.
 * The three multi-step card reads set the reader header byte, reset the card and select a file,
 * then send their own commands in a fixed order, stopping at the first status word other than
 * 0x9000. loadCreditWrite sends a single command with no reset or select, so it continues from
 * whatever card state the previous call left, such as after getCreditMac1. The card calls share a
 * busy flag that refuses a second call while one is running, and the static command, response and
 * buffer fields are written by every instance. Scanning fills a caller-supplied list from a scan
 * callback and is stopped by a timer on a private handler thread.
 */
package com.ixmelia.blereader.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ble.BleCardReader;
import app.ble.BleScanner;
import app.ble.HexUtils;

public class ObuManager {
    protected final static String logTag = "d";


    /**
     * Result of the last reader.connect call, where 0 means connected; static, so every ObuManager
     * shares it, and it stays -1 until a connection is tried.
     */
    public static int connectStatus = -1;
    /**
     * Prefix that nameScanCallback matches against advertised names with startsWith, so the match
     * is case-sensitive.
     */
    public static String deviceNamePrefix = "WDR";

    /**
     * Last APDU sent and last response data kept; static like responseBuffer, so every instance
     * writes the same fields.
     */
    public static String apduCommand = "";
    public static String apduResponse = "";
    /**
     * One-slot buffer that reader.transmitHex fills with the response data, read back from index 0
     * after a 0x9000 status.
     */
    public static String[] responseBuffer = new String[1];



    /**
     * Reader last found or looked up: set by nameScanCallback on a prefix match and by
     * connectDevice from the address.
     */
    BluetoothDevice device;

    private Context context = null;
    /**
     * Set at the start of each card operation and cleared before it returns; while set, another
     * card operation returns code -1 without sending anything. Scanning and connecting don't check
     * it.
     */
    private boolean busy = false;
    /**
     * Status word of the most recent APDU, e.g. 0x9000 for success; each command overwrites it.
     */
    public int statusWord = 0;

    //bluetooth
    int scanState = 0;
    /**
     * Owns the Bluetooth link; transmitHex returns the card's status word and connect returns 0 on
     * success.
     */
    public BleCardReader reader = new BleCardReader();

    /**
     * Where collectScanCallback appends results; scanDevices replaces it with the caller's list,
     * so results land directly in that list.
     */
    private List<FoundDevice> scanResults = new ArrayList<FoundDevice>();


    /**
     * Stops the scan at the first advertised device whose name starts with deviceNamePrefix,
     * keeping it in device and setting scanState to 1; nameless devices and other names are
     * ignored.
     */
    private BluetoothAdapter.LeScanCallback nameScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice paramBluetoothDevice, int paramInt, byte[] paramArrayOfByte) {
            String strName = paramBluetoothDevice.getName();
            String tag = logTag;
            String log = "发现设备 : " + paramBluetoothDevice.getAddress() + "  " + paramBluetoothDevice.getName();

            if (strName != null) {
                if (strName.startsWith(deviceNamePrefix))
                {
                    BleScanner.stopScan(nameScanCallback);

                    device = paramBluetoothDevice;
                    scanState = 1;

                    tag = logTag;
                    log = "发现WD设备 : deviceTmp.getName() = " + paramBluetoothDevice.getName() + "  nStatusScan=" + scanState
                            + "线程ID=" + Process.myTid() + " name "
                            + Thread.currentThread().getName();
                }
            }
        }
    };

    /**
     * Adds each named device to scanResults once; contains uses FoundDevice.equals, which compares
     * addresses, so repeated advertisements from one reader keep its first RSSI reading. Devices
     * without a name are dropped.
     */
    private BluetoothAdapter.LeScanCallback collectScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

                    if (device.getName() != null) {
                        FoundDevice bd = new FoundDevice(device, device.getName(), device.getAddress(), rssi);
                        if (!scanResults.contains(bd)) {
                            scanResults.add(bd);
                        }
                    }
                }
            };


    /**
     * Starts a dedicated handler thread, used here only to post the delayed scan stop; finalize
     * quits it.
     */
    public ObuManager(Context context) {
        if (this.context == null)
        {
            this.context = context;
        }
        handlerThread = new HandlerThread("WDOBUManagerHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }


    /**
     * Reads the card's 0015 file and wallet balance into cardInformation by resetting, selecting
     * 1001, reading 0015 and querying the balance. The first non-0x9000 status ends the chain with
     * code -1, a step-specific text and the status word as obuCode. If the data is too short or
     * the balance isn't hex, the code becomes -1 with a parse message, and fields set before the
     * failure stay set.
     */
    public ReaderStatus readCardInfo(CardInformation cardInformation) {
        if (!busy) {
            busy = true;
            ReaderStatus rspServiceStat = new ReaderStatus();

            this.reader.setHeaderByte((byte) 21);

            //reset the card
            apduCommand = "0012000000";
            statusWord = reader.transmitHex(apduCommand, responseBuffer);
            if (statusWord != 0x9000) {
                rspServiceStat.setServiceCode(-1);
                rspServiceStat.setServiceInfo("卡片复位失败");
            } else {
                //select file 1001
                apduCommand = "00A40000021001";
                statusWord = reader.transmitHex(apduCommand, responseBuffer);
                if (statusWord != 0x9000) {
                    rspServiceStat.setServiceCode(-1);
                    rspServiceStat.setServiceInfo("选择1001失败");
                } else {//read file 0015
                    // READ BINARY with short file id 0x15 in P1 and Le 0x2B: 43 bytes, so 86 hex
                    // characters, which is why the last field below ends at offset 86.
                    apduCommand = "00B095002B";
                    statusWord = reader.transmitHex(apduCommand, responseBuffer);
                    if (statusWord != 0x9000) {
                        rspServiceStat.setServiceCode(-1);
                        rspServiceStat.setServiceInfo("读0015失败");
                    } else {
                        apduResponse = responseBuffer[0];
                        String szFile0015 = apduResponse;
                        szFile0015 = szFile0015.substring(0, szFile0015.length());

                        // Balance query; its response is parsed below as one hex integer, e.g.
                        // 000003E8 gives 1000, and a value above 7FFFFFFF throws into the
                        // parse-failure branch.
                        apduCommand = "805C000204";
                        statusWord = reader.transmitHex(apduCommand, responseBuffer);
                        if (statusWord != 0x9000) {
                            rspServiceStat.setServiceCode(-1);
                            rspServiceStat.setServiceInfo("读余额失败");
                        } else {
                            String szBalance = responseBuffer[0];

                            rspServiceStat.setServiceCode(0);
                            rspServiceStat.setServiceInfo("获取卡片信息成功");
                            try {
                                // Offsets count hex characters, two per byte: the issuer name is
                                // 0..8, then type at 16, version at 18, a 10-byte card number at
                                // 20..40, two 4-byte dates, a 12-byte plate at 56..80 and one-byte
                                // user type and colour. Characters 8..16 are not read.
                                String tempStrVal = szFile0015.substring(0, 8);
                                cardInformation.setIssuerName(HexUtils.hexToText(tempStrVal, 0, 1));
                                cardInformation.setCardType(szFile0015.substring(16, 18));
                                cardInformation.setCardVersion(szFile0015.substring(18, 20));
                                cardInformation.setCardNumber(szFile0015.substring(20, 40));
                                cardInformation.setStartDate(szFile0015.substring(40, 48));
                                cardInformation.setExpireDate(szFile0015.substring(48, 56));
                                cardInformation.setPlateNumber(HexUtils.hexToText(szFile0015.substring(56, 80), 0, 1));
                                cardInformation.setUserType(szFile0015.substring(80, 82));
                                cardInformation.setPlateColor(szFile0015.substring(82, 84));
                                // The vehicle class is the file's last byte, after the plate colour.
                                cardInformation.setVehicleClass(szFile0015.substring(84, 86));

                                int nBalance = Integer.parseInt(szBalance, 16);

                                cardInformation.setBalance(nBalance);
                            } catch (Exception e) {
                                e.printStackTrace();
                                rspServiceStat.setServiceCode(-1);
                                rspServiceStat.setMessage("解析卡片数据异常");
                            }
                            busy = false;
                            // The success path returns here, so obuCode keeps its default -1
                            // rather than the 0x9000 status word.
                            return rspServiceStat;
                        }
                    }
                }
            }
            // Reached only after a failed step, so it records that step's status word.
            rspServiceStat.setObuCode(statusWord);


            busy = false;
            return rspServiceStat;
        } else {
            ReaderStatus rspServiceStat = new ReaderStatus();
            rspServiceStat.setServiceCode(-1);
            rspServiceStat.setServiceInfo("已有业务正在进行中");
            return rspServiceStat;
        }
    }

    /**
     * Sends the credit-write command with the caller's data after Lc 0x0B, so szData should be 11
     * bytes, i.e. 22 hex characters. On success the code is 0 and serviceInfo holds the first 8
     * hex characters of the reply.
     */
    public ReaderStatus loadCreditWrite(String szData) {
        if (!busy) {
            busy = true;

            ReaderStatus rspServiceStat = new ReaderStatus();

            apduCommand = "805200000B" + szData;
            statusWord = this.reader.transmitHex(apduCommand, responseBuffer);
            // A 61XX status means XX response bytes are waiting; GET RESPONSE fetches them, e.g.
            // 0x6104 sends 00C0000004, and its status replaces the first one.
            if ((this.statusWord & 0xFF00) == 0x6100) {
                String getResponseCommand = String.format("00C00000%02X", statusWord & 0xFF);
                statusWord = reader.transmitHex(getResponseCommand, responseBuffer);
            }
            if (this.statusWord != 0x9000) {
                rspServiceStat.setServiceCode(-1);
                rspServiceStat.setServiceInfo("卡片圈存失败");
                rspServiceStat.setObuCode(statusWord);
            } else {
                {
                    apduResponse = responseBuffer[0];
                    String szRet = apduResponse;
                    // The TAC is the first 4 bytes (8 hex characters) of the reply; a shorter reply
                    // fails the call.
                    szRet = szRet.substring(0, szRet.length());

                    try {
                        rspServiceStat.setServiceCode(0);
                        rspServiceStat.setServiceInfo(szRet.substring(0, 8));
                    } catch (Exception e) {
                        rspServiceStat.setServiceCode(-1);
                        rspServiceStat.setServiceInfo("卡片圈存失败");
                    }
                }


            }


            busy = false;
            return rspServiceStat;
        } else {
            ReaderStatus rspServiceStat = new ReaderStatus();
            rspServiceStat.setServiceCode(-1);
            rspServiceStat.setServiceInfo("已有业务正在进行中");
            return rspServiceStat;
        }
    }

    /**
     * Starts a credit transaction: reset, select 1001, verify the PIN, then send credit initialise
     * for nCredit with the given process type, key index and terminal number. Each failed step
     * returns code -1 with its status word. On success both message and serviceInfo hold a query
     * string of card id, amount, random, balance, MAC1 and counter.
     */
    public ReaderStatus getCreditMac1(String szCardNumber, int nCredit, String szSamNumber, String pin, String procType, String keyIndex) {
        if (!busy) {
            busy = true;

            ReaderStatus rspServiceStat = new ReaderStatus();

            reader.setHeaderByte((byte) 21);
            //reset the card
            apduCommand = "0012000000";
            statusWord = reader.transmitHex(apduCommand, responseBuffer);
            if (statusWord != 0x9000) {
                rspServiceStat.setServiceCode(-1);
                rspServiceStat.setServiceInfo("卡片复位失败");
                rspServiceStat.setObuCode(statusWord);
            } else {
                //select file 1001
                apduCommand = "00A40000021001";
                statusWord = reader.transmitHex(apduCommand, responseBuffer);
                if (statusWord != 0x9000) {
                    rspServiceStat.setServiceCode(-1);
                    rspServiceStat.setServiceInfo("选择1001失败");
                    rspServiceStat.setObuCode(statusWord);
                } else {
                    int pinCodeLen = pin.length();
                    //verify pin
                    apduCommand = "002000" + "00" + HexUtils.toPaddedHex(pinCodeLen / 2, 2) + pin;
                    statusWord = reader.transmitHex(apduCommand, responseBuffer);
                    if (statusWord != 0x9000) {
                        rspServiceStat.setServiceCode(-1);
                        rspServiceStat.setServiceInfo("验证PIN失败");
                        rspServiceStat.setObuCode(statusWord);
                    } else {
                        //qc init
                        apduCommand = "805000" + procType + "0B" + keyIndex + HexUtils.toPaddedHex(nCredit, 8) + szSamNumber;
                        statusWord = reader.transmitHex(apduCommand, responseBuffer);
                        if ((statusWord) != 0x9000) {
                            rspServiceStat.setServiceCode(-1);
                            rspServiceStat.setServiceInfo("圈存初始化异常");
                            rspServiceStat.setObuCode(statusWord);
                        } else {
                            apduResponse = responseBuffer[0];
                            String szRet = apduResponse;
                            szRet = szRet.substring(0, szRet.length());

                            //提取圈存初始化返回数据中的信息
                            StringBuffer extraInfo = new StringBuffer();
                            rspServiceStat.setServiceCode(0); //success
                            rspServiceStat.setServiceInfo("圈存初始化成功");
                            // Fields are read at fixed hex offsets in the init response: balance
                            // 0..8, counter 8..12, random 16..24, MAC1 24..32. A shorter response
                            // fails the call.
                            try {
                            // substring(4) drops the first four characters of the card number; a
                            // shorter number throws and the outer catch turns the call into a
                            // failure.
                            extraInfo.append("a_cid=" + szCardNumber.substring(4)); //卡片ID
                            extraInfo.append("&a_pt=" + nCredit);// 圈存金额
                            extraInfo.append("&a_rnd=" + szRet.substring(16, 24));// 随机数
                            int tempValue = 0; //钱包余额
                            // A balance that won't parse as hex is reported as 0 instead of
                            // failing the call.
                            try {
                                tempValue = Integer.parseInt(szRet.substring(0, 8), 16);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            extraInfo.append("&a_cbb=" + tempValue);
                            extraInfo.append("&a_m1=" + szRet.substring(24, 32));// m1
                            extraInfo.append("&a_on=" + szRet.substring(8, 12));// o-num
                            rspServiceStat.setMessage(extraInfo.toString()); //额外的信息
                            rspServiceStat.setServiceInfo(extraInfo.toString());
                            } catch (Exception e) {
                                rspServiceStat.setServiceCode(-1);
                                rspServiceStat.setServiceInfo("圈存初始化异常");
                            }
                        }
                    }
                }
            }


            busy = false;
            return rspServiceStat;
        } else {
            ReaderStatus rspServiceStat = new ReaderStatus();
            rspServiceStat.setServiceCode(-1);
            rspServiceStat.setServiceInfo("已有业务正在进行中");
            return rspServiceStat;
        }
    }


    /**
     * Reads the cardholder file into cardOwner: reset, select the root 3F00, then read 0016, with
     * each failure returning early with code -1, its own text and the status word, and clearing
     * busy first.
     */
    public ReaderStatus readCardOwner(String szPin, CardOwner cardOwner) {
        if (!busy) {
            busy = true;

            ReaderStatus rspServiceStat = new ReaderStatus();


            reader.setHeaderByte((byte) 21);

            //reset the card
            apduCommand = "0012000000";
            statusWord = reader.transmitHex(apduCommand, responseBuffer);
            if (statusWord != 0x9000) {
                rspServiceStat.setServiceCode(-1);
                rspServiceStat.setServiceInfo("卡片复位失败");
                rspServiceStat.setObuCode(statusWord);
                busy = false;
                return rspServiceStat;
            }

            //select root file 3F00
            apduCommand = "00A40000023F00";
            statusWord = reader.transmitHex(apduCommand, responseBuffer);
            if (statusWord != 0x9000) {
                rspServiceStat.setServiceCode(-1);
                rspServiceStat.setServiceInfo("选3F00文件失败");
                rspServiceStat.setObuCode(statusWord);
                busy = false;
                return rspServiceStat;
            }

            //read file 0016
            apduCommand = "00B0960037";
            statusWord = reader.transmitHex(apduCommand, responseBuffer);
            if (statusWord != 0x9000) {
                rspServiceStat.setServiceCode(-1);
                rspServiceStat.setServiceInfo("读0016文件失败");
                rspServiceStat.setObuCode(statusWord);
                busy = false;
                return rspServiceStat;
            }

            try {
                apduResponse = responseBuffer[0];
                String szFile0016 = apduResponse;

                rspServiceStat.setServiceCode(0);
                rspServiceStat.setServiceInfo("读持卡人信息成功");

                // Two hex characters per byte: one-byte id and staff code, a 20-byte name at
                // 4..44, a 32-byte licence number at 44..108 and a one-byte type. A short reply
                // throws part-way, leaving earlier fields set and the exception text in message.
                cardOwner.setOwnerId(szFile0016.substring(0, 2));
                cardOwner.setStaffId(szFile0016.substring(2, 4));
                cardOwner.setOwnerName(HexUtils.hexToText(szFile0016.substring(4, 44), 0, 1));
                cardOwner.setOwnerLicenseNumber(HexUtils.hexToText(szFile0016.substring(44, 108), 0, 1));
                cardOwner.setOwnerLicenseType(szFile0016.substring(108, 110));
            } catch (Exception ex) {
                rspServiceStat.setServiceCode(-1);
                rspServiceStat.setMessage(ex.getMessage());
            }

            busy = false;
            return rspServiceStat;
        } else {
            ReaderStatus rspServiceStat = new ReaderStatus();
            rspServiceStat.setServiceCode(-1);
            rspServiceStat.setServiceInfo("已有业务正在进行中");
            return rspServiceStat;
        }
    }

    /**
     * Checks the address format (code -2 if malformed) and looks the device up on the default
     * adapter (-2 on null). It then connects through reader and stores the result in the static
     * connectStatus; anything but 0 gives code -1.
     */
    public ReaderStatus connectDevice(String devName, String devAddr) {

        long t1 = System.currentTimeMillis();

        ReaderStatus status = new ReaderStatus();
        if (!BluetoothAdapter.checkBluetoothAddress(devAddr)) {
            status.setServiceCode(-2);
            status.setServiceInfo("蓝牙地址格式不正确");
            return status;
        }

        String szBtAddr = devAddr;

        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(szBtAddr);
        if (device == null) {
            status.setServiceCode(-2);
            status.setServiceInfo("获取蓝牙设备失败");
            return status;
        }

        ObuManager.connectStatus = reader.connect(this.context, device);
        if (ObuManager.connectStatus != 0) {
            status.setServiceCode(-1);
            status.setServiceInfo("连接失败");
            return status;
        }
        status.setServiceCode(0);
        status.setServiceInfo("连接成功");
        return status;
    }

    /**
     * Collects nearby named readers into lsbd for up to lTimeoutMiliSec, blocking the caller until
     * the scan stops, then sorts them. Returns -1 if already connected or nothing was found,
     * otherwise 0 with the count.
     */
    public ReaderStatus scanDevices(List<FoundDevice> lsbd, long lTimeoutMiliSec) {
        ReaderStatus status = new ReaderStatus();
        // The timeout is clamped to 1000..30000 ms: 50 becomes 1000 and 60000 becomes 30000.
        if (lTimeoutMiliSec > 30000)
            lTimeoutMiliSec = 30000;
        if (lTimeoutMiliSec < 1000)
            lTimeoutMiliSec = 1000;

        if (this.reader.isConnected()) {
            status.setServiceCode(-1);
            status.setServiceInfo("当前已连接到:" + this.reader.getDevice().getName() + ",要获取搜索结果请先断开连接");
            return status;
        }

        // The callback writes straight into the caller's list, which is emptied first, so lsbd
        // holds the results when this returns.
        scanResults = lsbd;
        scanResults.clear();
        this.scanState = 0;
        BleScanner.startScan(collectScanCallback);
        // The stop is posted to the private handler thread, so it can fire while the calling
        // thread waits in the loop below.
        handler.postDelayed(new Runnable() {
            public void run() {
                scanState = 0;
                BleScanner.stopScan(collectScanCallback);
            }
        }, lTimeoutMiliSec);

        // Polls every 10 ms until the scanner reports it has stopped; if it isn't scanning here,
        // the loop ends at once. Interrupts are swallowed and the wait goes on.
        while (BleScanner.getInstance().isScanning()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
            }
        }

        if (scanResults.size() == 0) {
            status.setServiceCode(-1);
            status.setServiceInfo("没有搜索到设备");
        } else {
            if (scanResults.size() > 1) {
                // FoundDevice.compareTo orders by descending RSSI, e.g. -40 before -75.
                Collections.sort(scanResults);
            }
            status.setServiceCode(0);
            status.setServiceInfo("搜索到" + scanResults.size() + "个设备");
        }
        return status;
    }



    public void reset()
    {
    }

    public void setTimeout(int timeoutSeconds) {
        String tag = logTag;
        String log = "setTimeOutSecond() timeout=" + timeoutSeconds;
    }

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Quits the handler thread when the object is finalized; until then the thread keeps running.
     */
    @Override
    protected void finalize() {
        if (this.handlerThread != null) {
            this.handlerThread.quit();
        }
    }
}
