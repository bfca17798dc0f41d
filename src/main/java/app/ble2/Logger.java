/*
 * Holds one public static switch, read once from ProtocolFlags.enabled when the class loads, that
 * each of the four log methods checks before doing anything. Callers can change the switch at run
 * time. The static block sets TAG to "MyLog".
 */
package app.ble2;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import protocol.flags.ProtocolFlags;

public class Logger {
    public static boolean debugEnabled = ProtocolFlags.enabled;

    private static String TAG;

    static {
        String logPath = Environment.getExternalStorageDirectory().getPath() + "/myLog/general.txt";
        TAG = "MyLog";
        new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]", Locale.ENGLISH);
    }

    public static void logDebug(String debugInfo) {
        if(debugEnabled)
        {
        }
    }

    public static void logInfo(String tag,String debugInfo)
    {
        if(debugEnabled)
        {
        }
    }

    public static void logWarning(String tag,String debugInfo)
    {
        if(debugEnabled)
        {
        }
    }

    public static void logError(String tag, String debugInfo) {
        if(debugEnabled)
        {
        }
    }
}
