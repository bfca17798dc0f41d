package com.lahm.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.File;

/**
 * Stands in for EasyProtector's EasyProtectorLib: checkIsRoot and
 * checkIsRunningInEmulator.
 */
public final class EasyProtectorLib {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace"};

    private EasyProtectorLib() {
    }

    /** True when the build is signed with test keys or an su binary is present. */
    public static boolean checkIsRoot() {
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
     * Looks for the signs an emulator leaves (emulator hardware and build names, the qemu device
     * files) and reports what it read to the callback; true when any sign is found.
     */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase();
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        boolean emulatorHardware = hardware.contains("goldfish") || hardware.contains("ranchu")
                || hardware.contains("vbox") || hardware.contains("nox") || hardware.contains("ttvm");
        boolean emulatorBuild = fingerprint.startsWith("generic") || fingerprint.contains("vbox")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || product.startsWith("sdk") || product.contains("emulator") || product.contains("simulator");
        boolean qemuFiles = false;
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                qemuFiles = true;
            }
        }
        PackageManager pm = context.getPackageManager();
        boolean flash = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        boolean light = sensors != null && sensors.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
        if (callback != null) {
            callback.findEmulator("hardware=" + Build.HARDWARE + ", fingerprint=" + fingerprint + ", model=" + model
                    + ", manufacturer=" + Build.MANUFACTURER + ", product=" + product
                    + ", qemu=" + qemuFiles + ", flash=" + flash + ", lightSensor=" + light);
        }
        // Any one sign makes this true, and the flash and light-sensor readings only go to the
        // callback; EasyProtector instead counts suspect readings, flash and light sensor among
        // them, and reports an emulator only past a threshold.
        return emulatorHardware || emulatorBuild || qemuFiles;
    }
}
