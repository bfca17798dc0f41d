package com.example.xotucher.obu.ui.newWay.ui.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.tools.RealmManager;
import com.example.xotucher.obu.tools.ToastUtil;
import com.example.xotucher.obu.ui.card.BaseCardService;
import com.example.xotucher.obu.ui.dialog.DialogHelper;
import com.example.xotucher.obu.ui.dialog.PrefsStore;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every screen: the dialogs, the signed-in user that all screens share, the recharge
 * journal, and the requests that end with the screen.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * One user for the whole app: a screen that changes it hands it on to the next screen.
     */
    private static UserInformation sharedUser;
    /**
     * The Application the cached user was loaded under; a different instance forces a reload from
     * the store.
     */
    private static Application sharedApp;

    public Context context;
    public DialogHelper loadingManager;
    public UserInformation userInfo;
    public RealmManager rechargeStates;
    /**
     * When true, the shared user is written to the store each time the screen pauses.
     */
    protected boolean syncOnPause = true;
    /**
     * Every request that a screen adds here ends when the screen is destroyed.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loadingManager = new DialogHelper(this, getSupportFragmentManager());
        rechargeStates = RealmManager.getInstance();
        // Each screen starts from the shared user, so a change made on one screen reaches the
        // others.
        userInfo = getUserInformation();
        lockPortrait(true);
    }

    public UserInformation getUserInformation() {
        // Reload when nothing is cached or when the cached user was read under another Application
        // instance.
        if (sharedUser == null || sharedApp != getApplication()) {
            sharedApp = getApplication();
            sharedUser = PrefsStore.getUserInfo(this);
        }
        return sharedUser;
    }

    public void saveUserInformation(UserInformation user) {
        sharedApp = getApplication();
        // Memory and the store are updated together, so the next getUserInformation returns this
        // same user.
        sharedUser = user;
        userInfo = user;
        PrefsStore.saveUserInfo(this, user);
    }

    /**
     * Takes a token that the HTTP client refreshed into the shared user, so that saving the user
     * later keeps it.
     */
    public static void updateToken(String token) {
        // Until some screen has loaded the user there is nothing to update, and the store keeps
        // the old token.
        if (sharedUser != null) {
            sharedUser.setToken(token);
        }
    }

    public void navigateTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    /**
     * A notice the user closes with its button.
     */
    public void showLoading(String message) {
        loadingManager.showError(() -> loadingManager.dismissDialogs(), message);
    }

    public void addSubscription(Disposable disposable) {
        subscriptions.add(disposable);
    }

    public double roundToTwoDecimals(String money) {
        return new BaseCardService().parseAmount(money);
    }

    public void lockPortrait(boolean lock) {
        setRequestedOrientation(lock ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null userInfo is never written, so the store keeps the previous user.
        if (syncOnPause && userInfo != null) {
            saveUserInformation(userInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposables added after this point are disposed as soon as they are added.
        subscriptions.dispose();
    }
}
