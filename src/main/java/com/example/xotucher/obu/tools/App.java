/*
 * Application subclass that installs multidex and initialises Realm when the process starts. It
 * also builds an IntentFilter for Bluetooth ACL connect and disconnect broadcasts and shows a
 * toast whenever the app moves to the background. BluetoothListenerReceiver turns those broadcasts
 * into the public bluetoothConnected flag. onTerminate stops the foreground watcher and
 * unregisters the receiver when one is held.
 */
package com.example.xotucher.obu.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import io.realm.Realm;

public class App extends MultiDexApplication {

    /**
     * Starts false. BluetoothListenerReceiver sets it true on ACL_CONNECTED and false on
     * ACL_DISCONNECTED.
     */
    public boolean bluetoothConnected;
    private BluetoothListenerReceiver bluetoothReceiver=null;
    public IntentFilter connectionFilter;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Realm must be initialised before RealmManager opens its database with Realm.getInstance.
        Realm.init(this);
        MultiDex.install(this);


        //蓝牙连接状态广播过滤器
        connectionFilter = new IntentFilter();
        connectionFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        connectionFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//监听蓝牙连接断开

        //应用切换到后台时提示
        com.lzy.o_eye.ForegroundWatcher.get(this).addListener(new com.lzy.o_eye.ForegroundListener() {
            @Override
            public void onForeground() {
            }

            @Override
            public void onBackground() {
                Toast.makeText(App.this, "优易行已切换到后台运行！", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 主要是完成程序的终止后的一些回收后的工作代码
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        com.lzy.o_eye.ForegroundWatcher.get(this).stop();
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
    }

    public void logMessage(String message){
    }

    /**
     * 蓝牙状态监听器
     */
    public class BluetoothListenerReceiver extends BroadcastReceiver {
        /**
         * The App whose flag onReceive sets. It must be assigned before the first broadcast
         * arrives, and it is separate from the enclosing instance.
         */
        App app;

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            //蓝牙设备
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The state defaults to 0 when the intent has no EXTRA_STATE. It is only logged.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            LogUtil.info("蓝牙状态app_int",state+"  action  "+action);
            // A switch on a null String throws, so only intents that carry an action may reach
            // here. Any action other than the two cases leaves the flag unchanged.
            switch (action) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    LogUtil.info("蓝牙状态app","连接");
                    app.bluetoothConnected = true;
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    LogUtil.info("蓝牙状态app","断开");
                    app.bluetoothConnected = false;
                    break;
            }
        }
    }

}
