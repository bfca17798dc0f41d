/*
 * Binds a BlueToothService and tracks the BLE link state for card operations. openService binds
 * the service and registers a local broadcast receiver. The receiver turns GATT and scan
 * broadcasts into connectState; connectDevice polls that state until services are discovered, and
 * the card operations check it before forwarding to the service. The static bluetoothService is
 * set by the ServiceConnection callback and cleared when the service disconnects. Each card
 * operation needs an enabled adapter, a bound service and a connected state, and maps the
 * service's int result (0 for success) to a boolean.
 */
package app.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.lannovio.bluetooth.manage.BleUtil;
import com.lannovio.bluetooth.manage.BlueToothService;
import com.lannovio.bluetooth.manage.BtConfig;

import common.util.log.LogUtil;

import etc.obu.data.CardFile;
import etc.obu.data.CardInformation;
import etc.obu.data.ResultCode;
import etc.obu.data.ConnectStatus;
import etc.obu.data.DeviceInfo;
import etc.obu.data.MacInfo;

import java.util.ArrayList;
import java.util.List;

public class ServiceControl {
	protected static String TAG = "ServiceControl";
    private Context context= null;
    /**
     * Static, so it is shared by all instances; it is null until onServiceConnected runs and is
     * reset to null by onServiceDisconnected, and checkAdapter treats null as SERVICE_INVALID.
     */
    private static BlueToothService bluetoothService = null;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set true once bindService is accepted; while true, openService on this instance refuses to
     * bind again.
     */
    private boolean serviceRegistered =false;	//服务是否注册的标志
    /**
     * Written by the broadcast receiver and polled by connectDevice on another thread, so it is
     * volatile.
     */
    private volatile ConnectStatus connectState = ConnectStatus.CONNECT_IDLE;
    /**
     * Holds the EXTRA_DATA string of the last ACTION_FIND_DEVICE broadcast.
     */
    private String deviceAddress = null;
    
    /**
     * An interruption is printed and swallowed, so the sleep ends early and the thread's interrupt
     * flag stays cleared.
     */
    private void delay(long ms){
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } 
    }
    private void logInfo(String info){
        LogUtil.info(TAG, info);
    }
    private void logError(String info){
        LogUtil.error(TAG, info);
    }

	/**
	 * 检查蓝牙适配器及服务是否可用
	 */
    private boolean checkAdapter(){
        // Checks adapter, then enabled state, then bound service, and writes the first failing
        // reason into connectState. This overwrites the link state, so after a failure getState
        // reports ADAPTER_NULL, BT_DISABLE or SERVICE_INVALID instead of, for example,
        // SERVICES_DISCOVERED.
        BluetoothAdapter adapt = BluetoothAdapter.getDefaultAdapter();
        if(adapt == null){
            connectState = ConnectStatus.ADAPTER_NULL;
        }else if(!adapt.isEnabled()){
            connectState = ConnectStatus.BT_DISABLE;
        }else if(bluetoothService == null){
            connectState = ConnectStatus.SERVICE_INVALID;
        }else{
            return true;
        }
        return false;
    }
    
    private boolean isConnected(){
        // Both a plain GATT link (CONNECT_ALREADY) and a link with discovered services count as
        // connected for card operations.
        return connectState == ConnectStatus.SERVICES_DISCOVERED || connectState == ConnectStatus.CONNECT_ALREADY;
    }
    
    //服务绑定
    // Code to manage Service lifecycle.
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Casts the binder to the service's LocalBinder, so this only works for the in-process
            // service; initialize runs once per bind.
            bluetoothService = ((BlueToothService.LocalBinder) service).getService();
            bluetoothService.initialize();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bluetoothService = null;	//断开时置空
        }
    };
    
  //“过滤器”列表设置，设置八个动作
    private static IntentFilter buildIntentFilter(){
    	// These strings must match exactly both what the service broadcasts and what onReceive
    	// compares against; an action left out here never reaches onReceive.
    	IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bluetooth.manage.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.bluetooth.manage.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.bluetooth.manage.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.bluetooth.manage.DEVICE_DOES_NOT_SUPPORT_UART");
        intentFilter.addAction("com.bluetooth.manage.ACTION_NOT_FIND_DEVICE");
        intentFilter.addAction("com.bluetooth.manage.ACTION_FIND_DEVICE");
        intentFilter.addAction("com.bluetooth.manage.ACTION_START_SCAN");
        intentFilter.addAction("com.bluetooth.manage.ACTION_STOP_SCAN");    	
    	return intentFilter;
    }

  //关联GATT的BroadcastReceiver，设置状态及相应操作
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver(){
		@Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The actions are tested with independent ifs; since the strings differ, at most one
            // branch runs per broadcast.
            if(action.equals("com.bluetooth.manage.ACTION_GATT_CONNECTED")){
            	BleUtil.writeBleLog("ACTION_GATT_CONNECTED");
            	connectState = ConnectStatus.CONNECT_ALREADY;
            }
            if(action.equals("com.bluetooth.manage.ACTION_GATT_DISCONNECTED")){
            	BleUtil.writeBleLog("ACTION_GATT_DISCONNECTED");
            	connectState = ConnectStatus.DISCONNECTED;
            }
            if(action.equals("com.bluetooth.manage.ACTION_GATT_SERVICES_DISCOVERED")){
            	BleUtil.writeBleLog("ACTION_GATT_SERVICES_DISCOVERED");
            	connectState = ConnectStatus.SERVICES_DISCOVERED;
           }
            if(action.equals("com.bluetooth.manage.DEVICE_DOES_NOT_SUPPORT_UART")){
            	BleUtil.writeBleLog("DEVICE_DOES_NOT_SUPPORT_UART");
                connectState = ConnectStatus.SERVICE_INVALID;
                // After SERVICE_INVALID, connectDevice returns early only if a DISCONNECTED
                // broadcast follows; otherwise it waits out its 15 s limit.
                bluetoothService.disconnect();
            }
            if(action.equals("com.bluetooth.manage.ACTION_NOT_FIND_DEVICE")){
            	BleUtil.writeBleLog("ACTION_NOT_FIND_DEVICE");
                connectState = ConnectStatus.NO_FIND_DEVICE;
            }
            if(action.equals("com.bluetooth.manage.ACTION_FIND_DEVICE")){
                connectState = ConnectStatus.FOUND_DEVICE;
                deviceAddress = intent.getStringExtra("com.bluetooth.manage.EXTRA_DATA");
            }
            if(action.equals("com.bluetooth.manage.ACTION_START_SCAN")){
            	BleUtil.writeBleLog("ACTION_START_SCAN");
                connectState = ConnectStatus.SCANNING;
            }
            if(action.equals("com.bluetooth.manage.ACTION_STOP_SCAN")){
            	//扫描结束，取出搜索到的设备列表
                connectState = ConnectStatus.SCAN_TIMEOUT;
                List<DeviceInfo> list = new ArrayList<DeviceInfo>();
                boolean result = false;
                // The service fills the list; false means no list was produced. The result is only
                // logged, and the state stays SCAN_TIMEOUT either way.
                result = bluetoothService.getDeviceList(list);
               
                if(result ){
                	BleUtil.writeBleLog("ACTION_STOP_SCAN: find device num = " + list.size());
                	if(list.size() == 0){
                		BleUtil.writeBleLog("don't find device");
                	}
                }else{
                	BleUtil.writeBleLog("ACTION_STOP_SCAN: 没有搜索到设备");

                }
            }
        }
    };
    
    public ConnectStatus getState(){
		// The value set by the last broadcast or checkAdapter failure; the field is volatile, so a
		// polling thread sees receiver updates.
		return connectState;
	}

    public ResultCode connectDevice(String deviceName, String address){
        BleUtil.writeBleLog("connectDevice:start");
        // address must be a MAC address; it is the address passed to connect.
        if(!BleUtil.isMacAddress(address)){
            return ResultCode.PARA_INVALID;
        }else if(!checkAdapter()){
            return ResultCode.BLE_INVALID;
        }else if (!bluetoothService.connect(address)) {
            // A false return from connect is reported as NO_FIND_DEVICE, without waiting for any
            // broadcast.
            return ResultCode.NO_FIND_DEVICE;
        }else{

            long currentTime = System.currentTimeMillis();
            // Reset before polling, so a SERVICES_DISCOVERED or DISCONNECTED left from an earlier
            // link cannot end the wait at once.
            connectState = ConnectStatus.CONNECT_IDLE;
            while(true){
                if(connectState == ConnectStatus.SERVICES_DISCOVERED){
                    //连接成功
                	delay(1000);
                    // Together with the preceding delay, this waits 1.5 s after discovery before
                    // enabling notifications; a successful connect therefore never returns sooner
                    // than that.
                    delay(500);
                    bluetoothService.enableNotification();
                    
                    return ResultCode.SUCCESS;
                }else{
                    // Polls every 50 ms, so the 15 s limit below allows about 300 checks.
                    delay(50);
                    if(System.currentTimeMillis() - currentTime > 15 * 1000){		//等待超过15秒则退出循环
                    	BleUtil.writeBleLog("connectDevice: wait SERVICES_DISCOVERED timeout");
                        //连接超时
                    	if(connectState == ConnectStatus.CONNECT_ALREADY){
                    		//如果超时前已经建立了BLE连接，则断开BLE连接并等待一段时间
                    		bluetoothService.disconnect();
                    		// A link that came up without service discovery is torn down and given
                    		// 500 ms before reporting TIMEOUT.
                    		delay(500);
                    	}
                        return ResultCode.TIMEOUT;
                    }else{
                    	if(connectState == ConnectStatus.DISCONNECTED){
                    		BleUtil.writeBleLog("connectDevice: receive DISCONNECTED");
                    		// A drop during the wait is also reported as TIMEOUT, which ObuService
                    		// maps to -1.
                    		return ResultCode.TIMEOUT;
                    	}
                    }
                }
            }

        }
    }
    
    public boolean requestMac1(int amount, String terminalNo, String pin, String procType, String keyIndex, MacInfo mac1Info){
        boolean isSucess = false;
        if(!checkAdapter()){
            return false;
        };
        if(!isConnected()){
            return false;
        };

        // Only 0 counts as success; any other code becomes false and the code itself is discarded.
        int readStatus = bluetoothService.requestMac1(amount, terminalNo, pin, procType, keyIndex, mac1Info);
        if(readStatus == 0){
            isSucess = true;
        }else{
            isSucess = false;
        }
        return isSucess;
    }
    
    public boolean openService(Context context){
        try {
            logError("openService");
            this.context = context;
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (null == bluetoothAdapter) {
                logInfo("mBtAdapter=null");
                connectState = ConnectStatus.ADAPTER_NULL;
                return false;
            }
            // A second call on the same instance returns false without binding; ObuService avoids
            // this by creating a new instance per openService.
            if (serviceRegistered) {
                /*开着呢*/
                logInfo("mServiceRegistered=true");
                return false;
            }
            serviceRegistered = false;
            Intent bindIntent = new Intent(this.context, BlueToothService.class);	//本类是Service的实现方或派生类
            
            //服务绑定
            boolean b = this.context.bindService(bindIntent, serviceConnection, context.BIND_AUTO_CREATE);
            if (b) {
                logError("bindService=" + b);
                serviceRegistered = true;
                // Registered only when the bind was accepted and through LocalBroadcastManager, so
                // only in-process broadcasts update connectState.
                LocalBroadcastManager.getInstance(this.context).registerReceiver(gattReceiver, buildIntentFilter());
                // The binder arrives on the main thread; a caller on another thread waits for it (at
                // most 5 s), so that its next call finds the service.
                for (int i = 0; i < 100 && bluetoothService == null && Looper.myLooper() != Looper.getMainLooper(); i++) delay(50);
            } else {
                serviceRegistered = false;
                connectState = ConnectStatus.SERVICE_INVALID;
                logInfo("bindService=" + b);
            }
            // Runs whether or not the bind was accepted, but not after the adapter-null or
            // already-registered early returns.
            BtConfig.setArea(0);
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during setup is printed and reported as false; serviceRegistered keeps
        // whatever value it had reached.
        return false;
    }

    public boolean readCard(CardInformation cardInfo){
        boolean isSucess = false;
        if(!checkAdapter()){
            return false;
        }
        if(!isConnected()){
            return false;
        }

        // Same gating as the other card operations: adapter and service checks first, then the
        // connected state, then the service call, whose 0 result maps to true.
        int readStatus = bluetoothService.readCard(cardInfo);
        if(readStatus == 0){
            isSucess = true;
        }else{
            isSucess = false;
        }
        return isSucess;
    }
    
    public boolean readBasicInfo(String pin , CardFile cardFile){
        boolean isSuccess = false;
        if(!checkAdapter()){
            return false;
        }
        if(!isConnected()){
            return false;
        }

        // The pin and the caller's CardFile go to the service unchanged; only a 0 result counts as
        // success.
        int readStatus = bluetoothService.readBasicInfo(pin, cardFile);
        if(readStatus == 0){
            isSuccess = true;
        }else{
            isSuccess = false;
        }
        return isSuccess;
    }
    
    public boolean loadCard(String cardData,MacInfo mac2Info){
        boolean isSucess = false;
        if(!checkAdapter()){
            return false;
        };
        if(!isConnected()){
            return false;
        };

        // mac2Info is filled by the service call and read by ObuService only when this returns
        // true.
        int readStatus = bluetoothService.loadCard(cardData ,mac2Info);
        if(readStatus == 0){
            isSucess = true;
        }else{
            isSucess = false;
        }
        return isSucess;
    }
}
