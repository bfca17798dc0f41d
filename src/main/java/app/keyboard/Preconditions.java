/*
 * Returns its argument unchanged and throws NullPointerException when it is null.
 */
package app.keyboard;

public class Preconditions {

    /**
     * @param param 对象实体
     * 确保对象非空，null抛出空指针异常
     */
    public static <T> T requireNonNull(T param) {
        if (param == null) {
            throw new NullPointerException("Null pointer");
        }
        return param;
    }
}
