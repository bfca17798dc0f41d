/*
 * Gives callers one builder interface over two AlertDialog implementations: newBuilder picks the
 * platform android.app builder on Lollipop and later, and the support v7 builder below it. Each
 * builder forwards every setter to its wrapped AlertDialog.Builder and returns itself so calls
 * chain. show() creates the real dialog, wraps it in the matching AppDialog subclass and shows it
 * at once. Callers see only DialogBuilder and AppDialog, so the choice of implementation stays
 * inside this file.
 */
package com.example.xotucher.obu.tools.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;

/**
 * <p>Combine {@link android.app.AlertDialog.Builder AlertDialog.Builder} and {@link
 * android.support.v7.app.AlertDialog.Builder AlertDialog.Builder}.</p>
 */
public abstract class AppDialog {

    /**
     * Checks the running SDK level on each call; for example, API 21 or higher yields a
     * NativeDialogBuilder and API 19 yields a CompatDialogBuilder.
     */
    public static DialogBuilder newBuilder(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new NativeDialogBuilder(context) : new CompatDialogBuilder(context);
    }

    public abstract void show();

    /**
     * Wraps a platform AlertDialog built by NativeDialogBuilder; show() is the only operation it
     * exposes.
     */
    private static class NativeDialog extends AppDialog {

        private AlertDialog dialog;

        private NativeDialog(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void show() {
            dialog.show();
        }
    }

    /**
     * Same wrapper for the support library AlertDialog, produced by CompatDialogBuilder.
     */
    private static class CompatDialog extends AppDialog {

        private android.support.v7.app.AlertDialog dialog;

        private CompatDialog(android.support.v7.app.AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void show() {
            dialog.show();
        }

    }

    /**
     * The subset of AlertDialog.Builder used here: buttons and title take string resource ids,
     * while the message takes ready text so callers can format it first. show() ends the chain and
     * returns the shown dialog.
     */
    public interface DialogBuilder {

        DialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener);

        DialogBuilder setMessage(CharSequence message);

        DialogBuilder setCancelable(boolean cancelable);

        DialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener);

        DialogBuilder setTitle(@StringRes int titleId);

        AppDialog show();

    }

    private static class NativeDialogBuilder implements DialogBuilder {

        private AlertDialog.Builder builder;

        private NativeDialogBuilder(@NonNull Context context) {
            // Theme id 0 lets AlertDialog.Builder fall back to the default alert dialog theme of
            // the context.
            this(context, 0);
        }

        private NativeDialogBuilder(@NonNull Context context, @StyleRes int themeResId) {
            builder = new AlertDialog.Builder(context, themeResId);
        }

        @Override
        public DialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /**
         * Not part of DialogBuilder, so callers using the interface cannot create a dialog without
         * showing it; each call builds a new dialog from the current builder settings.
         */
        public AppDialog create() {
            return new NativeDialog(builder.create());
        }

        @Override
        public DialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setTitle(@StringRes int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        @Override
        public AppDialog show() {
            // Builds and shows in one step, so the returned wrapper is already visible.
            AppDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

    private static class CompatDialogBuilder implements DialogBuilder {

        private android.support.v7.app.AlertDialog.Builder builder;

        private CompatDialogBuilder(@NonNull Context context) {
            // Same default-theme path as the native builder.
            this(context, 0);
        }

        private CompatDialogBuilder(@NonNull Context context, @StyleRes int themeResId) {
            builder = new android.support.v7.app.AlertDialog.Builder(context, themeResId);
        }

        @Override
        public DialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public AppDialog create() {
            return new CompatDialog(builder.create());
        }

        @Override
        public DialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setTitle(@StringRes int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        @Override
        public AppDialog show() {
            AppDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

}
