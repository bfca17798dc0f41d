/*
 * Drives a Bluetooth LE card reader as a blocking request-and-reply channel over one GATT service.
 * connect() starts a GATT connection and polls a flag. Meanwhile callbacks, relayed to a private
 * handler thread, discover the service, pick the write and notify characteristics and enable
 * notifications; a 2-second timer ends the wait otherwise. transceive() wraps data in a frame with
 * address, length and XOR checksum and posts it as hex to the handler thread, which writes it in
 * pieces of at most 20 bytes. The caller polls until notified bytes reach the declared length or a
 * 3-second timer fires, and the reply's last two data bytes are returned as the status word.
 */
package app.ble;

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
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

public class BleCardReader {

    protected static final String TAG = "a";

    private static final int       MSG_CONNECT_GATT      = 60965321;
    private static final int       MSG_DISCONNECT_GATT   = 79548724;
    private static final int       MSG_SEND_HEX          = 65548523;
    private static final int       MSG_SEND_BYTES        = 880096157;
    private static final int       MSG_SEARCH_SERVICES   = 86245868;
    private static final int       MSG_OBTAIN_RESPONSE   = 76508921;
    private static final int       MSG_CONNECT_TIMEOUT   = 98632014;
    private static final int       MSG_TEXT              = 80699153;
    /**
     * Connect wait in milliseconds; it is the delay of the MSG_CONNECT_TIMEOUT message posted by
     * connect().
     */
    private static final int       TIMEOUT_CONNECT       = 2000;
    /**
     * Returned by connect() for every failure, including an exception while waiting.
     */
    private static final int       ERROR_CONNECT_FAIL    = 1002;

    // block status
    private volatile boolean       connecting            = false;
    /**
     * Set only on the handler thread once both characteristics are found; cleared by disconnect().
     * sendAndReceive refuses to send while it is false.
     */
    private boolean                connected             = false;

    // bluetooth object
    private BluetoothGatt          gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic readCharacteristic;

    // internal bluetooth buffer
    private Byte                   headerByte            = 0x00;
    public BluetoothDevice         device                = null;
    /**
     * Collects notified reply bytes; it is replaced with an empty stream at the start of each
     * send, so the first chunk of a reply is recognised by size zero.
     */
    private ByteArrayOutputStream  receiveBuffer;

	// data sending
    private byte[]                 pendingData;
    /**
     * Index of the next byte of pendingData to write; the write callback advances it by up to 20
     * bytes until it reaches the end.
     */
    private int                    sendOffset;

    // data receiving
    private byte[]				   response;
    /**
     * Total reply length, taken from the first chunk's length field plus 4; also the number of
     * bytes copied out to the caller.
     */
    private int				       expectedLength;
    /**
     * Set by the sending thread before posting a command and cleared by flushResponse on the
     * handler thread; the sender spins on it, hence volatile.
     */
    private volatile boolean	   waitingResponse;

    /**
     * Runs on the Bluetooth stack's callback thread; connection and discovery results are handed
     * to the handler thread, while writes and notifications are handled right here.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int newStatus, int statusCode) {
            // Android passes the GATT status as the second argument and the new connection state
            // as the third, so statusCode holds the state; it travels as arg2 and the handler
            // reads it from there.
            handler.obtainMessage(MSG_CONNECT_GATT, newStatus, statusCode, gatt).sendToTarget();
            // A disconnect also releases the polling loop in connect(); connected stays false
            // there, so connect() reports failure.
            if (statusCode == BluetoothProfile.STATE_DISCONNECTED) {
                connecting = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handler.obtainMessage(MSG_SEARCH_SERVICES, status, 0, gatt).sendToTarget();
            } else {
            	// Failed discovery ends the wait in connect() without setting connected.
            	connecting = false;
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Each acknowledged write sends the next piece. Example: a 45-byte frame goes out as
            // 20 bytes from sendToReader, then 20 and 5 from here; once sendOffset equals the
            // length nothing more is written. After a failed write no further pieces follow and
            // the reply wait ends by the 3-second timer.
            if (status == BluetoothGatt.GATT_SUCCESS && sendOffset < pendingData.length) {
            	int sendCount = pendingData.length - sendOffset >= 20 ? 20 : pendingData.length - sendOffset;
            	byte[] sendData = Arrays.copyOfRange(pendingData, sendOffset, sendOffset + sendCount);
            	sendOffset += sendCount;
            	writeCharacteristic.setValue(sendData);
            	BleCardReader.this.gatt.writeCharacteristic(writeCharacteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        	// Notified bytes are appended on this callback thread, not on the handler thread.
        	BleCardReader.this.receiveData(characteristic.getValue());
        }
        
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }

    };
    
    /**
     * Its looper serialises connection handling, sends and response collection; it is started in
     * the constructor and quit in finalize().
     */
    private HandlerThread handlerThread = new HandlerThread("wdBLeHandlerThread");
    
    private class BleHandler extends Handler {

        public BleHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT_GATT:
                    int newState = msg.arg2;
                    // The callback's GATT object replaces the stored one before discovery is
                    // started or the link is dropped.
                    gatt = (BluetoothGatt) msg.obj;
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                    	gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        disconnect();
                    }
                    break;
                case MSG_SEARCH_SERVICES:
                    // The service and characteristic UUIDs are fixed; the reader counts as
                    // connected only when the service holds both the write and the notify
                    // characteristic.
                    BluetoothGattService gattService = gatt.getService(UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb"));
                    if (gattService != null) {
                        writeCharacteristic = gattService.getCharacteristic(UUID.fromString("d44bc439-abfd-45a2-b575-925416129600"));
                        readCharacteristic = gattService.getCharacteristic(UUID.fromString("d44bc439-abfd-45a2-b575-925416129601"));
                        if (writeCharacteristic != null && readCharacteristic != null) {
                        	// Notifications are switched on locally and by writing the client
                        	// configuration descriptor, so replies arrive through onCharacteristicChanged.
                        	if (gatt.setCharacteristicNotification(readCharacteristic, true)) {
                        		BluetoothGattDescriptor descriptor = readCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        		if (descriptor != null) {
                        			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        			gatt.writeDescriptor(descriptor);
                        		}
                        	}
                            // connected is set whether or not the notification setup above
                            // succeeded; without notifications, replies end by the 3-second timer.
                            connecting = false;
                            connected = true;                            
                        } else {
                            // With a characteristic absent, the cached services are refreshed and
                            // the GATT closed, so connect() returns failure.
                            refreshGattCache(gatt);
                            gatt.close();
                            BleCardReader.this.gatt = null;                  	
                            connecting = false;
                        }
                    } else {
                        refreshGattCache(gatt);
                        gatt.close();
                        BleCardReader.this.gatt = null;                  	                        
                        connecting = false;
                    }
                    break;

                case MSG_SEND_BYTES:
                    byte[] sendData = (byte[]) msg.obj;
                    // Injected bytes are handled exactly as if the reader had notified them.
                    receiveData(sendData);
                    break;

                case MSG_DISCONNECT_GATT:
                	if (connected) {
                		disconnect();
                	}
                    break;

                case MSG_SEND_HEX:
                    // Running the send here keeps every characteristic write on the handler
                    // thread.
                    sendHex((String)msg.obj);
                    break;
                    
                case MSG_OBTAIN_RESPONSE:
                	// Arrives either at once when a reply is complete or from the 3-second timer
                	// armed in sendHex.
                	flushResponse();
                	break;

                case MSG_TEXT:
                	break;

                case MSG_CONNECT_TIMEOUT:
                	// The timeout only acts when no connection has completed. It also ends the wait
                	// when there is no GATT object (none was made, or it was closed meanwhile).
                	if (! connected) {
                    	if (gatt != null) {
                    		refreshGattCache(gatt);
                    		gatt.close();
                    		gatt = null;                    		
                    	}
                    	connecting = false;
                    	connected = false;
                	}
                	break;
            }
        }
    }

    private BleHandler handler;

    public BleCardReader() {
        // The thread is started first because getLooper() returns null for a thread that has not
        // started.
        handlerThread.start();
        handler = new BleHandler(handlerThread.getLooper());
        receiveBuffer = new ByteArrayOutputStream(128);
    }
    
	// build APDU comand frame
    private int buildFrame(byte drvAddress, int lc, byte[] data, byte[] cmdFrame) {
        // Frame layout: address, two length bytes, lc data bytes, then one XOR checksum byte at
        // index lc+3. Example: lc 5 gives a 9-byte frame and returns 9.
        cmdFrame[0] = drvAddress;

        // Byte 1 is 0x01 only when lc is above 256; byte 2 always holds lc modulo 256.
        if (lc > 256)
        {
            // High Len
            cmdFrame[1] = 0x01;
            cmdFrame[2] = (byte)(lc % 256);
        }else{
            // Low Len
            cmdFrame[1] = 0x00;
            cmdFrame[2] = (byte)(lc % 256);
        }

        // APDU
        System.arraycopy(data, 0, cmdFrame, 3, lc);

        // The checksum slot is still zero in the freshly allocated buffers passed here, so
        // including it in the lc+4 range leaves the XOR of header and data unchanged.
        cmdFrame[lc+3] = ByteUtils.xorChecksum(cmdFrame, lc+4);

        return lc+4;
    }
    
	/**
	 * Sends one framed command and returns the status word, or 0x6FF0 when no usable frame came
	 * back. Error frames from sendAndReceive carry the data 0x95 0xNN, so they surface as status
	 * 0x95NN with no data, for example 0x9504 when not connected.
	 */
	private int transceiveFrame(byte drvAddress, int lc, byte[] data, int[] rsp_len, byte[] rsp_data) {
	    // Both buffers are 512 bytes, so a command of more than 508 data bytes does not fit its
	    // frame and throws.
	    byte[] tempCmd = new byte[512];
	    byte[] tempRsp = new byte[512];

	    int cmdlen;
	    int rsplen;

	    cmdlen = buildFrame(drvAddress, lc, data, tempCmd);

	   rsplen = sendAndReceive(cmdlen, tempCmd, tempRsp);

	    if(rsplen > 1)
	    {
	        rsplen = unpackFrame(rsplen, tempRsp, rsp_data);
	        if (rsplen < 2) {
	            rsp_len[0] = 0;
	            return 0x6FF0;
	        }
	        // Example: unpacked data 01 02 90 00 gives Sw 0x9000 and rsp_len 2; the two status
	        // bytes are then zeroed in rsp_data.
	        int Sw1_pos = rsplen - 2;
	        int Sw2_pos = Sw1_pos + 1;
	        int Sw = (rsp_data[Sw1_pos] & 0xFF) << 8 | (rsp_data[Sw2_pos] & 0xFF);

	        // Clear SW1 SW2
	        rsp_data[Sw1_pos] = 0;
	        rsp_data[Sw2_pos] = 0;
	        rsp_len[0] = rsplen - 2;

	        return Sw;
	    }

	    rsp_len[0] = 0;
	    return 0x6FF0;
	}
	
	/**
	 * Reads the big-endian length from bytes 1 and 2 and copies that many bytes starting at index
	 * 3, returning the count.
	 */
	private int unpackFrame(int rsplen,byte[] tempRsp,byte[] rsp_data)
	{   
	    //包头
	    int dataLength = 0;

	    //Remove the "Data Header"
	    dataLength = tempRsp[1] & 0xFF;
	    dataLength *= 256;
	    dataLength += tempRsp[2] & 0xFF;

	    // The 4 framing bytes are header and checksum. Example: rsplen 9 allows at most 5 data
	    // bytes; any larger length gives 0, which the caller turns into 0x6FF0.
	    if (dataLength > rsplen - 4 || dataLength > tempRsp.length - 3 || dataLength > rsp_data.length) {
	        return 0;
	    }

	    //Get "Data Information" 
	    System.arraycopy(tempRsp, 3, rsp_data, 0, dataLength);
	    return dataLength;
	}
	
    private void sendHex(String hex) {

        try {
            // A fresh buffer per command keeps leftover bytes of an earlier reply out of this one.
            receiveBuffer.close();
            receiveBuffer = new ByteArrayOutputStream(128);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // The 3-second timer is armed before the connection checks. A send that cannot go out
        // still ends the wait in sendAndReceive after about 3 s, with no response set.
        handler.removeMessages(MSG_OBTAIN_RESPONSE);
        handler.sendEmptyMessageDelayed(MSG_OBTAIN_RESPONSE, 3000);
        if (writeCharacteristic == null || gatt == null) {
        	return;
        }
        
        hex = hex.trim();
        hex = hex.replaceAll(" ", "");
        if (hex.isEmpty()) {
        	return;
        }
        
        // An odd digit count drops the last digit, so "A1B" becomes "A1".
        if (hex.length() % 2 != 0) {
        	hex = hex.substring(0, hex.length() - 1);
        }
        sendToReader(ByteUtils.hexToBytes(hex));
    }
    
    /**
     * Example: a first chunk starting 00 00 06 declares 6 data bytes, so 10 bytes are expected in
     * all: 3 header, 6 data and 1 checksum. The first chunk must hold at least 3 bytes.
     */
    private int expectedLength(byte[] data) {
    	short len = ByteUtils.readShort(data, 1);
    	return 4 + len;
    }

    /**
     * Chunks are appended in arrival order and only the first chunk after a reset sets
     * expectedLength. Once enough bytes are in, the pending 3-second timer is replaced by an
     * immediate flush.
     */
    private void receiveData(byte[] data) {
        if (data == null) {
            return;
        }

        try {
        	boolean start = receiveBuffer.size() == 0;
        	receiveBuffer.write(data);

        	if (start) {
        		expectedLength = expectedLength(data);
        	}
        	if (receiveBuffer.size() >= expectedLength) {
        		handler.removeMessages(MSG_OBTAIN_RESPONSE);
        		handler.sendEmptyMessage(MSG_OBTAIN_RESPONSE);
        	}
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Calls the hidden BluetoothGatt.refresh() to clear the device cache
    private boolean refreshGattCache(BluetoothGatt gatt) {
    	try {
    		// Any exception, such as the method being absent, is swallowed and gives false.
    		Method refresh = gatt.getClass().getMethod("refresh", new Class[0]);
    		if (refresh != null) {
    			return (Boolean) refresh.invoke(gatt, new Object[0]);
    		}
    	}
    	catch (Exception e) {
    	}
    	return false;
    }
    
    /**
     * Blocks the calling thread, polling every 10 ms, until flushResponse clears waitingResponse;
     * it must not run on the handler thread, which has to carry out both the send and the flush.
     */
    private int sendAndReceive(int cmdLen, byte[] cmdFrame, byte[] response) {
        // retrieve data frame address
        byte rspAddr = (byte) ((cmdFrame[0] & 0xF0) + (cmdFrame[0] & 0xF0) >> 4);
        // Each failure comes back as a 2-byte error frame shaped like a normal reply, with codes
        // 03 for a bad frame, 04 for not connected, 02 for no reply and 01 for an exception.
        if (cmdFrame == null || cmdLen < 4) {
            byte[] tmp = { (byte) 0x95, (byte) 0x03 };
            return buildFrame(rspAddr, 2, tmp, response);
        }
        
        if (!connected) {
        	// BLE 未连接
            byte[] tmp = { (byte) 0x95, (byte) 0x04 };
        	return buildFrame(rspAddr, 2, tmp, response);            	
        }
        
        try {
        	waitingResponse = true;
        	// The frame travels as hex and is decoded again in sendHex on the handler thread.
        	handler.obtainMessage(MSG_SEND_HEX, ByteUtils.toHex(cmdFrame, 0, cmdLen))
        	.sendToTarget();
        	
        	while (waitingResponse) {
        		Thread.sleep(10);
        	}

        	// A reply is accepted only if its length is at least 4 and fits both buffers; just
        	// expectedLength bytes are copied, not the whole stored buffer.
        	if (this.response != null && expectedLength >= 4
        			&& expectedLength <= this.response.length && expectedLength <= response.length) {
        		// 读取到蓝牙设备响应数据
        		System.arraycopy(this.response, 0, response, 0, expectedLength);
        		return expectedLength;            		
        	} else {
        		// 蓝牙设备未返回任何数据
        		byte[] tmp = { (byte) 0x95, (byte) 0x02 };
        		return buildFrame(rspAddr, 2, tmp, response);
        	}
        } catch (Exception exc) {
        	// 向蓝牙设备发送指令错误，返回 SW!=9000 的AUPD
    		byte[] tmp = { (byte) 0x95, (byte) 0x01 };
    		return buildFrame(rspAddr, 2, tmp, response);
        }
		
    }
    
    /**
     * Writes only the first piece of at most 20 bytes; onCharacteristicWrite sends the rest. Each
     * call overwrites pendingData and sendOffset, so one command must finish before the next
     * starts.
     */
    private void sendToReader(byte[] data) {
    	pendingData = data;
    	
    	byte[] sendData = Arrays.copyOf(pendingData, pendingData.length < 20 ? pendingData.length : 20);
    	sendOffset = sendData.length;
        writeCharacteristic.setValue(sendData);
        gatt.writeCharacteristic(writeCharacteristic);
    }
    
    public int close() {
        disconnect();
        return 0;
    }

    /**
     * 尝试与蓝牙设备建立连接
     */
    public int connect(Context context, BluetoothDevice device) {
    	BluetoothAdapter.getDefaultAdapter();

    	// 断开之前的连接
    	close();
    	
		try {
			// connecting is raised before connectGatt because the callback may clear it as soon as
			// a connection attempt fails.
			connecting = true;
			gatt = device.connectGatt(context, false, gattCallback);
			// If nothing completes within 2 seconds the timeout closes the GATT and clears
			// connecting. After a success the message stays queued and is ignored because
			// connected is true.
			handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, TIMEOUT_CONNECT);
			
			// Ends when the handler finishes discovery, a callback reports failure or the timeout
			// fires.
			while (connecting) {
				Thread.sleep(10);
			}

			if (!connected) {
				return ERROR_CONNECT_FAIL;
			}
			
			setDevice(device);
			
			// After a successful connection the caller is held one more second before 0 is
			// returned.
			Thread.sleep(1000);
			
			return 0;
			
		} catch (Exception exc) {
			return ERROR_CONNECT_FAIL;
		}
    }
    
    /**
     * Hex in, hex out: the reply data, without the status word, goes to pResponse[0] only when
     * non-empty, otherwise pResponse keeps its old value. The status word is returned.
     */
    public int transmitHex(String pSendData, String[] pResponse) {
    	// 建立发送和接收缓冲区
    	byte[] recvCache = new byte[300];
    	// The initial 300 is overwritten with the actual data length by transceiveFrame.
    	int[] recvLen = new int[] {300};
    	byte[] sendCache = ByteUtils.hexToBytes(pSendData);
    	
    	// 发送数据帧
    	int sw = transceive(sendCache, sendCache.length, recvCache, recvLen);
    	if (recvLen[0] > 0) {
    		pResponse[0] = ByteUtils.toHex(recvCache, 0, recvLen[0]);
    	}
    	return sw;
    }
    
    public int transceive(byte[] pSendData, int pSendDataLen, byte[] pRecvData, int[] pRecvDataLen) {
    	
    	ByteUtils.toHex(pSendData, 0, pSendDataLen);
    	
    	// 发送数据到蓝牙模块，并获取应用数据回复缓冲区
    	int SW = transceiveFrame(headerByte, pSendDataLen, pSendData, pRecvDataLen, pRecvData);
    	ByteUtils.toHex(pRecvData, 0, pRecvDataLen[0]);

    	return SW;
    }
    
    public void setHeaderByte(byte headerByte) {
        this.headerByte = headerByte;
    }
    
    public void setDevice(BluetoothDevice device) {
    	this.device = device;
    }
    
    public boolean isConnected() {
    	return connected;
    }
    /**
     * connected is cleared only when a GATT object exists; a second call does nothing.
     */
    public int disconnect() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
            connected = false;
        }
        return 0;
    }

    public BluetoothDevice getDevice() {
    	return device;
    }
    
    /**
     * 获取蓝牙数据回复，读取全部缓冲区数据后，设置等待标记为 false
     * */
    public void flushResponse() {
        // Runs on the handler thread when MSG_OBTAIN_RESPONSE is handled.
        byte[] receivedData = null;
        
        try {
            receiveBuffer.flush();
            receivedData = receiveBuffer.toByteArray();
            // A reply of 4 bytes or fewer, or shorter than its declared length (a lost piece),
            // counts as no data. The response is set to null only when a caller is waiting.
            if (receivedData == null || receivedData.length <= 4 || receivedData.length < expectedLength) {
            	if (!waitingResponse) {
                	return;
            	} else {
            		response = null;
            	}
            } else {
				if (!waitingResponse) {
            		return;
            	}
            	
            	// Sized at least 512 bytes; sendAndReceive copies only expectedLength bytes of it.
            	response = new byte[Math.max(512, receivedData.length)];
            	System.arraycopy(receivedData, 0, response, 0, receivedData.length);
            }
        	// Releases the polling loop in sendAndReceive whether or not a reply was kept.
        	waitingResponse = false;
			
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void finalize() {
        // Quitting the looper ends the handler thread once this reader is garbage-collected;
        // messages still queued are dropped.
        if(handlerThread != null) {
            handlerThread.quit();
        }
    }
    
}
