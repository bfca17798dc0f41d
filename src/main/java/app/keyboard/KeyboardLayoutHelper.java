/*
 * Mounts a keyboard view at the bottom of a window's content layout, inside a FrameLayout wrapper
 * tagged with R.id.keyboard_wrapper_id, and unmounts it again. That id is the only state linking
 * the calls. showKeyboard looks the wrapper up by it, and removeKeyboard finds and detaches the
 * same wrapper by it.
 */
package app.keyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;

import com.parkingwang.keyboard.view.KeyboardView;
import com.parkingwang.vehiclekeyboard.R;

/**
 * 键盘布局助手。
 */
public class KeyboardLayoutHelper {

    @NonNull
    private static FrameLayout createWrapperLayout(Context context, KeyboardView keyboardView) {
        // The wrapper holds the keyboard at its bottom with wrap_content height. Turning off child
        // clipping lets the keyboard draw outside the wrapper's bounds.
        final FrameLayout wrapper = new FrameLayout(context);
        wrapper.setId(R.id.keyboard_wrapper_id);
        wrapper.setClipChildren(false);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        wrapper.addView(keyboardView, layoutParams);
        return wrapper;
    }

    /**
     * 如果view的父类存在，则将之从中移除
     *
     * @param view 该view可能会存在父类
     */
    private static void removeFromParent(View view) {
        if (view.getParent() != null) {
            ViewGroup decorView = (ViewGroup) view.getParent();
            decorView.removeView(view);
        }
    }

    /**
     * 移除挂在decorView上的虚拟键盘
     *
     * @param window 键盘绑定的窗口
     * @return 如果执行了移除的操作，返回true; 否则返回false
     */
    public static boolean removeKeyboard(Window window) {
        View decorView = window.getDecorView();
        //移除时找不到则直接返回
        View wrapper = decorView.findViewById(R.id.keyboard_wrapper_id);
        // Returns false when no wrapper is mounted, so calling this twice is harmless.
        if (wrapper == null) {
            return false;
        }
        ViewGroup rootView = (ViewGroup) wrapper.getParent();
        rootView.removeView(wrapper);
        return true;
    }

    /**
     * 将虚拟键盘显示在完整的界面上;如果已存在，则返回false
     *
     * @param window   键盘绑定的窗口
     * @param keyboard 键盘视图
     * @param flag     为true时，键盘让出content第一个子View的高度
     * @return 如果执行了挂载的操作，返回true; 否则返回false
     */
    public static boolean showKeyboard(Window window, KeyboardView keyboard, boolean flag) {
        final View decorView = window.getDecorView();
        final View rootView = decorView.findViewById(android.R.id.content);
        FrameLayout wrapper = rootView.findViewById(R.id.keyboard_wrapper_id);

        //键盘尚未挂载到当前窗口
        if (wrapper == null) {

            //获取该虚拟键盘控件的父元素
            ViewParent parent = keyboard.getParent();
            // An earlier show leaves the keyboard inside its wrapper. Only a FrameLayout parent
            // carrying the wrapper id is reused, after being detached from its old window so it
            // can be added here.
            if (parent != null && ((View) parent).getId() == R.id.keyboard_wrapper_id && parent instanceof FrameLayout) {
                //键盘已处于一个wrapper中，将该wrapper从原父布局移除后复用
                wrapper = (FrameLayout) parent;
                removeFromParent(wrapper);
            }

            if (wrapper == null) {
                //没有可复用的wrapper，新建一个
                wrapper = KeyboardLayoutHelper.createWrapperLayout(keyboard.getContext(), keyboard);
            }

            //仅当content为帧布局时挂载到其底部
            if (rootView instanceof FrameLayout) {
                final FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);

                layoutParams.gravity = Gravity.BOTTOM;

                // This gives room to the first child of the content view. For example, if that
                // child is 300 px tall, the wrapper starts 300 px down and the keyboard fills only
                // the area below it. Before layout has run, getHeight() is 0.
                if (flag) {
                    //让出content第一个子View的高度
                    layoutParams.topMargin = ((ViewGroup) rootView).getChildAt(0).getHeight();
                }
                ((ViewGroup) rootView).addView(wrapper, layoutParams);
            }
            // True here means a fresh mount was attempted.
            return true;
        } else {

            //已挂载，直接显示并置于最上层
            wrapper.setVisibility(View.VISIBLE);
            // If the wrapper is already mounted, it is made visible and raised above its siblings,
            // and false is returned.
            wrapper.bringToFront();
        }
        return false;
    }
}
