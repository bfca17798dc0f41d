/*
 * Connects to a Bluetooth LE device through the GattManager singleton and runs fixed sequences of
 * card commands over that link. Each outcome comes back as an OperationResult whose serviceCode is
 * 0 on success and negative on failure. Each polling method first starts work in GattManager
 * (runConnectState, runBusinessState or advanceStep), then checks a static status field every 10
 * ms until it is set from elsewhere or its own timeout sets it. Commands go out in apduCommand or
 * GattManager.commandHex, and replies are read back from readStatus, responseOk, responseStatus
 * and lastResponse. connectDevice must succeed first, because the card calls refuse to run while
 * GattManager.connectRequested is false.
 */
package etc.obu.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.obu.ResponseHandler;
import app.bluetooth.GattManager;
import app.ble2.BleScanner;
import app.ble2.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Instances hold only the context, timeout, start time, busy flag, scan mode and device list.
 * Every status and command field is static, so all instances and all callbacks share a single copy
 * of them. busy therefore blocks overlapping card operations only within one instance.
 */
public class ObuCardSession {

    /**
     * Never assigned in this class; each card step reads it only after readStatus has become 1,
     * and takes the payload by dropping its first two and last four hex characters.
     */
    public static String lastResponse = "";

    private Context context = null;
    /**
     * Per-step wait limit for every card command. The loops poll every 10 ms and compare with >,
     * so a step ends on the first poll after 5000 ms, not at exactly 5000 ms.
     */
    private int timeoutMs = 5000;
    /**
     * Shared by connectDevice and every card step; each wait resets it just before polling, so
     * each step gets its own full timeout rather than what is left of the previous one.
     */
    private long startTime = 0;
    /**
     * Set once both entry guards of a card operation pass, and cleared on every return path after
     * that point; a call refused by the guards leaves it as it was.
     */
    private boolean busy = false;

    //非0时只记录名称以JL或JY开头的设备
    public int mode = 0;

    /**
     * Filled only by the scan callback built in the constructor; a device already listed gets its
     * rssi updated instead of being added a second time.
     */
    private List<ScanResult> devices = new ArrayList<>();

    public ObuCardSession(Context context) {
        //扫描到的设备记入列表，该回调未被保存
        new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] adv_data) {
                // Nameless devices are dropped before any startsWith call, which would throw on a
                // null name.
                if (device.getName() == null) {
                    return;
                }
                // With mode 0 every named device passes; with any other value only names starting
                // with JL or JY pass, so under mode 1 a device named JY01 is kept and one named
                // ABC is dropped.
                if (mode != 0
                        && !device.getName().startsWith("JL")
                        && !device.getName().startsWith("JY")) {
                    return;
                }
                // Linear search of devices: the first entry whose equals matches this device gets
                // the new rssi and the search stops, so a matched device is never stored twice.
                boolean known = false;
                Iterator<ScanResult> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    ScanResult found = iterator.next();
                    if (found.equals(device)) {
                        found.setRssi(rssi);
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    // Name and address are taken at the first sighting only; later sightings
                    // change nothing but the rssi.
                    devices.add(new ScanResult(device, device.getName(), device.getAddress(), rssi));
                }
            }
        };
        // Field initializers run before the constructor body, so this.context is always null here
        // and the block runs on every construction, handing this instance's context to the shared
        // GattManager.
        if (this.context == null) {
            this.context = context;
            GattManager.getInstance().setContext(this.context);
            // Called for its side effect only; the returned scanner is not kept.
            BleScanner.getInstance();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //连接设备
    public static String namePrefix = "JULI";

    //连接
    int deviceFound;
    /**
     * Blocks the calling thread until connectStatus is nonzero, then maps it to serviceCode: 0
     * connected, -2 malformed address, -3 device not found (status 2), -1 for timeout or any other
     * status. Messages to resultHandler run on the Looper of the thread that built this object, so
     * if that is the calling thread they queue until this method returns.
     */
    public OperationResult connectDevice(String devName,
                                   String devAddr) {

        startTime = System.currentTimeMillis();

        OperationResult connectDeviceResult = new OperationResult();
        // Checked before GattManager is touched, so a bad address changes no connection state;
        // checkBluetoothAddress accepts only the colon-separated form with uppercase hex digits.
        if (!BluetoothAdapter.checkBluetoothAddress(devAddr)) {
            connectDeviceResult.setServiceCode(-2);
            connectDeviceResult.setMessage("蓝牙地址格式不正确");
            return connectDeviceResult;
        }

        // Card steps set 1 or 2 here; the connection path sets 0 before the state machine is
        // started.
        commandType = 0;
        // Zero means still waiting. Other code sets 1 on success or 2 when the device is not
        // found. This loop sets 3 itself after timeoutMs * 4, which is 20000 ms with the default
        // 5000. It is cleared before the state machine starts, so an early result is kept.
        connectStatus = 0;
        // If a connection is already requested, the state machine is re-run from its current
        // connection instead of closing and rebuilding the device; its handshake reports the result.
        if (GattManager.getInstance().connectRequested) {
            GattManager.getInstance().runConnectState(1, 8);
        } else {
            // Set only on the fresh-connection path; nothing in this class ever clears it.
            connectStarted = 1;
            // The previous link is closed before the new device is set, so the state machine at
            // (1, 2) starts from a closed link with the chosen device.
            GattManager.getInstance().close();

            // getRemoteDevice throws IllegalArgumentException on a malformed address, which the
            // check at the top has already ruled out.
            GattManager.getInstance().setDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(devAddr));
            GattManager.getInstance().runConnectState(1, 2);

        }
        // An InterruptedException is only printed and the loop goes on, so interrupting the thread
        // does not cut the wait short; only a nonzero status or the timeout ends it.
        while (connectStatus == 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The timeout writes 3 itself, so the loop always ends even if nothing else ever sets
            // connectStatus.
            if (System.currentTimeMillis() - startTime > timeoutMs * 4) {
                connectStatus = 3;
            }
        }

        boolean connectResult = false;
        // Only 1 counts as connected; 2, 3 and any other nonzero value take the failure path.
        if (connectStatus == 1)
            connectResult = true;

        if (connectResult) {
            connectDeviceResult.setServiceCode(0);
            connectDeviceResult.setMessage("连接成功");
        } else {
            connectDeviceResult.setServiceCode(-1);
            // Cleared before disconnect(), which clears it again, so a later connectDevice takes
            // the fresh-connection branch instead of re-running a link that failed.
            GattManager.getInstance().connectRequested = false;
            disconnect();
            // Status 2 replaces the -1 with -3; status 3 and any other value keep -1 with the
            // timeout message.
            if (connectStatus == 2) {
                connectDeviceResult.setServiceCode(-3);
                connectDeviceResult.setMessage("未找到设备！");
            } else {
                connectDeviceResult.setMessage("连接超时");
            }
        }
        // Cleared on every outcome, success or failure, just before returning.
        ResponseHandler.rawData = "";

        return connectDeviceResult;
    }

    //连接设备时搜索的方法
    private BluetoothAdapter.LeScanCallback nameScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int arg1, byte[] adv_data) {
            if (device.getName() == null) {
                return;
            }

            // Case-sensitive prefix match against namePrefix, juli or JL; with namePrefix JULI, a
            // device named Juli01 is not taken.
            if (device.getName().startsWith(namePrefix)
                    || device.getName().startsWith("juli")
                    || device.getName().startsWith("JL")) {

                // Scanning stops at the first match, so the first matching device wins and later
                // ones are never considered.
                BleScanner.stopScan(nameScanCallback);
                GattManager.getInstance().setDevice(device);
                deviceFound = 1;
            }
        }
    };

    /**
     * Reacts only to the device GattManager already holds. On seeing it, this callback stops its
     * own scan, sets the device again, marks it found and posts message 1, which restarts the
     * connection state machine at (1, 2).
     */
    public BluetoothAdapter.LeScanCallback connectScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int arg1, byte[] adv_data) {
            if (device.getName() == null) {
                return;
            }
            // BluetoothDevice.equals compares hardware addresses, so a fresh object for the same
            // address still matches.
            if (!device.equals(GattManager.getInstance().device))
                return;

            if (true) {
                BleScanner.stopScan(connectScanCallback);
                GattManager.getInstance().setDevice(device);
                deviceFound = 1;
                // Starting the state machine through resultHandler moves that call off the scan
                // callback's thread and onto the handler's Looper thread.
                Message msg = new Message();
                msg.what = 1;
                resultHandler.sendMessage(msg);
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////
    public static int connectStatus;
    /**
     * Card-step outcome flag: each step sets it to 0 and waits. A value of 1 means a reply arrived
     * and the step goes on to check responseOk and the status word. The wait loop writes 3 on
     * timeout, and any value other than 1 fails the step.
     */
    public static int readStatus;
    /**
     * Written only by the fresh-connection branch of connectDevice.
     */
    public static int connectStarted;
    //连接状态时候用的handler
    public Handler resultHandler = new Handler() {
        // Built with the no-argument Handler constructor, so it is bound to the Looper of the
        // thread creating this object, and construction throws on a thread without one. Message 2
        // writes connectStatus 2, which ends connectDevice's wait with -3, and then drives the
        // state machine to (1, 99). Any other code is only passed to the superclass.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    GattManager.getInstance().runConnectState(1, 2);
                    break;
                case 2:
                    connectStatus = 2;
                    GattManager.getInstance().runConnectState(1, 99);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //断开连接
    public OperationResult disconnect() {
        // Returns 0 if GattManager.disconnect() returns normally and -1 if it throws. Either way
        // connectRequested ends up false, so every card operation afterwards is refused with 连接已断开
        // until it is set again.
        OperationResult disconnectResult = new OperationResult();
        try {
            GattManager.getInstance().disconnect();
            disconnectResult.setServiceCode(0);
            disconnectResult.setMessage("断开成功");
        } catch (Exception e) {
            disconnectResult.setServiceCode(-1);
            disconnectResult.setMessage("断开失败");
        }

        GattManager.getInstance().connectRequested = false;
        return disconnectResult;
    }

    ////////////////////////////////////////////////////////////////////////////
    //读卡
    public static int commandType;

    /**
     * Used only by the open-channel step (commandType 2), chosen by GattManager.testMode; the
     * other steps leave it untouched and put their frame in GattManager.commandHex.
     */
    public static String apduCommand = "";
    //读取卡片
    public OperationResult readCardInfo(CardInformation cardInfo) {

        // Both guards return before busy is set. The method then runs four steps in order: open
        // channel, select 1001, read 0015, read balance. Each waits up to timeoutMs, so a full run
        // can take about 20 s, and cardInfo is filled only when all four pass.
        if (busy) {
            OperationResult readCardInfoResult = new OperationResult();
            readCardInfoResult.setServiceCode(-1);
            readCardInfoResult.setMessage("已有业务正在进行中");
            return readCardInfoResult;
        }

        if (!GattManager.getInstance().connectRequested) {
            OperationResult readCardInfoResult = new OperationResult();
            readCardInfoResult.setServiceCode(-1);
            readCardInfoResult.setMessage("连接已断开");
            return readCardInfoResult;
        }

        busy = true;
        OperationResult readCardInfoResult = new OperationResult();
        String logText = "";
        // Every card operation resets statusCode to A001 at its start; nothing later in this class
        // changes it.
        statusCode = "A001";
        String logText2 = "";
        try {
            // The outer try of each step turns any exception into serviceCode -1 with the
            // exception text in serviceInfo; the NullPointerExceptions thrown below serve only to
            // carry that text.
            try {//打开二卡通道
                commandType = 2;

                // Test mode sends a different open-channel command. Both go through
                // runBusinessState, whereas every later step uses advanceStep.
                if (GattManager.testMode)
                    apduCommand = "0012000000";
                else
                    apduCommand = "00A40000021001";
                GattManager.getInstance().runBusinessState(1, 0);
            } catch (Exception e) {
                e.printStackTrace();
                // The cause is printed and replaced, so the caller sees only the fixed 0A01 text.
                throw new NullPointerException("0A01卡片复位异常");
            }

            //复位卡片，等待回调返回
            readStatus = 0;
            // Each step gives GattManager.scanCount, and in some steps errorCode, its own value
            // before waiting, so nothing carries over from the previous step.
            GattManager.scanCount = 0;
            startTime = System.currentTimeMillis();
            // Same wait as in connectDevice but bounded by timeoutMs: it ends when readStatus is
            // set nonzero from elsewhere, or becomes 3 after 5000 ms.
            while (readStatus == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (System.currentTimeMillis() - startTime > timeoutMs) {
                    readStatus = 3;
                }
            }

            // Any readStatus but 1, including the 3 from the timeout, fails the step before the
            // reply is looked at.
            if (readStatus != 1) {
                throw new NullPointerException("0A01卡片复位超时");
            }

            logText2 = "JL接口接收到数据：" + (lastResponse);

            // The open-channel step checks only responseOk; unlike every later step, it does not
            // require the reply to end in 9000.
            if (!responseOk) {
                throw new NullPointerException("0A01卡片复位失败");
            }
        } catch (Exception e1) {
            readCardInfoResult.setServiceCode(-1);
            logText = "e" + e1.getMessage();
            readCardInfoResult.setServiceInfo(e1.getMessage());
            busy = false;
            return readCardInfoResult;
        }

        try {
            try {//进入1001目录
                commandType = 1;
                // Frame layout: 01, then the APDU length in bytes as two hex digits, then the
                // APDU. 00A40000021001 is 14 hex characters, that is 7 bytes, which gives the
                // prefix 0107.
                GattManager.commandHex = "010700A40000021001";

                GattManager.getInstance().advanceStep(1, 0);
            } catch (Exception e) {
                e.printStackTrace();
                throw new NullPointerException("选1001异常:" + e.getMessage());
            }

            readStatus = 0;
            GattManager.scanCount = 0;
            startTime = System.currentTimeMillis();
            while (readStatus == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (System.currentTimeMillis() - startTime > timeoutMs) {
                    readStatus = 3;
                }
            }


            // Failure texts are prefixed with timeoutCode on timeout, with lastResponse when
            // responseOk is false, and with responseStatus when the reply lacks 9000, so
            // serviceInfo shows which check failed.
            if (readStatus != 1) {
                throw new NullPointerException(timeoutCode + "选1001目录超时");
            }

            if (!responseOk) {
                throw new NullPointerException(lastResponse + "选1001目录失败");
            }

            logText2 = "JL接口接收到数据：" + (lastResponse);

            if (!lastResponse.endsWith("9000")) {
                throw new NullPointerException(responseStatus + "选1001目录失败");
            }
        } catch (Exception e1) {
            readCardInfoResult.setServiceCode(-1);
            logText = "e" + e1.getMessage();
            readCardInfoResult.setServiceInfo(e1.getMessage());
            busy = false;
            return readCardInfoResult;
        }

        String file0015;
        try {
            try {//读取卡基本信息
                commandType = 1;
                // Same framing: 00B095002B is 10 hex characters, 5 bytes, hence 0105.
                GattManager.commandHex = "010500B095002B";

                GattManager.getInstance().advanceStep(1, 0);

            } catch (Exception e) {
                e.printStackTrace();
                throw new NullPointerException("选0015异常:" + e.getMessage());
            }

            readStatus = 0;
            GattManager.errorCode = 46;
            GattManager.scanCount = 1;
            startTime = System.currentTimeMillis();
            while (readStatus == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (System.currentTimeMillis() - startTime > timeoutMs) {
                    readStatus = 3;
                }
            }

            if (readStatus != 1) {
                throw new NullPointerException("选0015文件超时");
            }

            if (!responseOk) {
                throw new NullPointerException(lastResponse + "选0015文件失败");
            }

            logText2 = "JL接口接收到数据：" + (lastResponse);
            if (!lastResponse.endsWith("9000")) {
                throw new NullPointerException(responseStatus + "选0015文件失败");
            }
            // Payload is the reply minus its first two hex characters and the trailing 9000. For a
            // 92-character reply this is substring(2, 88), which yields 86 characters.
            file0015 = lastResponse.substring(2, lastResponse.length() - 4);
            logText = "file0015=" + file0015;

        } catch (Exception e1) {
            readCardInfoResult.setServiceCode(-1);
            logText = "e" + e1.getMessage();
            readCardInfoResult.setServiceInfo(e1.getMessage());
            busy = false;
            return readCardInfoResult;
        }

        int nBalance = 0;
        try {
            try {//读取卡余额
                commandType = 1;
                // 805C000204 is 5 bytes, hence the 0105 prefix.
                GattManager.commandHex = "0105805C000204";

                GattManager.getInstance().advanceStep(1, 0);

            } catch (Exception e) {
                e.printStackTrace();
                throw new NullPointerException("读余额异常" + e.getMessage());
            }

            readStatus = 0;
            GattManager.errorCode = 7;
            GattManager.scanCount = 1;
            startTime = System.currentTimeMillis();
            while (readStatus == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (System.currentTimeMillis() - startTime > timeoutMs) {
                    readStatus = 3;
                }
            }

            if (readStatus != 1) {
                throw new NullPointerException(timeoutCode + "读余额超时");
            }

            if (!responseOk) {
                throw new NullPointerException(lastResponse + "读余额失败");
            }

            logText2 = "JL接口接收到数据：" + (lastResponse);
            if (!lastResponse.endsWith("9000")) {
                throw new NullPointerException(responseStatus + "读余额失败");
            }
            // Same slicing as the 0015 read: the first two characters and the final 9000 are
            // dropped.
            String balance = lastResponse.substring(2, lastResponse.length() - 4);
            logText = "balance=" + balance;

            // Code 0 and the success message are set before parsing; if parsing throws, the catch
            // below sets serviceCode back to -1.
            readCardInfoResult.setServiceCode(0);
            readCardInfoResult.setMessage("获取卡片信息成功");

            // file0015 is cut at fixed hex offsets and must be at least 86 characters; a shorter
            // payload throws StringIndexOutOfBoundsException, which fails the whole call with -1.
            // Issuer (0–16) and plate (56–80) go through decodeGbkString, while the other fields
            // are stored as raw hex.
            cardInfo.setIssuer(DebugLog.decodeGbkString(file0015.substring(0, 16), 0, 1));
            cardInfo.setCardType(file0015.substring(16, 18));
            cardInfo.setCardVersion(file0015.substring(18, 20));
            cardInfo.setCardNo(file0015.substring(20, 40));
            cardInfo.setStartDate(file0015.substring(40, 48));
            cardInfo.setEndDate(file0015.substring(48, 56));
            cardInfo.setPlateNumber(DebugLog.decodeGbkString(file0015.substring(56, 80), 0, 1));
            cardInfo.setUserType(file0015.substring(80, 82));
            cardInfo.setPlateColor(file0015.substring(82, 86));
            // Vehicle type is always stored as 00; it is not read from the card.
            cardInfo.setVehicleType("00");

            try {
                // Hex parse: 00002710 gives 10000. Text that is not hex, or a value above
                // 7FFFFFFF, throws; the error is only printed, the balance stays 0 and the call
                // still reports success.
                nBalance = Integer.parseInt(balance, 16);
                logText = "nBalance=" + nBalance;
            } catch (Exception e) {
                e.printStackTrace();
            }
            cardInfo.setBalance(nBalance);

        } catch (Exception e1) {
            readCardInfoResult.setServiceCode(-1);
            logText = "e" + e1.getMessage();
            readCardInfoResult.setServiceInfo(e1.getMessage());
            busy = false;
            return readCardInfoResult;
        }
        // Reached only when all four steps passed, with serviceCode 0.
        busy = false;

        return readCardInfoResult;
    }

    /**
     * Runs open channel, select 1001, PIN check and load initialization in that order, returning
     * -1 at the first failure. On success serviceCode is 0, and both message and serviceInfo hold
     * a&-joined string (a_cid, a_pt, a_rnd, a_cbb, a_m1, a_on) built from the initialization
     * reply. The whole run can wait up to about 20 s.
     */
    public OperationResult loadCreditGetMac1(
            String cardi,
            int credit,
            String terminalNo,
            String pinCode,
            String procType,
            String keyIndex) {

        if (busy) {
            OperationResult getCreditMac1Result = new OperationResult();
            getCreditMac1Result.setServiceCode(-1);
            getCreditMac1Result.setMessage("已有业务正在进行中");
            return getCreditMac1Result;
        }

        if (!GattManager.getInstance().connectRequested) {
            OperationResult getCreditMac1Result = new OperationResult();
            getCreditMac1Result.setServiceCode(-1);
            getCreditMac1Result.setMessage("连接已断开");
            return getCreditMac1Result;
        }

        busy = true;
        OperationResult getCreditMac1Result = new OperationResult();
        String logText = ("");
        String logText9 = "";
        String logText2 = "";
        statusCode = "A001";
        logText = "JL接口loadCreditGetMac1() cardi=" + cardi + ", credit=" + credit + ", terminalNo=" + terminalNo + ", pinCode=" + pinCode + ", procType=" + procType + ", keyIndex=" + keyIndex;

        // The if (true) blocks only give each step its own scope; all four always run unless an
        // earlier one returns.
        if (true) {//打开二卡通道，等待回调返回
            try {
                try {
                    commandType = 2;

                    if (GattManager.testMode)
                        apduCommand = "0012000000";
                    else
                        apduCommand = "00A40000021001";
                    GattManager.getInstance().runBusinessState(1, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NullPointerException("0A01卡片复位异常");
                }

                readStatus = 0;
                GattManager.scanCount = 0;
                startTime = System.currentTimeMillis();
                while (readStatus == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (System.currentTimeMillis() - startTime > timeoutMs) {
                        readStatus = 3;
                    }
                }

                logText9 = "while end  " + readStatus;

                if (readStatus != 1) {
                    throw new NullPointerException("0A01卡片复位超时");
                }

                if (!responseOk) {
                    throw new NullPointerException("0A01卡片复位失败");
                }

                logText2 = "JL接口接收到数据：" + (lastResponse);
            } catch (Exception e) {
                getCreditMac1Result.setServiceCode(-1);
                logText = "e" + e.getMessage();

                getCreditMac1Result.setServiceInfo(e.getMessage());
                busy = false;

                return getCreditMac1Result;
            }
        }

        if (true) {//进1001目录，等待回调返回
            try {
                try {
                    commandType = 1;
                    GattManager.commandHex = "010700A40000021001";

                    GattManager.getInstance().advanceStep(1, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NullPointerException("1001异常:" + e.getMessage());
                }

                readStatus = 0;
                GattManager.scanCount = 0;
                startTime = System.currentTimeMillis();
                while (readStatus == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (System.currentTimeMillis() - startTime > timeoutMs) {
                        readStatus = 3;
                    }
                }

                logText9 = "while end  " + readStatus;

                if (readStatus != 1) {
                    throw new NullPointerException(timeoutCode + "选1001目录超时");
                }

                if (!responseOk) {
                    throw new NullPointerException(lastResponse + "选1001目录失败");
                }

                logText2 = "JL接口接收到数据：" + (lastResponse);
                if (!lastResponse.endsWith("9000")) {
                    throw new NullPointerException(responseStatus + "选1001目录失败");
                }

            } catch (Exception e) {
                getCreditMac1Result.setServiceCode(-1);
                logText = "e" + e.getMessage();

                getCreditMac1Result.setServiceInfo(e.getMessage());
                busy = false;

                return getCreditMac1Result;
            }
        }

        if (true) {//验证PIN，等待回调返回
            try {
                try {
                    commandType = 1;

                    // The PIN length goes inside the APDU and the APDU length goes in front: a
                    // 6-character pinCode is 3 bytes, making 16 hex characters in all, so the
                    // outer length is 8. The division is integer, so a 7-character pinCode also
                    // counts as 3 bytes.
                    String hex = "00200000" + DebugLog.intToHexPadded(pinCode.length() / 2, 2) + pinCode;
                    GattManager.commandHex = "01" + DebugLog.intToHexPadded(hex.length() / 2, 2) + hex;

                    GattManager.getInstance().advanceStep(1, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NullPointerException("验证PIN异常:" + e.getMessage());
                }

                // This step does not set scanCount, so it keeps the 0 left by the select-1001
                // step.
                readStatus = 0;
                startTime = System.currentTimeMillis();
                while (readStatus == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (System.currentTimeMillis() - startTime > timeoutMs) {
                        readStatus = 3;
                    }
                }

                logText9 = "while end  " + readStatus;

                if (readStatus != 1) {
                    throw new NullPointerException(timeoutCode + "验证PIN连接超时");
                }

                if (!responseOk) {
                    throw new NullPointerException(lastResponse + "验证PIN失败");
                }

                logText2 = "JL接口接收到数据：" + (lastResponse);

                if (!lastResponse.endsWith("9000")) {
                    throw new NullPointerException(responseStatus + "验证PIN失败");
                }

            } catch (Exception e) {
                getCreditMac1Result.setServiceCode(-1);
                logText = "e" + e.getMessage();

                getCreditMac1Result.setServiceInfo(e.getMessage());
                busy = false;

                return getCreditMac1Result;
            }
        }

        if (true) {//圈存初始化，等待回调返回
            try {
                try {
                    commandType = 1;

                    // procType and keyIndex are inserted as given, credit goes through
                    // intToHexPadded with width 8, and terminalNo is appended. With 2-character
                    // procType and keyIndex and a 12-character terminalNo, the APDU is 32
                    // characters, so the length passed is 16.
                    String hex = "805000" + procType + "0B" + keyIndex + DebugLog.intToHexPadded(credit, 8) + terminalNo;

                    GattManager.commandHex = "01" + DebugLog.intToHexPadded(hex.length() / 2, 2) + hex;

                    GattManager.getInstance().advanceStep(1, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NullPointerException("圈存初始化异常" + e.getMessage());
                }

                GattManager.scanCount = 1;
                GattManager.errorCode = 19;
                readStatus = 0;
                startTime = System.currentTimeMillis();
                while (readStatus == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (System.currentTimeMillis() - startTime > timeoutMs) {
                        readStatus = 3;
                    }
                }

                logText9 = "while end  " + readStatus;

                if (readStatus != 1) {
                    throw new NullPointerException(timeoutCode + "圈存初始化连接超时");
                }

                if (!responseOk) {
                    throw new NullPointerException(lastResponse + "圈存初始化失败！");
                }

                logText2 = "JL接口接收到数据：" + (lastResponse);

                if (!lastResponse.endsWith("9000")) {
                    throw new NullPointerException(responseStatus + "圈存初始化失败！");
                }

                // The payload must hold at least 32 hex characters: 0–8 is a_cbb, 8–12 a_on, 16–24
                // a_rnd and 24–32 a_m1; characters 12–16 are not used.
                String hex = lastResponse.substring(2, lastResponse.length() - 4);
                logText = "result=" + hex;

                StringBuffer sbuf = new StringBuffer();
                getCreditMac1Result.setServiceCode(0);
                getCreditMac1Result.setMessage("圈存初始化成功");
                // cardi loses its first four characters, so fewer than four makes substring throw
                // and the call fail with -1; a_pt is the credit in decimal.
                sbuf.append("a_cid=" + cardi.substring(4));
                sbuf.append("&a_pt=" + credit);
                sbuf.append("&a_rnd=" + hex.substring(16, 24));
                int a_cbb = 0;
                try {
                    // Parsed as hex, so 00002710 gives a_cbb=10000; on a parse error the trace is
                    // printed and 0 is reported.
                    a_cbb = Integer.parseInt(hex.substring(0, 0 + 8), 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sbuf.append("&a_cbb=" + a_cbb);
                sbuf.append("&a_m1=" + hex.substring(24, 24 + 8));
                sbuf.append("&a_on=" + hex.substring(8, 8 + 4));
                getCreditMac1Result.setServiceInfo(sbuf.toString());
                // message is overwritten with the same string as serviceInfo, replacing 圈存初始化成功.
                getCreditMac1Result.setMessage(sbuf.toString());

            } catch (Exception e) {
                getCreditMac1Result.setServiceCode(-1);
                logText = "e" + e.getMessage();

                getCreditMac1Result.setServiceInfo(e.getMessage());
                busy = false;

                return getCreditMac1Result;
            }
        }

        busy = false;
        return getCreditMac1Result;
    }

    /**
     * Sends one command only and opens no channel and selects no directory, so the card is in
     * whatever state earlier calls such as loadCreditGetMac1 left it. serviceCode is 0 with the
     * first 8 payload hex characters as message, or -1 with the error text in serviceInfo.
     */
    public OperationResult loadCreditWriteCard(
            String mac2) {

        if (busy) {
            OperationResult writeCreditCardResult = new OperationResult();
            writeCreditCardResult.setServiceCode(-1);
            writeCreditCardResult.setMessage("已有业务正在进行中");
            return writeCreditCardResult;
        }

        if (!GattManager.getInstance().connectRequested) {
            OperationResult writeCreditCardResult = new OperationResult();
            writeCreditCardResult.setServiceCode(-1);
            writeCreditCardResult.setMessage("连接已断开");
            return writeCreditCardResult;
        }

        busy = true;
        OperationResult writeCreditCardResult = new OperationResult();
        statusCode = "A001";

        if (true) {//写卡，等待回调返回
            try {
                try {
                    commandType = 1;

                    // mac2 is appended as given after a fixed header: a 22-character mac2 makes a
                    // 32-character APDU, so the length passed is 16.
                    String hex = "805200000B" + mac2;
                    GattManager.commandHex = "01" + DebugLog.intToHexPadded(hex.length() / 2, 2) + hex;

                    GattManager.getInstance().advanceStep(1, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NullPointerException("写卡异常:" + e.getMessage());
                }

                // Same scanCount and errorCode values as the balance read in readCardInfo.
                GattManager.scanCount = 1;
                GattManager.errorCode = 7;
                readStatus = 0;
                startTime = System.currentTimeMillis();
                while (readStatus == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (System.currentTimeMillis() - startTime > timeoutMs) {
                        readStatus = 3;
                    }
                }

                if (readStatus != 1) {
                    throw new NullPointerException(timeoutCode + "写卡连接超时");
                }

                if (!responseOk) {
                    throw new NullPointerException(lastResponse + "写卡失败");
                }

                if (!lastResponse.endsWith("9000")) {
                    throw new NullPointerException(responseStatus + "写卡失败");
                }

                // Even after a 9000 reply, a payload shorter than 8 characters makes substring
                // throw at the next step, so the call fails with -1.
                String hex = lastResponse.substring(2, lastResponse.length() - 4);

                writeCreditCardResult.setServiceCode(0);
                writeCreditCardResult.setMessage(hex.substring(0, 8));

            } catch (Exception e) {
                writeCreditCardResult.setServiceCode(-1);
                writeCreditCardResult.setServiceInfo(e.getMessage());
                busy = false;

                return writeCreditCardResult;
            }
        }

        busy = false;
        return writeCreditCardResult;
    }

    /**
     * Runs open channel, select 3F00 and the owner record read, then fills cardOwnerInfo. Unlike
     * the other card operations it selects 3F00, not 1001.
     */
    public OperationResult readCardOwnerRecord(
            String pinCode,
            CardOwner cardOwnerInfo) {

        if (busy) {
            OperationResult readCardOwnerResult = new OperationResult();
            readCardOwnerResult.setServiceCode(-1);
            readCardOwnerResult.setMessage("已有业务正在进行中");
            return readCardOwnerResult;
        }

        if (!GattManager.getInstance().connectRequested) {
            OperationResult readCardOwnerResult = new OperationResult();
            readCardOwnerResult.setServiceCode(-1);
            readCardOwnerResult.setMessage("连接已断开");
            return readCardOwnerResult;
        }

        busy = true;
        OperationResult readCardOwnerResult = new OperationResult();
        statusCode = "A001";

        if (true) {//打开二卡通道，等待回调返回
            try {
                try {
                    commandType = 2;

                    if (GattManager.testMode)
                        apduCommand = "0012000000";
                    else
                        apduCommand = "00A40000021001";
                    GattManager.getInstance().runBusinessState(1, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NullPointerException("0A01卡片复位异常");
                }

                readStatus = 0;
                GattManager.scanCount = 0;
                startTime = System.currentTimeMillis();
                while (readStatus == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (System.currentTimeMillis() - startTime > timeoutMs) {
                        readStatus = 3;
                    }
                }

                if (readStatus != 1) {
                    throw new NullPointerException("0A01卡片复位超时");
                }

                if (!responseOk) {
                    throw new NullPointerException("0A01卡片复位失败");
                }

            } catch (Exception e) {
                readCardOwnerResult.setServiceCode(-1);
                readCardOwnerResult.setServiceInfo(e.getMessage());
                busy = false;

                return readCardOwnerResult;
            }
        }

        if (true) {//进3F00目录，等待回调返回
            try {
                try {
                    commandType = 1;
                    // 00A40000023F00 is 14 hex characters, 7 bytes, hence 0107.
                    GattManager.commandHex = "010700A40000023F00";

                    GattManager.getInstance().advanceStep(1, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NullPointerException("选3F00文件异常:" + e.getMessage());
                }

                readStatus = 0;
                GattManager.scanCount = 1;
                startTime = System.currentTimeMillis();
                while (readStatus == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (System.currentTimeMillis() - startTime > timeoutMs) {
                        readStatus = 3;
                    }
                }

                if (readStatus != 1) {
                    throw new NullPointerException(timeoutCode + "选3F00文件连接超时");
                }

                if (!responseOk) {
                    throw new NullPointerException(lastResponse + "选3F00文件失败");
                }

                if (!lastResponse.endsWith("9000")) {
                    throw new NullPointerException(responseStatus + "选3F00文件失败");
                }

            } catch (Exception e) {
                readCardOwnerResult.setServiceCode(-1);
                readCardOwnerResult.setServiceInfo(e.getMessage());
                busy = false;

                return readCardOwnerResult;
            }
        }

        if (true) {//读持卡人信息，等待回调返回
            try {
                try {
                    commandType = 1;

                    // 00B0960037 is 5 bytes, hence 0105; the error texts for this step call the
                    // file 0016.
                    GattManager.commandHex = "010500B0960037";

                    GattManager.getInstance().advanceStep(1, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NullPointerException("选0016文件异常:" + e.getMessage());
                }

                readStatus = 0;
                GattManager.scanCount = 1;
                startTime = System.currentTimeMillis();
                while (readStatus == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (System.currentTimeMillis() - startTime > timeoutMs) {
                        readStatus = 3;
                    }
                }

                if (readStatus != 1) {
                    throw new NullPointerException(timeoutCode + "选0016文件连接超时");
                }

                if (!responseOk) {
                    throw new NullPointerException(lastResponse + "选0016文件失败");
                }

                if (!lastResponse.endsWith("9000")) {
                    throw new NullPointerException(responseStatus + "选0016文件失败");
                }

                // Payload is the reply minus its first two characters and the trailing 9000, as in
                // the other reads.
                String hex = lastResponse.substring(2, lastResponse.length() - 4);

                readCardOwnerResult.setServiceCode(0);
                readCardOwnerResult.setMessage("读持卡人信息成功");
                // count walks the payload: ownerId 0–2, staffId 2–4, name 4–44, license number
                // 44–108, license type 108–110. The payload therefore needs at least 110 hex
                // characters, and name and license number go through decodeGbkString.
                int count = 0;
                cardOwnerInfo.setOwnerId(hex.substring(count, count + 2));count += 2;
                cardOwnerInfo.setStaffId(hex.substring(count, count + 2));count += 2;

                cardOwnerInfo.setOwnerName(DebugLog.decodeGbkString(hex.substring(count, count + 40), 0, 1));count += 40;
                cardOwnerInfo.setOwnerLicenseNumber(DebugLog.decodeGbkString(hex.substring(count, count + 64), 0, 1));count += 64;
                String a_adt = hex.substring(count, count + 2);count += 2;
                cardOwnerInfo.setOwnerLicenseType(a_adt);
            } catch (Exception e) {
                readCardOwnerResult.setServiceCode(-1);
                readCardOwnerResult.setServiceInfo(e.getMessage());
                busy = false;

                return readCardOwnerResult;
            }
        }

        busy = false;
        return readCardOwnerResult;
    }

    /**
     * Reset to A001 by every card operation; no other value is assigned in this class.
     */
    public static String statusCode = "";
    public static boolean readerReady;
    /**
     * Read by every step once readStatus is 1 but never assigned here, so each step sees the value
     * last stored from outside.
     */
    public static boolean responseOk;
    /**
     * Prefix of the failure text when a reply does not end in 9000; only read in this class.
     */
    public static String responseStatus = "";
    /**
     * Prefixed to timeout messages of the select-1001, balance, PIN, load and write steps, as in
     * 1000选1001目录超时; the open-channel, 0015 and 3F00-record timeouts use other texts.
     */
    public static String timeoutCode = "1000";

}
