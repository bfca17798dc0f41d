package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mylhyl.circledialog.res.drawable.CircleDrawable;
import com.mylhyl.circledialog.res.values.CircleColor;

/**
 * Stands in for CircleDialog's dialog fragment: builds what the {@link CircleDialog.Builder} holds
 * (body layout, or title, text, progress and buttons) on a rounded background, sized and placed
 * as the builder says. A button click dismisses the dialog and then runs its listener.
 */
public class CircleDialogFragment extends DialogFragment {

    CircleDialog.Builder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null) {
            // Recreated by the system without its builder: nothing to show.
            dismissAllowingStateLoss();
            return;
        }
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(builder.cancelable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (builder == null) {
            return null;
        }
        final Context context = inflater.getContext();
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        LinearLayout root = new LinearLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (builder != null && builder.maxHeight > 0) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (screenHeight * builder.maxHeight), MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        root.setOrientation(LinearLayout.VERTICAL);
        if (builder.bodyLayout != 0) {
            View body = inflater.inflate(builder.bodyLayout, root, false);
            root.addView(body);
            if (builder.bodyListener != null) {
                builder.bodyListener.onCreateBodyView(body);
            }
            return root;
        }
        int pad = dp(context, 16);
        root.setBackground(new CircleDrawable(CircleColor.DIALOG_BACKGROUND, dp(context, 12), dp(context, 12), dp(context, 12), dp(context, 12)));
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setPadding(pad, pad, pad, 0);
            root.addView(title);
        }
        if (builder.text != null) {
            TextView text = new TextView(context);
            text.setText(builder.text);
            text.setGravity(builder.textParams.gravity);
            text.setPadding(pad, pad, pad, pad);
            root.addView(text);
        }
        if (builder.progressStyle >= 0) {
            ProgressBar progress = builder.progressStyle == 1
                    ? new ProgressBar(context)
                    : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progress.setIndeterminate(true);
            progress.setPadding(pad, pad, pad, 0);
            root.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (builder.progressText != null) {
                TextView text = new TextView(context);
                text.setText(builder.progressText);
                text.setGravity(Gravity.CENTER);
                text.setPadding(pad, pad / 2, pad, pad);
                root.addView(text);
            }
        }
        if (builder.negativeText != null || builder.positiveText != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (builder.negativeText != null) {
                buttons.addView(button(context, builder.negativeText, builder.negativeListener, Color.GRAY),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            if (builder.positiveText != null) {
                buttons.addView(button(context, builder.positiveText, builder.positiveListener, builder.positiveParams.textColor),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(buttons);
        }
        return root;
    }

    private Button button(Context context, String label, final View.OnClickListener listener, int color) {
        Button button = new Button(context);
        button.setText(label);
        button.setTextColor(color);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return button;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || builder == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (metrics.widthPixels * builder.width);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = builder.dialogParams.gravity;
            window.setAttributes(params);
        }
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
