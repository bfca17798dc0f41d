/*
 * Reports what is in the foreground: whether this app or any system app is on top, whether a home
 * launcher is on top, and whether the keyguard is up. Both top checks first find the top package
 * name. On API 21 and later this comes from the process list through getTopPackageName, and before
 * that from getRunningTasks. The name is then compared with a list from PackageManager: system
 * packages for isAppOnTop, and packages answering the HOME intent for isHomeOnTop.
 * getTopPackageName reads a field named processState by reflection and takes the first foreground
 * process whose state equals PROCESS_STATE_TOP.
 */
package com.example.xotucher.obu.tools;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopAppUtil {

    /***
     * 检测自己本身的app或系统应用是否在最顶上
     * @param mContext
     * @return
     */
    public static boolean isAppOnTop(Context mContext) {
        final PackageManager packageManager = mContext.getPackageManager();
        // Every installed application is listed, including those uninstalled with their data kept.
        // Sorting by display name only orders the list and does not change the result.
        List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(applicationInfoList, new ApplicationInfo.DisplayNameComparator(packageManager));
        List<String> systemPkgNameList = new ArrayList<>();
        for (ApplicationInfo applicationInfo : applicationInfoList) {
            // 得到系统APP
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                systemPkgNameList.add(applicationInfo.packageName);
            }
        }
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String topPackageName=null;
        int sdkVersion = 0;
        try {
            // Build.VERSION.SDK is a string. If it fails to parse, sdkVersion stays 0 and the
            // pre-21 task path is taken.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            topPackageName=getTopPackageName(mContext);
        }else{
            List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
            // getRunningTasks(1) returns at most the top task, and get(0) expects at least one.
            topPackageName = rti.get(0).topActivity.getPackageName();
        }
        if (null != topPackageName) {
            // 判断APP在前台运行
            if (topPackageName.equals(mContext.getPackageName()))
                return true;
            // 判断手机系统页面在前台
            for (String pkgName : systemPkgNameList) {
                if (pkgName.equals(topPackageName))
                    return true;
            }
        }
        return false;
    }

    /**
     * 获取栈顶的包名
     *
     * @param context
     * @return
     */
    private static String getTopPackageName(Context context) {
        String topPackageName = null;
        Field processStateField = null;
        // Compared with the value read from each process's processState to pick the process at the
        // top.
        int PROCESS_STATE_TOP = 2;
        String field = "processState";
        try {
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField(field);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList) {
            // Only processes at IMPORTANCE_FOREGROUND are checked. Several can hold that level at
            // once, and the process state picks out the top one.
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Integer state = null;
                try {
                    // If the reflective lookup failed, processStateField is null and getInt
                    // throws. The catch leaves state null, so no process matches and null is
                    // returned.
                    state = processStateField.getInt(runningAppProcessInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (state != null && state == PROCESS_STATE_TOP) {
                    // The process name stands in for the package name. The two match for an app's
                    // main process, but a process with its own suffix, such as pkg:service, will
                    // not match any package.
                    topPackageName = runningAppProcessInfo.processName;
                    break;
                }
            }
        }
        return topPackageName;
    }

    private static List<String> getHomeLauncherPackages(Context context) {
        List<String> launchers = new ArrayList<>();
        PackageManager pManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Every activity answering ACTION_MAIN with CATEGORY_HOME counts as a launcher, so the
        // list can hold several packages.
        List<ResolveInfo> list = pManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : list) {
            launchers.add(info.activityInfo.packageName);
        }
        return launchers;
    }


    /**
     * 判断桌面是否在顶部显示
     */
    public static boolean isHomeOnTop(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String topPackageName;
        // From API 21, getRunningTasks returns only the caller's own tasks, so process state is
        // read instead, as isAppOnTop does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topPackageName = getTopPackageName(context);
        } else {
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
            topPackageName = runningTaskInfoList.get(0).topActivity.getPackageName();
        }
        List<String> launchers = getHomeLauncherPackages(context);
        // When getTopPackageName finds no top process, topPackageName is null and the result is
        // false, because the launcher list holds package names only.
        return launchers.contains(topPackageName);
    }
    /**
     * 返回锁屏状态
     */
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is up.
        boolean flag = km.inKeyguardRestrictedInputMode();
        return flag;
    }
}
