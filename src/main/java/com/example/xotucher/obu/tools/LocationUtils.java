package com.example.xotucher.obu.tools;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Location switch; its state is read with GpsUtils.isEnabled.
 */
public class LocationUtils {

    /**
     * Opens the system location settings so the user can turn location on.
     */
    public static void requestEnable(Activity activity) {
        // Returns at once; the user's choice has to be read again later with GpsUtils.isEnabled.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
