/*
 * Checks that a string contains only ASCII letters and digits.
 */
package app.keyboard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description: 字母数字非法字符检测
 **/
public class AlphanumericChecker {

    private static Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");

    /**
     * 字母数字非法字符检测
     * @param text 待检测字符串
     * @return 合法返回true，非法返回false
     */
    public static boolean isAlphanumeric(String text) {
        // find() succeeds on the first character outside a-z, A-Z and 0-9, so an empty string
        // returns true.
        Matcher matcher = pattern.matcher(text);
        return !matcher.find();
    }
}
