package com.lahm.library;

/**
 * Stands in for EasyProtector's EmulatorCheckCallback: findEmulator is called with what the check read from the device.
 */
public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
