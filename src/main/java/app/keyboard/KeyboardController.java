package app.keyboard;

import com.parkingwang.keyboard.engine.KeyboardEngine;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;

public class KeyboardController {

    private final KeyboardView keyboardView;
    private KeyboardHelper helper;

    /**
     * attach resets this to false, and nothing else in this class changes it.
     */
    private boolean keyboardVisible = false;          //    显示键盘时传入的标记，为true时键盘让出content第一个子View的高度
    public KeyboardController(Context context) {
        keyboardView = new KeyboardView(context);
    }

    /**
     * The helper exists only after the first attach, so showing, hiding and getHelper throw
     * IllegalStateException before that.
     */
    private KeyboardHelper requireHelper() {

        if (helper == null) {
            throw new IllegalStateException("Try attach() first");
        }
        return helper;
    }

    public KeyboardHelper getHelper() {
        return requireHelper();
    }

    /**
     * 手动隐藏虚拟键盘
     */
    public void hideKeyboard(Activity activity) {
        // 从窗口中移除键盘的布局容器
        removeKeyboardFrom(activity.getWindow());
    }

    public void removeKeyboardFrom(Window window) {
        // 从窗口中移除键盘的布局容器
        requireHelper();
        KeyboardLayoutHelper.removeKeyboard(window);
    }


    /**
     * 首次绑定时创建键盘控制助手，并在输入框回调时显示键盘
     */
    private void attachKeyboard(final InputView inputView, final Window window) {
        // 保证只绑定一次
        if (helper == null)
        {
            // This runs only once. Later attach calls with another input view or window are
            // ignored.
            helper = KeyboardHelper.create(keyboardView, inputView);

            helper.start();

            // The listener keeps the window from the first attach and shows the keyboard there.
            inputView.addOnFieldViewSelectedListener(new InputView.OnFieldViewSelectedListener() {
                @Override
                public void onSelectedAt(int index) {
                    showKeyboardOn(window);
                }
            });

        }
    }

    /**
     * 绑定键盘与输入框
     *
     * @param inputView 输入面板
     * @param activity  键盘将显示的Activity窗口
     */
    public void attach(final InputView inputView, Activity activity) {
        keyboardVisible = false;

        attachKeyboard(inputView, activity.getWindow());
    }

    public KeyboardEngine getKeyboardEngine() {
        return this.keyboardView.getKeyboardEngine();
    }

    /**
     * 在窗口的 android.R.id.content 布局上显示键盘
     *
     * @param window 键盘显示的窗口
     */
    public void showKeyboardOn(Window window) {
        requireHelper();
        KeyboardLayoutHelper.showKeyboard(window, keyboardView,keyboardVisible);
    }

}
