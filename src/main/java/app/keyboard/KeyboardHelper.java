/*
 * Links a plate keyboard and a plate input view both ways. Selecting a field in the input
 * refreshes the keyboard for that index, and keys, delete and confirm from the keyboard act on the
 * input. Confirm checks the plate and, once start has been called, shows a short toast when the
 * plate is incomplete.
 */
package app.keyboard;

import android.widget.Toast;

import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;

/**
 * 键盘与输入框的控制助手：键盘按键写入输入框，输入框选中位置时键盘换成该位置可用的按键。
 */
public class KeyboardHelper {

    private final KeyboardView keyboardView;
    private final InputView inputView;
    /**
     * Stays false until start is called, so message shows nothing before then.
     */
    private boolean showMessages;

    private KeyboardHelper(KeyboardView keyboardView, InputView inputView) {
        this.keyboardView = keyboardView;
        this.inputView = inputView;
        inputView.addOnFieldViewSelectedListener(new InputView.OnFieldViewSelectedListener() {
            @Override
            public void onSelectedAt(int index) {
                KeyboardHelper.this.keyboardView.update(index);
            }
        });
        keyboardView.setOnKeyListener(new KeyboardView.OnKeyListener() {
            @Override
            public void onKey(String key) {
                KeyboardHelper.this.inputView.updateSelected(key);
            }

            @Override
            public void onDelete() {
                KeyboardHelper.this.inputView.removeLast();
            }

            @Override
            public void onConfirm() {
                // The length test runs first, so input shorter than seven never reaches substring.
                // Example: a seven-character plate passes if characters two to six are letters or
                // digits; the seventh is not checked.
                String number = KeyboardHelper.this.inputView.getNumber();
                // 省份简称之后只允许字母数字（末位的挂学警港澳除外）
                boolean valid = number.length() >= 7
                        && AlphanumericChecker.isAlphanumeric(number.substring(1, 6));
                if (!valid) {
                    message("请输入完整的车牌号码");
                }
            }
        });
    }

    /**
     * 绑定键盘与输入框
     */
    public static KeyboardHelper create(KeyboardView keyboardView, InputView inputView) {
        return new KeyboardHelper(Preconditions.requireNonNull(keyboardView), Preconditions.requireNonNull(inputView));
    }

    /**
     * 使用默认的消息提示（Toast）
     */
    public KeyboardHelper start() {
        showMessages = true;
        return this;
    }

    private void message(String text) {
        if (showMessages) {
            Toast.makeText(keyboardView.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
