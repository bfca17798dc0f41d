package common.util.parse;

/**
 * Reads one value from an SDK reply of the form a_cid=...&a_pt=...&a_m1=...
 */
public class ConfigReader {
    public static String read(String query, String key) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }
}
