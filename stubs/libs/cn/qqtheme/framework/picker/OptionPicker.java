package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Stands in for AndroidPicker's OptionPicker: a dialog at the bottom of the screen with a top bar
 * (cancel, submit) over a wheel of the options; submit calls the listener with the chosen index
 * and option. Sizes are in dp, text sizes in sp.
 */
public class OptionPicker {

    private final Activity activity;
    private final List<String> options;
    private OnOptionPickListener listener;
    private boolean canceledOnTouchOutside = true;
    private float dividerRatio;
    private int textColor = 0xFF0288CE;
    private int dividerColor = 0xFF83CDE6;
    private int offset = 1;
    private boolean cycleDisable = true;
    private int textSize = 16;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int cancelTextSize;
    private int submitTextSize;
    private int contentPadding;
    private int topBackgroundColor = Color.WHITE;
    private int topHeight = 40;
    private int topLineColor = 0xFFDDDDDD;
    private int topLineHeight = 1;

    public OptionPicker(Activity activity, List<String> options) {
        this.activity = activity;
        this.options = options;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setDividerRatio(float dividerRatio) {
        this.dividerRatio = dividerRatio;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public void setCancelTextSize(int cancelTextSize) {
        this.cancelTextSize = cancelTextSize;
    }

    public void setSubmitTextSize(int submitTextSize) {
        this.submitTextSize = submitTextSize;
    }

    public void setContentPadding(int contentPadding) {
        this.contentPadding = contentPadding;
    }

    public void setTopBackgroundColor(int topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
    }

    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public void setTopLineHeight(int topLineHeight) {
        this.topLineHeight = topLineHeight;
    }

    /** Shows the picker. */
    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setBackgroundColor(topBackgroundColor);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barButton("取消", cancelTextColor, cancelTextSize);
        TextView submit = barButton("确定", submitTextColor, submitTextSize);
        top.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        top.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        top.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight)));

        View topLine = new View(activity);
        topLine.setBackgroundColor(topLineColor);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topLineHeight)));

        final NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (!options.isEmpty()) {
            wheel.setDisplayedValues(options.toArray(new String[0]));
            wheel.setMinValue(0);
            wheel.setMaxValue(options.size() - 1);
        }
        wheel.setWrapSelectorWheel(!cycleDisable);
        // Text colour, text size and the zero-height selection divider reach the NumberPicker only
        // from API 29; below that the wheel keeps the platform's own text and divider, while
        // AndroidPicker draws its own wheel and applies these settings on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(textColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity.getResources().getDisplayMetrics()));
            wheel.setSelectionDividerHeight(0);
        }
        final int rowHeight = dp(textSize * 2);
        FrameLayout wheelFrame = new FrameLayout(activity);
        wheelFrame.setPadding(dp(contentPadding), dp(contentPadding), dp(contentPadding), dp(contentPadding));
        // NumberPicker shows three rows whatever its height, so offset only sets the wheel's
        // height here: 2 * offset + 1 rows of dp(textSize * 2), which is 3 rows of 32dp (96dp) at
        // the defaults. In AndroidPicker, offset instead sets how many items show above and below
        // the selection.
        wheelFrame.addView(wheel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight * (2 * offset + 1)));
        for (int side = -1; side <= 1; side += 2) {
            View line = new View(activity);
            line.setBackgroundColor(dividerColor);
            if (dividerRatio > 0) {
                line.setScaleX(dividerRatio);
            }
            line.setTranslationY(side * rowHeight / 2f);
            wheelFrame.addView(line, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.CENTER));
        }
        root.addView(wheelFrame);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null && !options.isEmpty()) {
                    int index = wheel.getValue();
                    listener.onOptionPicked(index, options.get(index));
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView barButton(String label, int color, int sizeSp) {
        TextView view = new TextView(activity);
        view.setText(label);
        view.setTextColor(color);
        if (sizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(15), 0, dp(15), 0);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    /**
     * Stands in for OptionPicker.OnOptionPickListener.
     */
    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
