package app.keyboard;

/**
 * 内容输入回调接口
 */
public interface InputCallback {

    /**
     * 输入内容变化时回调
     *
     * @param plateNumber 车牌号码
     * @param valid       车牌号码是否有效
     */
    void onInputChanged(String plateNumber, boolean valid);

    /**
     * 输入完成时回调
     *
     * @param plateNumber 车牌号码
     * @param valid       车牌号码是否有效
     */
    void onInputCompleted(String plateNumber, boolean valid);
}
