/*
 * Subscribes to a Result stream and splits the outcomes: code 5000 goes to the caller's onSuccess,
 * other codes can produce a toast, and transport or conversion errors are mapped to a user
 * message. An optional DialogHelper is shown from onStart. It is dismissed after each onNext, on
 * error and on completion, so the dialog closes however the stream ends.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;
import android.widget.Toast;

import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.tools.GpsUtils;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.ui.dialog.DialogHelper;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 没有加载弹窗或者提示结果
 * 有加载弹窗或者提示结果
 */
public abstract class ResultObserver<T> extends DisposableSubscriber<Result<T>> {
    Context context;
    DialogHelper dialogHelper = null;
    String progressText;
    /**
     * Off by default; only the four-argument constructor can turn on toasts for non-success codes.
     */
    boolean showError = false;


    /**
     * With no dialog and showError false, a non-success code is silent, while network errors still
     * toast through handleError.
     */
    public ResultObserver(Context c){
        context = c;
    }
    /**
     * The dialog helper and its text are optional; with a null helper no progress dialog is shown
     * or dismissed.
     */
    public ResultObserver(Context c ,DialogHelper dialogHelper, String info){
        context=c;
        this.dialogHelper = dialogHelper;
        progressText = info;
    }
    public ResultObserver(Context c ,DialogHelper dialogHelper, String info, boolean showError){
        context=c;
        this.dialogHelper = dialogHelper;
        progressText = info;
        this.showError = showError;
    }

    /**
     * Shows the progress dialog, labelled with progressText, when the subscription starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(dialogHelper != null){
            dialogHelper.showProgress(progressText);
        }
    }

    @Override
    public void onNext(Result<T> result) {
        // For example, a Result with code 5001 skips onSuccess and, when showError is set, toasts
        // its message.
        if(result.getCode() == 5000){
            onSuccess(result, result.getData());
        } else {
            showResultToast(result,result.getData());
        }
        if(dialogHelper != null){
            dialogHelper.dismissDialogs();
        }
    }

    /**
     * Only codes 5000, 5001 and 5002 produce a toast, and only when showError is true; any other
     * code is silent.
     */
    public  void showResultToast(Result result ,T data) {
        if(showError){
            switch (result.getCode()) {
                case 5000://请求结果成功
                case 5001:
                case 5002:
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 网络或转换异常
     */
    @Override
    public void onError(Throwable e) {
        handleError(e);
    }

    /**
     * The error hook that callers override; the default toasts the mapped message.
     */
    public void handleError(Throwable e) {
        // wrapError gives an empty message for parse errors and unclassified errors, so those show
        // no toast.
        if(!wrapError(e,context).getMessage().equals("")){
            Toast.makeText(context,wrapError(e,context).getMessage(),Toast.LENGTH_LONG).show();
        }
        LogUtil.debug("网络"+e.getMessage()+e.toString());
        if(dialogHelper != null){
            dialogHelper.dismissDialogs();
        }
    }

    @Override
    public void onComplete() {
        if(dialogHelper != null){
            dialogHelper.dismissDialogs();
        }
    }

    public abstract void onSuccess(Result result ,T data);


    /**
     * Maps an exception to a Throwable that carries a user-facing message and the original
     * exception's cause; an unknown host is split by whether the device has a network connection.
     */
    public static Throwable wrapError(Throwable e, Context context) {
        if (e instanceof UnknownHostException) {    //DNS错误
            if(!GpsUtils.isNetworkConnected(context)){
                return new Throwable("好像没网络啊！",e.getCause());
            } else{
                return new Throwable("服务器故障,请稍后重试！",e.getCause());
            }
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof SocketException) {
            return new Throwable("网络连接超时，请检查您的网络状态！",e.getCause());
        } else if (e instanceof NumberFormatException || e instanceof IllegalArgumentException || e instanceof JsonSyntaxException) {
            return new Throwable("",e.getCause());
        } else {
            return new Throwable("",e.getCause());
        }
    }
}
