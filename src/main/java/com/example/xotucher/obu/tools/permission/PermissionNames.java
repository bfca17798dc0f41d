/*
 * Turns raw Android permission strings into a short list of user-facing group names from string
 * resources, for display in permission dialogs. Several permissions share a group label, and a
 * label already in the result is not added again, so the list keeps first-seen order with no
 * duplicates.
 */
package com.example.xotucher.obu.tools.permission;

import android.content.Context;

import com.example.xotucher.obu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Obtain the name of the authority.</p>
 */
public final class PermissionNames {

    /**
     * Walks the input in order; for example, [READ_CONTACTS, CAMERA, GET_ACCOUNTS] yields
     * [contacts, camera], because GET_ACCOUNTS maps to the contacts label already present.
     * Permissions not listed in the switch add nothing, and an empty input gives an empty list.
     */
    public static List<String> getPermissionNames(Context context, List<String> permissions) {
        List<String> permissionNames = new ArrayList<>();

        for (String permission : permissions) {
            String name;
            // A switch on a String throws NullPointerException for a null entry, so the list must
            // hold no nulls.
            switch (permission) {
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR": {
                    name = context.getString(R.string.permission_name_calendar);
                    // The contains check is what removes duplicates; it compares the resolved
                    // text, so two resources with equal text would also merge.
                    if (!permissionNames.contains(name))
                        permissionNames.add(name);
                    break;
                }
                case "android.permission.CAMERA": {
                    name = context.getString(R.string.permission_name_camera);
                    if (!permissionNames.contains(name))
                        permissionNames.add(name);
                    break;
                }
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS": {
                    name = context.getString(R.string.permission_name_contacts);
                    if (!permissionNames.contains(name))
                        permissionNames.add(name);
                    break;
                }
                // Fine and coarse location (below) resolve to the same label, so requesting both
                // shows it once.
                case "android.permission.ACCESS_FINE_LOCATION": {
                    name = context.getString(R.string.permission_name_location);
                    if (!permissionNames.contains(name))
                        permissionNames.add(name);
                    break;
                }
                case "android.permission.RECORD_AUDIO": {
                    name = context.getString(R.string.permission_name_microphone);
                    if (!permissionNames.contains(name))
                        permissionNames.add(name);
                    break;
                }
                // All call and phone-state permissions collapse into the single phone label.
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.USE_SIP":
                case "android.permission.PROCESS_OUTGOING_CALLS": {
                    name = context.getString(R.string.permission_name_phone);
                    if (!permissionNames.contains(name))
                        permissionNames.add(name);
                    break;
                }
                case "android.permission.BODY_SENSORS": {
                    name = context.getString(R.string.permission_name_sensors);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                }
                // SMS, MMS and WAP push permissions share the sms label.
                case "android.permission.SEND_SMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.RECEIVE_MMS": {
                    name = context.getString(R.string.permission_name_sms);
                    if (!permissionNames.contains(name))
                        permissionNames.add(name);
                    break;
                }
                // Read and write storage share one label.
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE": {
                    name = context.getString(R.string.permission_name_storage);
                    if (!permissionNames.contains(name))
                        permissionNames.add(name);
                    break;
                }
                // Uses the contacts resource, so it merges with READ_CONTACTS and WRITE_CONTACTS.
                case "android.permission.GET_ACCOUNTS": {
                    name = context.getString(R.string.permission_name_contacts);
                    if (!permissionNames.contains(name))
                        permissionNames.add(name);
                    break;
                }
                case "android.permission.ACCESS_COARSE_LOCATION": {
                    name = context.getString(R.string.permission_name_location);
                    if (!permissionNames.contains(name))
                        permissionNames.add(name);
                    break;
                }
                // Its resource id follows a different naming pattern from the other labels, but it
                // is handled the same way.
                case "android.permission.BLUETOOTH": {
                    name = context.getString(R.string.permission_bluetooth);
                    if (!permissionNames.contains(name))
                        permissionNames.add(name);
                    break;
                }

            }
        }
        // A fresh list owned by the caller.
        return permissionNames;
    }

}
