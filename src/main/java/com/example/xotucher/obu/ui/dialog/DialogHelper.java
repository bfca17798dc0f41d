/*
 * Builds and shows the app's CircleDialog popups through one fragment manager, keeping one
 * progress popup and one other popup referenced in two fields. Most show methods first call
 * dismissDialogs, so a new popup replaces the earlier ones. showUpdateDialog, showHowOpen and
 * showHowConnect skip that step and only overwrite the dialog field. Two flags steer the
 * behaviour: autoDismiss lets a tap outside cancel the confirm, error and retry popups, and
 * clearing dismissable makes dismissDialogs do nothing. The close handlers dismiss whatever the
 * dialog field holds when they are clicked, which need not be the popup they sit in.
 */
package com.example.xotucher.obu.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.CloseSuccessBinding;
import com.example.xotucher.obu.databinding.ConfirmBinding;
import com.example.xotucher.obu.databinding.DialogBaseBinding2;
import com.example.xotucher.obu.databinding.ResultDialogBinding;
import com.example.xotucher.obu.molde.VersionApp;
import com.example.xotucher.obu.tools.LogUtil;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.res.drawable.CircleDrawable;
import com.mylhyl.circledialog.res.values.CircleColor;

public class DialogHelper {
    public static DialogHelper instance;
    private boolean autoDismiss = false;
    /**
     * Cleared by a type "2" update popup; while false, dismissDialogs closes nothing, so popups
     * from later show calls stack on top of the earlier ones.
     */
    private boolean dismissable = true;
    FragmentManager fragmentManager;
    private Context context;

    private CircleDialog.Builder progressBuilder = null;
    private CircleDialog.Builder dialogBuilder = null;
    private DialogFragment progressDialog = null;
    /**
     * Package-visible so the close-click listener classes can dismiss it; every show method except
     * the two progress ones overwrites it.
     */
    DialogFragment dialog = null;
    private String progressText;


    /**
     * Every popup is hosted by this fragment manager, and context is used only to start the update
     * intent.
     */
    public DialogHelper(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }


    /**
     * The popup ignores back presses and outside taps, so it stays until dismissDialogs runs while
     * dismissable is true.
     */
    public DialogHelper showProgress(String content) {
        dismissDialogs();
        progressBuilder = new CircleDialog.Builder();
        progressBuilder
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setProgressText(content)
                .setWidth(.5f)
                .setMaxHeight(.6f)
                .setProgressStyle(1);
        progressDialog = progressBuilder.show(fragmentManager);
        return instance;
    }

    public void dismissDialogs() {
        if (dismissable) {
            if (progressDialog != null) {
                LogUtil.info("dialog", "进度" + progressDialog.isVisible() + progressText);
                // dismissAllowingStateLoss lets this run after the activity has saved its state,
                // where a plain dismiss would throw.
                this.progressDialog.dismissAllowingStateLoss();
            }
            if (dialog != null) {
                LogUtil.info("dialog", "弹窗" + dialog.isVisible());
                this.dialog.dismissAllowingStateLoss();
            }
        }
    }


    public void showUpdateDialog(VersionApp model) {
        // Type "0" shows nothing. Type "2" hides the close area and clears dismissable, so the
        // popup cannot be closed from the screen. Any other type shows a popup that can be closed.
        if (!model.getType().equals("0")) {
            CircleDialog.Builder updateBuilder = new CircleDialog.Builder();
            updateBuilder
                    .setBodyView(R.layout.layout_update, v -> {
                        v.setBackgroundDrawable(new CircleDrawable(Color.WHITE, 0, 0, 0, 0));
                        DialogBaseBinding2 dialogUpdateBinding = DataBindingUtil.bind(v);
                        if (model.getType().equals("2")) {
                            dialogUpdateBinding.closeLayout.setVisibility(View.GONE);
                            setDismissable(false);
                        } else {
                            dialogUpdateBinding.closeLayout.setVisibility(View.VISIBLE);
                        }
                        dialogUpdateBinding.closeLayout.setOnClickListener(v1 -> {
                            dialog.dismiss();
                        });
                        // Opens the update path as a view intent and leaves the popup on screen,
                        // so a forced update is still shown when the user comes back.
                        dialogUpdateBinding.confirmButton.setOnClickListener(v2 -> {
                            Uri uri = Uri
                                    .parse(model.getPath());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        });
                        dialogUpdateBinding.contentText.setText(model.getContent());
                    })
                    .configDialog(params -> {
                        params.gravity = Gravity.CENTER;

                    })
                    .setWidth(.8f)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false);
            dialog = updateBuilder.show(fragmentManager);
        }
    }


    /**
     * onConfirm runs from the positive button and onCancel from the negative one; back presses are
     * ignored, and an outside tap cancels only when autoDismiss is set.
     */
    public void showConfirm(ChoiceCallback confirm, String title, String message, String positive, String negative) {
        dismissDialogs();
        dialogBuilder = new CircleDialog.Builder();
        dialogBuilder
                .setMaxHeight(.8f)
                .setCancelable(false)
                .setCanceledOnTouchOutside(isAutoDismiss())
                .setTitle(title)
                .setText(message)
                .setWidth(.7f)
                .configText(params -> {
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                })
                .setNegative(negative, v -> confirm.onCancel())
                .setPositive(positive, v -> confirm.onConfirm())
                .configPositive(params -> {
                    params.textColor = Color.parseColor("#00ad74");

                });
        dialog = dialogBuilder.show(fragmentManager);

    }


    /**
     * The close area dismisses the current dialog, but the confirm button only runs action, so the
     * popup stays open unless action closes it.
     */
    public void showNoDevice(Action action) {
        dismissDialogs();
        CircleDialog.Builder noDeviceBuilder = new CircleDialog.Builder();
        noDeviceBuilder
                .setBodyView(R.layout.layout_no_device, v -> {
                    v.setBackgroundDrawable(new CircleDrawable(CircleColor.DIALOG_BACKGROUND, 0, 0, 0, 0));
                    ConfirmBinding binding = DataBindingUtil.bind(v);
                    binding.closeLayout.setOnClickListener(new NoDeviceClickListener(DialogHelper.this));
                    binding.confirmButton.setOnClickListener(new ConfirmClickListener(DialogHelper.this, action));
                })
                .configDialog(params -> {
                    params.gravity = Gravity.CENTER;

                })
                .setWidth(.8f);
        dialog = noDeviceBuilder.show(fragmentManager);


    }

    /**
     * Notice with a fixed title and one positive button that runs action; back presses are
     * ignored, and an outside tap cancels only when autoDismiss is set.
     */
    public void showError(Action action, String message) {
        dismissDialogs();
        dialogBuilder = new CircleDialog.Builder();
        dialogBuilder
                .setMaxHeight(.8f)
                .setCancelable(false)
                .setCanceledOnTouchOutside(isAutoDismiss())
                .setTitle("温馨提示！")
                .setText(message)
                .setWidth(.7f)
                .configText(params -> {
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                })
                .setPositive("确定", v -> action.onClick())
                .configPositive(params -> {
                    params.textColor = Color.parseColor("#00ad74");
                });
        dialog = dialogBuilder.show(fragmentManager);
        LogUtil.info("读卡", dialogBuilder + "  dialog " + dialog);
    }


    /**
     * status picks the buttons: "2" shows only the positive button, and "1" adds a cancel button
     * that calls dismissDialogs. Any other value shows nothing, after the earlier popups have
     * already been dismissed. status must be non-null.
     */
    public void showChoice(Action action, String positive, String message, String status) {
        dismissDialogs();
        dialogBuilder = new CircleDialog.Builder();
        if (status.equals("2")) {
            dialogBuilder
                    .setMaxHeight(.8f)
                    .setCancelable(false)
                    .setTitle("提示！")
                    .setWidth(.7f)
                    .setText(message)
                    .setCanceledOnTouchOutside(false)
                    .configText(params -> {
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

                    })
                    .setPositive(positive, v -> action.onClick())
                    .configPositive(params -> {
                        params.textColor = Color.parseColor("#00ad74");
                    });
            dialog = dialogBuilder.show(fragmentManager);

        } else if (status.equals("1")) {
            dialogBuilder
                    .setMaxHeight(.8f)
                    .setCancelable(false)
                    .setTitle("提示！")
                    .setText(message)
                    .setWidth(.7f)
                    .setCanceledOnTouchOutside(false)
                    .configText(params -> {
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    })
                    .setPositive(positive, v -> action.onClick())
                    .setNegative("取消", v -> dismissDialogs())
                    .configPositive(params -> {
                        params.textColor = Color.parseColor("#00ad74");

                    });
            dialog = dialogBuilder.show(fragmentManager);
        }


    }


    /**
     * A type "2" update popup also sets this to false; it must be set back to true before
     * dismissDialogs closes anything again.
     */
    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }


    /**
     * Cancel goes through dismissDialogs, so it closes nothing while dismissable is false; the
     * retry button runs action.
     */
    public void showRetry(Action action, String message) {
        dismissDialogs();
        dialogBuilder = new CircleDialog.Builder();
        dialogBuilder
                .setMaxHeight(.8f)
                .setCancelable(false)
                .setCanceledOnTouchOutside(autoDismiss)
                .setTitle("温馨提示！")
                .setText(message)

                .setWidth(.7f)
                .setCanceledOnTouchOutside(isAutoDismiss())
                .configText(params -> {
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                })
                .setNegative("取消", v -> dismissDialogs())
                .setPositive("重试", v -> action.onClick())
                .configPositive(params -> {
                    params.textColor = Color.parseColor("#00ad74");
                });
        dialog = dialogBuilder.show(fragmentManager);
        LogUtil.info("读卡", dialogBuilder + "  dialog " + dialog);
    }


    /**
     * Shows the same popup as showProgress but returns nothing.
     */
    public void showWaiting(String content) {
        dismissDialogs();
        progressBuilder = new CircleDialog.Builder();
        progressBuilder
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setProgressText(content)
                .setWidth(.5f)
                .setMaxHeight(.6f)
                .setProgressStyle(1);
        progressDialog = progressBuilder.show(fragmentManager);


    }


    /**
     * Affects only popups shown after this call, because the flag is read while the builder is
     * being configured.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    /**
     * How-to-open popup whose close area dismisses the dialog field's popup; it opens without
     * calling dismissDialogs.
     */
    public void showHowOpen() {
        CircleDialog.Builder howToOpen = new CircleDialog.Builder();
        howToOpen.setBodyView(R.layout.layout_how_open, v -> {
            v.setBackgroundDrawable(new CircleDrawable(Color.WHITE, 0, 0, 0, 0));
            ResultDialogBinding dialogBinding = DataBindingUtil.bind(v);
            dialogBinding.closeLayout.setOnClickListener(new HowOpenClickListener(DialogHelper.this));
        })
                .configDialog(params -> {
                    params.gravity = Gravity.CENTER;

                })
                .setWidth(.8f);
        dialog = howToOpen.show(fragmentManager);


    }


    /**
     * Help popup with only a close area; a click on it dismisses whatever the dialog field holds
     * at that moment.
     */
    public void showHowConnect() {

        CircleDialog.Builder bluetoothHelp = new CircleDialog.Builder();
        bluetoothHelp.setBodyView(R.layout.item_how_connect_bluetooth, v -> {
            v.setBackgroundDrawable(new CircleDrawable(Color.WHITE, 0, 0, 0, 0));
            CloseSuccessBinding dialogBinding = DataBindingUtil.bind(v);
            dialogBinding.closeLayout.setOnClickListener(new BluetoothHelpClickListener(DialogHelper.this));
        })
                .configDialog(params -> {
                    params.gravity = Gravity.CENTER;

                })
                .setWidth(.8f);

        dialog = bluetoothHelp.show(fragmentManager);


    }

    /**
     * Callback pair for showConfirm: onConfirm for the positive button and onCancel for the
     * negative one.
     */
    public interface ChoiceCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Single callback run by the confirm, positive or retry button of the popup it is passed to.
     */
    public interface Action {
        void onClick();
    }

}
