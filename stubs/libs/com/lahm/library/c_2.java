package com.lahm.library;

/**
 * Stands in for EasyProtector's EmulatorCheckCallback (here named c_2, as its callers name it):
 * a(String) = findEmulator, called with what the check read from the device.
 */
public interface c_2 {
    void a(String emulatorInfo);
}
