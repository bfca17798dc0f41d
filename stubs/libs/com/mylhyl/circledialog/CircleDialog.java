package com.mylhyl.circledialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;

/**
 * Stands in for CircleDialog's CircleDialog; its Builder builds and shows the dialog.
 */
public final class CircleDialog {

    private CircleDialog() {
    }

    /**
     * Stands in for CircleDialog.Builder (fractions of the screen for setWidth and setMaxHeight,
     * progress style 1 = spinner).
     */
    public static class Builder {
        final DialogParams dialogParams = new DialogParams();
        final TextParams textParams = new TextParams();
        final ButtonParams positiveParams = new ButtonParams();
        boolean canceledOnTouchOutside = true;
        boolean cancelable = true;
        float width = 0.9f;
        float maxHeight;
        String title;
        String text;
        String progressText;
        int progressStyle = -1;
        String negativeText;
        View.OnClickListener negativeListener;
        String positiveText;
        View.OnClickListener positiveListener;
        int bodyLayout;
        OnCreateBodyViewListener bodyListener;

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setProgressText(String progressText) {
            this.progressText = progressText;
            if (progressStyle < 0) {
                progressStyle = 0;
            }
            return this;
        }

        public Builder setProgressStyle(int progressStyle) {
            this.progressStyle = progressStyle;
            return this;
        }

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setBodyView(int bodyLayout, OnCreateBodyViewListener listener) {
            this.bodyLayout = bodyLayout;
            this.bodyListener = listener;
            return this;
        }

        public Builder configDialog(ConfigDialog config) {
            config.onConfig(dialogParams);
            return this;
        }

        public Builder configText(ConfigText config) {
            config.onConfig(textParams);
            return this;
        }

        public Builder configPositive(ConfigButton config) {
            config.onConfig(positiveParams);
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            CircleDialogFragment dialog = new CircleDialogFragment();
            dialog.builder = this;
            dialog.show(manager, "circleDialog");
            return dialog;
        }
    }
}
