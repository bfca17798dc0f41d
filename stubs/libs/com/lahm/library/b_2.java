package com.lahm.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.File;

/**
 * Stands in for EasyProtector's EasyProtectorLib (here named b_2, as its callers name it):
 * a() = checkIsRoot, a(Context, c_2) = checkIsRunningInEmulator.
 */
public final class b_2 {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    private b_2() {
    }

    /** True when the build is signed with test keys or an su binary is present. */
    public static boolean a() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scores the signs of an emulator (build properties, emulator hardware, no light sensor, no
     * camera flash or Bluetooth) and reports what it read to the callback; true from three signs
     * up.
     */
    public static boolean a(Context context, c_2 callback) {
        int suspects = 0;
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase();
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")
                || hardware.contains("nox") || hardware.contains("ttvm")) {
            suspects += 2;
        }
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox") || fingerprint.contains("test-keys")) {
            suspects++;
        }
        String model = String.valueOf(Build.MODEL);
        if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")) {
            suspects++;
        }
        if (String.valueOf(Build.MANUFACTURER).contains("Genymotion")) {
            suspects++;
        }
        if (String.valueOf(Build.PRODUCT).startsWith("sdk")) {
            suspects++;
        }
        PackageManager pm = context.getPackageManager();
        boolean flash = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        boolean bluetooth = pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
        if (!flash) suspects++;
        if (!bluetooth) suspects++;
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        boolean light = sensors != null && sensors.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
        if (!light) suspects++;
        if (callback != null) {
            callback.a("hardware=" + Build.HARDWARE + ", fingerprint=" + fingerprint + ", model=" + model
                    + ", manufacturer=" + Build.MANUFACTURER + ", product=" + Build.PRODUCT
                    + ", flash=" + flash + ", bluetooth=" + bluetooth + ", lightSensor=" + light
                    + ", suspects=" + suspects);
        }
        return suspects >= 3;
    }
}
