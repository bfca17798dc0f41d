/*
 * Drives a Bluetooth LE link to one chosen device through three state machines on a singleton.
 * runConnectState scans, connects, discovers the fee9 service and enables notifications;
 * runBusinessState packs ObuCardSession.statusCode and apduCommand into a message list and sends
 * its packets from a timer; advanceStep splits commandHex into APDUs and runs each through the
 * business flow. Each machine takes a (nGoon, next_step) pair and advances only when forced or
 * when its step already matches, so asynchronous callbacks resume at the right place. One Timer
 * running a StepTask, chosen by retryTaskType, carries scan and connect timeouts, retries and
 * packet pacing. Replies come in through gattCallback, are parsed by MessageBuilder and passed to
 * ResponseHandler, while handleResult turns outcomes into ObuCardSession's static flags.
 */
package app.bluetooth;

import app.obu.ResponseHandler;
import protocol.message.MessageBean;
import protocol.message.MessageBuilder;
import protocol.message.MessageList;
import app.ble2.BleScanner;
import app.ble2.DebugLog;
import app.ble2.Logger;
import etc.obu.service.ObuCardSession;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class GattManager {
	// 连接超时时间（毫秒）
	public static int connectTimeout = 5000;
	/**
	 * Set to 1 when initialisation reaches stage 8 and to 0 in stages 9 and 99.
	 */
	public static int cardState;
	/**
	 * Current state of runBusinessState; static, unlike stage and step.
	 */
	public static int businessState;
    /**
     * Sends runBusinessState into the polling state 4 after the last packet and changes the APDU
     * sent in stage 9.
     */
    public static boolean testMode;
	public static int scanCount;
    /**
     * Hex text of the last notification, handed to MessageBuilder.
     */
    private String receivedMessage = "";
    // 本地连接对象
    public BluetoothDevice device = null;
    /**
     * True from stage 8 until a retry gives up or stage 9 or 99 runs; scheduleTask reads it to
     * pick the packet timer rate.
     */
    public boolean ready = false;
    //发送的消息总个数
    public int totalCount = 0;
    //响应成功消息总个数
    public int receivedCount = 0;
    /**
     * Replies of the current advanceStep batch, joined in send order.
     */
    public StringBuilder responseBuffer;
    /**
     * Input to advanceStep step 0: a count byte, then that many length-prefixed APDUs, as hex.
     */
    public static String commandHex = "";
    public static int errorCode;
	/**
	 * Together with lastTime, stamps writes and replies; onDataReceived logs currentTime minus
	 * lastTime as the reply delay.
	 */
	public static long currentTime;
	public static long lastTime;
    /**
     * Packets of the message being sent, shared by runBusinessState and the timer thread in
     * StepTask.
     */
    public static MessageList session;
    private BluetoothGatt gatt = null;
    private boolean connected = false;
    /**
     * advanceStep sends nothing unless this is true; a disconnect clears it.
     */
    public boolean connectRequested = false;
    private Timer timer = null;
	private TimerTask timerTask = null;
    private static final String logTag = "a";
	public int step;

    /**
     * APDUs of the batch not yet sent; the head is removed once handed to runBusinessState.
     */
    public List<String> pendingApdus;
    /**
     * Connect retries used; reset in stages 0 and 1 and on a first connectGatt.
     */
    private int retryCount = 0;
    /**
     * Chooses what StepTask.run does: 0 connect timeout, 1 scan timeout, 2 packet send, 3 reply
     * timeout.
     */
    private  int retryTaskType = 0;
    /**
     * Written by handleResult before it resumes advanceStep step 2: 0 when the APDU succeeded, 1
     * when it failed.
     */
    private  int resultFlag = 0;

    public int stage;
    public int recordIndex = 0;

    private Context context;

    // 定时任务：根据 retryTaskType 处理扫描超时、连接重试和分包发送
    private class StepTask extends TimerTask {

        /**
         * Runs on the Timer thread, repeating at the period scheduleTask chose.
         */
        public void run() {
            if (retryTaskType == 1) {
				BleScanner.stopScan(scanCallback);
				cancelTimer();
				ObuCardSession.connectStatus = 2;
				runConnectState(1, 99);
			} else if (retryTaskType == 0) {
                // Each retry re-enters stage 2, which reschedules this timer and connects again;
                // after three retries the link is reported as failed.
                if (retryCount < 3) {
					Logger.logDebug("连接超时，重试！ ");
                    ++retryCount;
                    runConnectState(1, 2);
                } else {
                    Logger.logDebug("连接超时，重试结束！ ");
                    cancelTimer();
                    ready = false;
                    // A timeout while waiting at stage 3 with connectStarted 2 is reported as
                    // connectStatus 2, the same as a missed scan; any other exhausted retry is 3.
                    if (stage == 3  && ObuCardSession.connectStarted == 2) {
                        ObuCardSession.connectStatus = 2;
                    } else
                        ObuCardSession.connectStatus = 3;
                    runConnectState(1, 99);
                }
			} else if (retryTaskType == 2) {
               // Once the session has no packet left to send, the business flow moves to failure
               // state 9.
               if(session.isExhausted()){
                   cancelTimer();
                   runBusinessState(1, 9);
               }
               else{
                   // Sends the packet at the cursor and records its sequence in CodeHolder before
                   // counting the attempt.
                   getInstance().sendData(DebugLog.parseHexBytes(session.describeBean(session.getCursor())));
                   CodeHolder.setSharedCode(session.getBean(session.getCursor()).getSequence());
                   CodeHolder.getInstance().setCode(session.getBean(session.getCursor()).getSequence());
                   session.incrementAttempts();
                   session.finishIfComplete();
               }
            } else if (retryTaskType == 3) {
				// Reply timeout armed after the last packet: moves the business flow to failure
				// state 10.
				cancelTimer();
				runBusinessState(1, 10);
			}
        }
    }
    /**
     * Moves scan results to the thread whose looper this Handler was created on; message 1 resumes
     * runConnectState only if it is still waiting at stage 1.
     */
    public Handler handler = new Handler()
	{
		public void handleMessage(Message paramMessage)
		{
			switch(paramMessage.what)
			{
			case 1:
				runConnectState(0, 1);
				break;
			default:
				break;
			}
			super.handleMessage(paramMessage);
		}
	};

    /**
     * 蓝牙搜索回调
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice deviceTmp, final int rssi,
                             byte[] scanRecord) {

            // Devices without a name are skipped; only the device given to setDevice stops the
            // scan and continues the connect flow.
            if(deviceTmp.getName()==null)
            	return;
            if (deviceTmp.equals(device)) {

                BleScanner.stopScan(scanCallback);
                Message msgMessage = new Message();
                msgMessage.what = 1;
                handler.sendMessage(msgMessage);
            }
        }
    };
    /**
     * Enables the next collected notify characteristic and returns true once notifyIndex has
     * passed the whole list; onDescriptorWrite calls it, so descriptor writes run one after
     * another.
     */
    public static boolean enableNextNotification(final BluetoothGatt gatt, boolean enable) {
        if (notifyIndex == notifyCharacteristics.size())
            return true;

        BluetoothGattCharacteristic notifyCharacteristic = notifyCharacteristics.get(notifyIndex++);
        return enableNotification(gatt, notifyCharacteristic, enable);
    }

    /**
     * Last writable characteristic found in the fee9 service; writeData needs service discovery to
     * have set it.
     */
    private static BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Maps an outcome type and a conFlag (usually ObuCardSession.commandType) onto ObuCardSession
     * flags; with conFlag 1, types 1 and 3 instead resume advanceStep at step 2 with resultFlag
     * set.
     */
    public void handleResult(int conFlag, int type, String errCode, String apduResponse) {
		String str2 = "conFlag=" + conFlag + ",type=" + type;
		switch (type) {
			case 1:
				// conFlag 0 is a plain success.
				if (conFlag == 0) {
					ObuCardSession.responseOk = true;
					ObuCardSession.readStatus = 1;
					ObuCardSession.connectStatus = 1;
					return;
				}
				if (conFlag == 1) {
					resultFlag = 0;
					advanceStep(1, 2);
					return;
				}
				// Any other conFlag, such as the 2 that advanceStep sets for its final report,
				// breaks out to set readStatus 1.
				ObuCardSession.responseOk = true;
				break;

			case 2:
				ObuCardSession.responseOk = true;
				ObuCardSession.readStatus = 1;
				ObuCardSession.connectStatus = 1;
				return;

			// Type 3 is a failure; with conFlag 0 it also sets connectStatus 3.
			case 3:
				if (conFlag == 0) {
					ObuCardSession.responseOk = false;
					ObuCardSession.readStatus = 2;
					ObuCardSession.connectStatus = 3;
					return;
				}
				if (conFlag == 1) {
					resultFlag = 1;
					advanceStep(1, 2);
					return;
				}
				ObuCardSession.responseOk = false;
				ObuCardSession.readStatus = 2;
				return;

			// Type 4 is the failure report from stage 99 and always leaves connectStatus 2.
			case 4:
				ObuCardSession.responseOk = false;
				ObuCardSession.readStatus = 2;
				ObuCardSession.connectStatus = 2;
				return;

			// Type 5 comes from advanceStep when no connection was requested.
			case 5:
				ObuCardSession.responseOk = true;
				break;

			// Type 6 is the read failure from business state 8.
			case 6:
				if (conFlag == 0) {
					ObuCardSession.responseOk = false;
					ObuCardSession.readStatus = 2;
					ObuCardSession.connectStatus = 3;
					return;
				}
				ObuCardSession.responseOk = false;
				break;

			default:
				return;
		}
		// Reached only by the breaks from types 1, 5 and 6.
		ObuCardSession.readStatus = 1;
    }

    /**
     * Filled in onServicesDiscovered and walked by notifyIndex.
     */
    private static ArrayList<BluetoothGattCharacteristic> notifyCharacteristics = new ArrayList<BluetoothGattCharacteristic>();

    /**
     * Returns false when gatt is null or the characteristic has no configuration descriptor,
     * otherwise the result of the descriptor write.
     */
    private static boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable) {

        if (gatt == null) return false;

        gatt.setCharacteristicNotification(characteristic, enable);
        try {
        // 0x2902 is the standard Client Characteristic Configuration descriptor; writing
        // ENABLE_NOTIFICATION_VALUE to it makes the peripheral send notifications.
        BluetoothGattDescriptor clientConfig=characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (clientConfig == null)
                return false;

        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return  gatt.writeDescriptor(clientConfig);
        } catch (NullPointerException neExc) {
            neExc.printStackTrace();
        } catch (IllegalArgumentException iaExc) {
            iaExc.printStackTrace();
        }
        return true;
    }

    /**
     * Index of the next characteristic to enable, shared by onServicesDiscovered and
     * enableNextNotification.
     */
    private static byte notifyIndex = 0;

    /**
     * Writes one packet through the singleton's gatt and ignores a null array; the time stamps let
     * onDataReceived measure the reply delay.
     */
    private static void  writeData(byte[] content){

        if(content == null)return;
        DebugLog.appendLogToFile("向设备发送的数据-------->" +DebugLog.bytesToHexString(content));
		currentTime = System.currentTimeMillis();
		lastTime = currentTime;
        writeCharacteristic.setValue(content);
        getInstance().gatt.writeCharacteristic(writeCharacteristic);

    }

    private GattManager() {
    }

	private static GattManager instance;
	// 获取实例
	public static GattManager getInstance() {
		if (instance == null) {
			synchronized (GattManager.class) {
				if (instance == null) {
					instance = new GattManager();
				}
			}
		}
		return instance;
	}

    public void reset() {

    }

    // 解析 commandHex 中的 APDU 列表并逐条发送，汇总各条响应
    public void advanceStep(int nGoon,int next_step) {

        boolean bFinish;
        // A nonzero nGoon forces the step; with nGoon 0 the call runs only when step already
        // equals next_step, so a stale call is ignored.
        if (nGoon != 0)
            step = next_step;
        if (next_step != step)
            return;
        // Steps that break go straight on to the next step; steps that return wait for
        // handleResult to call advanceStep(1, 2).
        while (true) {
            switch (step) {
                case 0:
                    // Without a connection request the batch is not sent and handleResult type 5
                    // is reported.
                    if (!connectRequested) {
                        handleResult(ObuCardSession.commandType, 5, "", "");
                        return;
                    }
                    byte[] data = DebugLog.hexToBytes(commandHex);
                    recordIndex = 0;
                    // The count byte is read signed, so a count of 0x80 or more gives a negative
                    // total and no APDUs are parsed.
                    totalCount = data[recordIndex];
                    receivedCount = 0;
                    responseBuffer = new StringBuilder();
                    pendingApdus = new ArrayList<String>();
                    recordIndex = 0;
                    int startPos = 1;
                    int len;
                    // 每条 APDU 以一个长度字节开头
                    while ( recordIndex < totalCount ) {
                        // The length byte is unsigned, so an APDU of 128 bytes or more keeps its length.
                        len = data[startPos++] & 0xFF;
                        // Example: bytes 02 02 AA BB 01 CC give two APDUs, one from AA BB and one
                        // from CC, leaving startPos at 6.
                        pendingApdus.add(DebugLog.bytesToHexRange(data, startPos, len));
                        ++recordIndex;
                        startPos += len;
                    }
                    step = 1;
                    break;
                case 1:
                    // An empty list skips sending and goes straight to step 2.
                    bFinish = pendingApdus.isEmpty();
                    step = 2;
                    if (bFinish) {
                        break;
                    }
                    // The APDU goes through ObuCardSession.apduCommand to business state 0, which
                    // packs it; the batch then waits at step 2.
                    ObuCardSession.apduCommand = pendingApdus.get(0);
                    runBusinessState(1, 0);
                    pendingApdus.remove(0);
                    return;
                case 2:
                    // A failed APDU ends the batch; commandType 2 makes handleResult take its
                    // generic failure path (responseOk false, readStatus 2) instead of coming back
                    // here.
                    if (resultFlag != 0) {
                        ObuCardSession.commandType = 2;
                        handleResult(ObuCardSession.commandType, 3, "", "");
                        return;
                    }
					++receivedCount;
                    // Each reply in ObuCardSession.lastResponse is appended in send order.
                    responseBuffer.append(ObuCardSession.lastResponse);
                    if (pendingApdus.isEmpty()) {
                        //最后一条
                        String result = DebugLog.padHexString(Integer.toHexString(receivedCount),1) + responseBuffer.toString();
						// Setting commandType 2 keeps handleResult type 1 from calling advanceStep
						// again, so the batch ends with responseOk true and readStatus 1, and
						// lastResponse holds all replies joined.
						ObuCardSession.commandType = 2;
                        ObuCardSession.lastResponse = responseBuffer.toString();
                        handleResult(ObuCardSession.commandType, 1, ObuCardSession.statusCode, result);
                        return;
                    }
                    // More APDUs are pending, so the loop goes back to send the next one.
                    step = 1;
                    break;

                default:
                    return;
            }
        }
    }



    /**
     * Target device matched by the scan callback and named in stage 2; it must be set before
     * runConnectState runs.
     */
    public void setDevice(BluetoothDevice scanedDevice)
    {
        this.device = scanedDevice;
    }



    /**
     * Converts a notification to hex, logs the delay since the last write and lets MessageBuilder
     * parse it; a MessageBean passes its content to ResponseHandler, and a MessageList passes its
     * joined content and then clears the builder's pending data.
     */
    public void onDataReceived(final BluetoothGatt gatt, final byte[] value) {
  		this.receivedMessage = DebugLog.bytesToHexString(value);
  		currentTime = System.currentTimeMillis();
  		Logger.logDebug("应答时间t1=" + (currentTime - lastTime));
        DebugLog.appendLogToFile("设备返回数据<--------" +receivedMessage);
  		lastTime = currentTime;
        Object obj = null;
        try {
            // A parse exception or a null result drops this notification without calling
            // ResponseHandler.
            obj = MessageBuilder.parseMessage(this.receivedMessage);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (obj == null) {
            return;
        }
        if (obj instanceof MessageBean) {
            try {
                ResponseHandler.getInstance().handleResponse(((MessageBean) obj).getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (obj instanceof MessageList) {
            try {
                ResponseHandler.getInstance().handleResponse(((MessageList) obj).concatContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
			MessageBuilder.clearPending();
        }

    }

    /**
     * Android GATT callbacks; they resume runConnectState at stages 3 and 5 and feed notifications
     * to onDataReceived.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
		{
			Logger.logInfo(logTag, "onCharacteristicChanged");
			byte[] value = characteristic.getValue();
			onDataReceived(gatt,value);

		}
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			Logger.logInfo(logTag, "onCharacteristicWrite");
			// Restamps lastTime when the write completes, so the logged reply delay is measured
			// from this point.
			currentTime = System.currentTimeMillis();
			lastTime = currentTime;
			if (status != BluetoothGatt.GATT_SUCCESS ) {
				Logger.logInfo(logTag, "Send failed!!!!");
			}
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			Logger.logInfo(logTag, "onConnectionStateChange : "+status + "  newState : "+newState);
			// runConnectState(0, 3) acts only if stage 2 has already set stage 3.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 连接成功，则开启服务的发现
                runConnectState(0, 3);
                Logger.logDebug("onConnectionStateChange: " + "STATE_CONNECTED");
				DebugLog.appendLogToFile("连接成功回调+++++++++++");
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				DebugLog.appendLogToFile("连接失败回调-----------");
                Logger.logDebug("onConnectionStateChange: " + "STATE_DISCONNECTED");
                // A disconnect during a requested batch is reported as a failure with conFlag 2
                // (responseOk false, readStatus 2).
                if (connectRequested) {
                    handleResult(2, 3, "", "");
                }
                // The closed gatt can't connect again, so stage 2 is told to make a new one.
                GattManager.this.gatt.close();
                ObuCardSession.connectStarted = 2;
                connectRequested = false;
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			Logger.logInfo(logTag, "onDescriptorWrite");
			// Each completed descriptor write starts the next notification enable.
			enableNextNotification(gatt,true);
		}

		/**
		 * 发现设备服务
		 */
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Logger.logDebug("onServicesDiscovered");
			// If the fee9 service or the service list is missing, connected stays false and stage
			// stays at 5, leaving the connect timer armed in stage 2 to retry or give up.
			List<BluetoothGattService> gattServices = gatt.getServices();
			BluetoothGattService bluetoothGattService = gatt
				.getService(UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb"));
			if (gattServices == null || bluetoothGattService == null) {
				connected = false;
				return;
			}
			//查找写通道和通知通道
			List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
			// Every characteristic with notify is collected; among the writable ones, the last in
			// the list becomes writeCharacteristic.
			for (BluetoothGattCharacteristic characteristic : characteristics) {
				int props = characteristic.getProperties();
				if ((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
					notifyCharacteristics.add(characteristic);
				}

				if ((props & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
					writeCharacteristic  = characteristic;
				}
			}
			if (notifyCharacteristics.size() < 1) {
				connected = false;
				return;
			}
			connected = true;
			// Only the first notification is enabled here and onDescriptorWrite enables the rest;
			// runConnectState(0, 5) moves on without waiting for those writes.
			enableNotification(gatt, notifyCharacteristics.get(notifyIndex++), true);
			runConnectState(0, 5);
			servicesPending = false;

		}

    };

	public void setContext(Context context) {
        // Keeps the first context stored; later calls change nothing, and stage 2 passes it to
        // connectGatt.
        if (GattManager.getInstance().context == null)
            GattManager.getInstance().context = context;
    }
    public void sendData(byte[] data) {
        // Packets are written only after service discovery has set connected; otherwise the data
        // is dropped.
        if (connected && data != null) {
            writeData(data);
        }
    }

    private boolean servicesPending;
    // 关闭旧连接，下次连接重新 connectGatt
    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connected = false;
    }

    public void disconnect() {
        // Unlike close, this keeps the gatt object, and connected is cleared even when disconnect
        // throws.
        try {
            if (gatt != null) {
                gatt.disconnect();
            }
            Logger.logDebug("Connnect closed.");
        } catch (Exception e) {
            Logger.logDebug("Close failed -> " + e.getMessage());
        } finally {
            connected = false;
        }
    }

    // 业务发送流程：组包后按定时器分包发送
	public void runBusinessState(int nGoon,int next_step){
		// Same gating as advanceStep: a nonzero nGoon forces businessState, otherwise only a
		// matching state runs.
		if (nGoon != 0)
			businessState = next_step;
		if (next_step != businessState)
			return;
        while (true) {
            switch (businessState) {
                // State 0 packs statusCode and apduCommand into the session; in testMode the
                // package index is raised first.
                case 0:
                    currentTime = System.currentTimeMillis();
					lastTime = currentTime;
                    try {
                        if(testMode)
                        MessageBuilder.incrementPackageIndex();
                        session = MessageBuilder.buildMessages(ObuCardSession.statusCode, ObuCardSession.apduCommand);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    businessState = 1;
                    break;
                case 1:
                    // The 300 ms type 2 timer sends the packets from the timer thread while the
                    // flow waits at state 2.
                    scheduleTask( 300, 2);
                    businessState = 2;
                    return;
                case 2:
                    // State 2 runs again on a later call with step 2; while packets remain, the
                    // cursor advances and pacing restarts.
                    if (session.hasNext()) {
						session.advance();
                        cancelTimer();
                        scheduleTask( 300, 2);
                        return;
					}
                    // After the last packet, normal mode waits 1000 ms; unless state 3 has
                    // cancelled the timer by then, StepTask reports failure through state 10.
                    if(!testMode){
                        cancelTimer();
                        scheduleTask( 1000, 3);
                        return;
                    }
                    businessState = 4;
                    break;
                // State 3 reports success with the reply in lastResponse; with commandType 1 this
                // resumes advanceStep.
                case 3:
                    currentTime = System.currentTimeMillis();
					lastTime = currentTime;
                    cancelTimer();
                    handleResult(ObuCardSession.commandType, 1, ObuCardSession.statusCode, ObuCardSession.lastResponse);
                    return;
                case 4:
                    cancelTimer();
                    // testMode polling: once readerReady is set the flow stops, otherwise a
                    // message of "AA" plus currentPack is built and sent again at 300 ms.
                    if(ObuCardSession.readerReady) {
                        ObuCardSession.readerReady = false;
                        return;
                    }
                    try {
                        session = MessageBuilder.buildMessages("AA"+MessageBuilder.currentPack, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    scheduleTask(300, 2);
                    return;
                case 5:
                    cancelTimer();
                    return;
                // State 8 reports a read failure as handleResult type 6.
                case 8:
                    cancelTimer();
                    handleResult(ObuCardSession.commandType, 6, "读卡失败", "");
                    return;
                // State 9 (packets used up) and state 10 (reply timeout) both report failure as
                // type 3.
                case 9:
                case 10:
                    cancelTimer();
                    handleResult(ObuCardSession.commandType, 3, "", "");
                    return;
                default:
                    return;
                }
        }
    }

    // 连接流程：扫描、连接、发现服务、初始化
    public void runConnectState(int nGoon, int next_step) {
        // A nonzero nGoon forces the stage; otherwise the call runs only if the stage already
        // matches next_step.
        if (nGoon != 0) {
            stage = next_step;
        }
        if (next_step != this.stage) {
            return;
        }
        String send = "";
        while (true) {
            switch (this.stage) {
                // Stage 0 closes any old gatt, starts scanning and arms a 3 s type 1 timer; the
                // scan callback resumes at stage 1 through the handler, and the timer ends at
                // stage 99.
                case 0:
                    retryCount = 0;
                    if (gatt != null)
                        gatt.close();
                    // 扫描蓝牙设备
                    BleScanner.startScan(scanCallback);
                    //当连接设备无法搜索或者无法连接时，关闭连接退出。
                    scheduleTask(3000, 1);
                    stage = 1;
                    return;
                case 1:
                    // Stage 1 resets retries and goes straight on to connecting.
                    stage = 2;
                    retryCount = 0;
                    break;
                case 2:
                    //当连接设备无法搜索或者无法连接时，关闭连接退出。
                    scheduleTask(connectTimeout, 0);
                    // 发送连接请求
                    Logger.logDebug("正在连接 " + device.getName() + " [" + device.toString() + "]");
                    // connectStarted 1 means a first connect, 3 means a gatt that has connected
                    // before and can reconnect with connect(), and any other value closes and
                    // recreates the gatt.
                    if (ObuCardSession.connectStarted == 1) {
                        retryCount = 0;
                        ObuCardSession.connectStarted = 2;
                        gatt = device.connectGatt(context, false, gattCallback);
                        send="第一次连接connectGatt ";
                    }
                    else if (ObuCardSession.connectStarted == 3) {
                        gatt.connect();
                        send="连接connect()";
                    }
                    else {
                        if (gatt != null)
                            gatt.close();
                        gatt = device.connectGatt(context, false, gattCallback);
                        send="连接connectGatt() ";
                    }
                    // Stage 3 is resumed by onConnectionStateChange when the link comes up.
                    stage = 3;
                    Logger.logDebug(send);
                    return;
                case 3:
                    // Clears the last sequence MessageBuilder saw and marks the gatt as reusable
                    // for later retries.
                    stage = 4;
                    MessageBuilder.lastSequence ="";
                    ObuCardSession.connectStarted = 3;
                    break;
                case 4:
                    // Discovery is asynchronous; onServicesDiscovered resumes at stage 5.
                    gatt.discoverServices();
                    stage = 5;
                    return;
                case 5:
                    stage = 6;
                    break;
                case 6:
                    // connected is set by onServicesDiscovered; without it the flow goes back to
                    // stage 2 to connect again.
                    if (this.connected) {
                        this.stage = 8;
							DebugLog.appendLogToFile("app 初始化成功");
                            Logger.logDebug("Qpp 初始化成功");
                    } else {
                        this.stage = 2;
                        DebugLog.appendLogToFile("app 初始化失败");
                        Logger.logDebug("Qpp 初始化失败");
                    }
                    break;
                case 8:
                    try {
                        // Stage 8 marks the link ready and sends the initial command (status 0000,
                        // APDU FF) through the business flow; because ready is already true, that
                        // message is paced 500 ms then every 800 ms.
                        ready = true;
                        cardState = 1;
                        ObuCardSession.statusCode = "0000";
                        ObuCardSession.apduCommand = "FF";
                        runBusinessState(1, 0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 9:
                    // Stage 9 sends the card command with status A001; its APDU depends on
                    // testMode.
                    cancelTimer();
                    ready = false;
                    ObuCardSession.commandType = 0;
                    cardState = 0;
					ObuCardSession.statusCode = "A001";
					ObuCardSession.apduCommand = !testMode ? "00A40000021001" : "0012000000";
					runBusinessState(1, 0);
					return;
                case 99:
                    // Stage 99 reports failure as handleResult(0, 4): responseOk false, readStatus
                    // 2, connectStatus 2.
                    cancelTimer();
                    ready = false;
                    cardState = 0;
                    if (ObuCardSession.connectStatus == 2) {
                        String str = "找不到设备" + device.getName() + "[" + device.getAddress() + "]";
                    }
                    handleResult(0, 4, "", "");
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Replaces any running timer with a new StepTask for taskType. Type 2 starts at once and
     * repeats every periodMs before the link is ready, and once ready starts after 500 ms and
     * repeats every 800 ms; other types first fire after periodMs and repeat at that period, so
     * scheduleTask(3000, 1) fires every 3 s until cancelled.
     */
    public int scheduleTask(int periodMs, int taskType) {
        cancelTimer();
        timerTask = new StepTask();
        timer = new Timer();
        retryTaskType = taskType;
        if (timerTask.scheduledExecutionTime() < 1L) {
            if (taskType == 2) {
                if (this.ready == false) {
                    timer.schedule(timerTask, 0L, periodMs);
                } else {
                    timer.schedule(timerTask, 500L, 800L);
                }
            } else {
                timer.schedule(timerTask, periodMs, periodMs);
            }
            return 0;
        }
        return 1;
    }

    /**
     * Cancels, purges and drops the task and timer; it also works when nothing is scheduled, and
     * it always returns 0.
     */
    private int cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = null;

        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = null;
        return 0;
    }
}
