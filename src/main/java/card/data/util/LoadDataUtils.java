/*
 * Splits an ampersand-joined key=value string and returns the value of the first item whose key
 * matches exactly.
 */
package card.data.util;

/**
 * 解析圈存初始化返回的 "a_cid=…&a_pt=…&a_m1=…" 串。
 */
public class LoadDataUtils {

    /**
     * 取出 key 对应的值，例如 derive("a_rnd=1234&a_m1=ABCD", "a_m1") 得 "ABCD"；没有该项时返回 ""。
     */
    public static String derive(String query, String key) {
        if (query == null) {
            return "";
        }
        for (String item : query.split("&")) {
            int pos = item.indexOf('=');
            // An item with no '=' or one starting with '=' is skipped.
            if (pos > 0 && item.substring(0, pos).equals(key)) {
                return item.substring(pos + 1);
            }
        }
        return "";
    }
}
