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
     * Stands in for CircleDialog.Builder: a(boolean) = setCanceledOnTouchOutside, b(boolean) =
     * setCancelable, a(String) = setProgressText, a(int) = setProgressStyle (1 = spinner),
     * b(float) = setWidth, a(float) = setMaxHeight (fractions of the screen), c(String) =
     * setTitle, b(String) = setText, a/b(String, OnClickListener) = setNegative/setPositive,
     * a(int, OnCreateBodyViewListener) = setBodyView, a(ConfigDialog/ConfigText/ConfigButton) =
     * configDialog/configText/configPositive, a(FragmentManager) = show.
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

        public Builder a(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder b(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder a(String progressText) {
            this.progressText = progressText;
            if (progressStyle < 0) {
                progressStyle = 0;
            }
            return this;
        }

        public Builder a(int progressStyle) {
            this.progressStyle = progressStyle;
            return this;
        }

        public Builder b(float width) {
            this.width = width;
            return this;
        }

        public Builder a(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder c(String title) {
            this.title = title;
            return this;
        }

        public Builder b(String text) {
            this.text = text;
            return this;
        }

        public Builder a(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder b(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder a(int bodyLayout, OnCreateBodyViewListener listener) {
            this.bodyLayout = bodyLayout;
            this.bodyListener = listener;
            return this;
        }

        public Builder a(ConfigDialog config) {
            config.onConfig(dialogParams);
            return this;
        }

        public Builder a(ConfigText config) {
            config.onConfig(textParams);
            return this;
        }

        public Builder a(ConfigButton config) {
            config.onConfig(positiveParams);
            return this;
        }

        public DialogFragment a(FragmentManager manager) {
            CircleDialogFragment dialog = new CircleDialogFragment();
            dialog.builder = this;
            dialog.show(manager, "circleDialog");
            return dialog;
        }
    }
}
