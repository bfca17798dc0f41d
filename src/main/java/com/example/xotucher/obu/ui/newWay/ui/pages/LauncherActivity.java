/*
 * Holds the launch screen until two flags agree. keyReady is set once the key exchange and the
 * follow-up ad fetch have finished or failed. adDone is set by the countdown or a tap when a saved
 * ad is shown. goNext runs after each of those events and leaves on the first call that finds both
 * flags set, using left so that it navigates and finishes only once. Pending countdown ticks are
 * removed both on leaving and on destroy.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.os.Handler;
import android.view.View;

import com.bumptech.glide.Glide;
import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ImageCounterBaseBinding;
import com.example.xotucher.obu.molde.AdModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.SetSecret;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.httpTools.ResultObserver;
import com.example.xotucher.obu.ui.httpTools.SchedulerTransformers;
import com.example.xotucher.obu.ui.httpTools.ServiceFactory;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.example.xotucher.obu.wxapi.WXPayEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Launcher: registers this start's AES key with the server, shows the saved launch ad with a
 * skip countdown, fetches the next one, then opens the first-launch page on the first run and
 * the home screen after that.
 */
public class LauncherActivity extends BaseBindingActivity<ImageCounterBaseBinding> {
    private final Handler countdown = new Handler();
    private int seconds = 3;
    private boolean keyReady = false;
    /**
     * True from the start when no ad is shown, so only the server calls hold the screen.
     */
    private boolean adDone = true;
    private boolean left = false;
    /**
     * Set only by tapping the image; goNext then opens its link.
     */
    private AdModel openedAd = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void initViews() {
        AdModel ad = PrefsStore.getLaunchAd(context);
        // An expiry that is missing or cannot be parsed counts as not expired, so the ad shows.
        if (ad != null && ad.getImg_android() != null && !isExpired(ad.getExpire_at())) {
            adDone = false;
            Glide.with(this).load(ad.getImg_android()).into(binding.imageView);
            binding.imageView.setOnClickListener(v -> {
                openedAd = ad;
                adDone = true;
                goNext();
            });
            binding.counterText.setOnClickListener(v -> {
                adDone = true;
                goNext();
            });
            // Started only when an ad is on screen; without one the counter is hidden.
            tick();
        } else {
            binding.counterText.setVisibility(View.GONE);
        }
        // Runs whether or not an ad is shown, because keyReady gates navigation in both cases.
        exchangeKey();
    }

    /**
     * Example with seconds at 3: the label reads 3 now, 2 after one second and 1 after two. At
     * three seconds adDone is set and goNext is tried.
     */
    private void tick() {
        if (seconds <= 0) {
            adDone = true;
            goNext();
            return;
        }
        binding.counterText.setText("跳过 " + seconds);
        seconds--;
        countdown.postDelayed(this::tick, 1000);
    }

    private void exchangeKey() {
        ResultObserver<SetSecret> observer = new ResultObserver<SetSecret>(context) {
            @Override
            public void onSuccess(Result result, SetSecret data) {
                // Key accepted: keyReady now waits for the ad fetch, which sets it in each of its
                // callbacks.
                loadNextAd();
            }

            @Override
            public void showResultToast(Result result, SetSecret data) {
                super.showResultToast(result, data);
                // This outcome still sets keyReady, so this path does not leave the launcher
                // waiting.
                keyReady = true;
                goNext();
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                keyReady = true;
                goNext();
            }
        };
        ServiceFactory.exchangeSecret(context).compose(SchedulerTransformers.flowableSchedulers(context)).subscribe(observer);
        addSubscription(observer);
    }

    /**
     * The ad fetched now is the one shown at the next start.
     */
    private void loadNextAd() {
        ResultObserver<AdModel> observer = new ResultObserver<AdModel>(context) {
            @Override
            public void onSuccess(Result result, AdModel data) {
                PrefsStore.saveLaunchAd(context, data);
                keyReady = true;
                goNext();
            }

            @Override
            public void showResultToast(Result result, AdModel data) {
                super.showResultToast(result, data);
                // On this path the stored ad is cleared, so the next start shows none.
                PrefsStore.saveLaunchAd(context, null);
                keyReady = true;
                goNext();
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                keyReady = true;
                goNext();
            }
        };
        ServiceFactory.createServiceWithMode(context, false).getAdvert("").compose(SchedulerTransformers.flowableSchedulers(context)).subscribe(observer);
        addSubscription(observer);
    }

    private void goNext() {
        if (!keyReady || !adDone || left) {
            return;
        }
        left = true;
        // Stops any pending tick so the countdown does not call goNext after leaving.
        countdown.removeCallbacksAndMessages(null);
        navigateTo(PrefsStore.isFirstRun(context) ? MainActivity.class : FirstLaunchActivity.class);
        // A tapped ad opens over the next screen, once the key exchange is done.
        if (openedAd != null) {
            WXPayEntryActivity.openUrl(context, openedAd.getUrl_android(), openedAd.getTitle());
        }
        finish();
    }

    private boolean isExpired(String expireAt) {
        if (expireAt == null || expireAt.isEmpty()) {
            return false;
        }
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(expireAt);
            // Parsed in the device's default time zone; an end time already passed means expired.
            return end.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so none run against a destroyed screen.
        countdown.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCardReady() {
    }
}
