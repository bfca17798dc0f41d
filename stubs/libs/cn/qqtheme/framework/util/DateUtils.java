package cn.qqtheme.framework.d;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stands in for AndroidPicker's util.DateUtils (here named b_2, as its callers name it):
 * a(String) = parseDate ("yyyy-MM-dd HH:mm:ss", null when it does not parse), a(Date, String) =
 * formatDate ("" for no date).
 */
public final class b_2 {

    private b_2() {
    }

    public static Date a(String dateStr) {
        if (dateStr == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.PRC).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String a(Date date, String dateFormat) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(dateFormat, Locale.PRC).format(date);
    }
}
