/*
 * Singleton holding the sequence code of the packet last sent; the sending timer sets both it and
 * the static shared code to the same bean sequence.
 */
package app.bluetooth;

public class CodeHolder {
    private static CodeHolder instance;

    private CodeHolder() {
    }

    public static CodeHolder getInstance() {
        if( instance == null) {
            synchronized(CodeHolder.class){
                if (instance == null) {
                    instance = new CodeHolder();
                }
            }
        }
        return instance;
    }
    /**
     * Parses everything after the first character as decimal, so the default "A0" gives 0.
     */
    public int getCodeNumber() {
        return Integer.parseInt(code.substring(1));
    }
    private String code = "A0";
    private static String sharedCode = "";

    public static void setSharedCode(String code) {
        sharedCode = code;
    }
    public void matchesCode(String code) {
        sharedCode.equalsIgnoreCase(code);
    }

    public void setCode(String code) {
        this.code = code;
    }
}
