package base.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Today's date and time in the given SimpleDateFormat pattern, e.g. "yyyyMMdd".
     */
    public static String formatNow(String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
