/*
 * Checks PasswordMaskTransformation, and checks TopAppUtil.isHomeOnTop under Robolectric. For the
 * latter it registers a default home activity and a single foreground process for the same
 * package.
 */
package com.example.xotucher.obu.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen's helpers: the password mask and the check of what is in front. */
@RunWith(RobolectricTestRunner.class)
public class ScreenToolsTest {

    @Test
    public void maskedPasswordRangeStaysMasked() {
        CharSequence shown = new PasswordMaskTransformation().getTransformation("abc123", null);
        // Characters 1 to 3 of the six-character input come back as asterisks; the other positions
        // are not asserted.
        assertEquals("***", shown.subSequence(1, 4).toString());
    }

    @Test
    public void launcherInFrontIsHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.isDefault = true;
        // The resolve info answers the MAIN plus HOME intent, so a home query finds the launcher's
        // package.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo("com.example.launcher", 1000, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // processState is not public, so it is set by reflection, next to the foreground
        // importance.
        ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(process, 2);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // The foreground process name equals the home package, so isHomeOnTop must report true.
        assertTrue(TopAppUtil.isHomeOnTop(context));
    }
}
