package base.utils.common;

public class NumberUtil {
    /**
     * Decimal value of the text, or 0 when it is not a number.
     */
    public static int toInt(String text) {
        // Null, blank and out-of-range text such as "2147483648" all reach the catch and give 0.
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
