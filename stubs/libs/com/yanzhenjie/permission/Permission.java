package com.yanzhenjie.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for AndPermission's Permission: transformText gives the names of the permissions'
 * groups as the system labels them; Group holds LOCATION and STORAGE.
 */
public final class Permission {

    private Permission() {
    }

    /**
     * Real AndPermission takes each name from its own string resources; this stub uses the system
     * label of the permission's group, else of the permission, else the permission string.
     */
    public static List<String> transformText(Context context, List<String> permissions) {
        PackageManager pm = context.getPackageManager();
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name = permission;
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                CharSequence label = info.loadLabel(pm);
                if (info.group != null) {
                    PermissionGroupInfo group = pm.getPermissionGroupInfo(info.group, 0);
                    label = group.loadLabel(pm);
                }
                if (label != null) {
                    name = label.toString();
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    public static final class Group {
        public static final String[] LOCATION = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
