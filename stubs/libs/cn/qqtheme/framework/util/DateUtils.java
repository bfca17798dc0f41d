package cn.qqtheme.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stands in for AndroidPicker's util.DateUtils: parseDate ("yyyy-MM-dd HH:mm:ss", null when it
 * does not parse) and formatDate ("" for no date).
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static Date parseDate(String dateStr) {
        if (dateStr == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.PRC).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date, String dateFormat) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(dateFormat, Locale.PRC).format(date);
    }
}
