package common.util.log;

import android.util.Log;

/**
 * Log lines of the card data classes.
 */
public class CodeLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * p writes at debug level and i at info, so p lines disappear wherever debug output is
     * filtered.
     */
    public static void p(String tag, String msg) {
        Log.d(tag, msg);
    }
}
