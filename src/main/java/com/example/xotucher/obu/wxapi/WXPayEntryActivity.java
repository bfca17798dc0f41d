/*
 * Opens a web page inside the app. openUrl puts the url and title into the intent as extras and
 * starts this activity, and openAd does the same with an ad's uri and title. initViews reads the
 * extras back, sets the toolbar title, turns on JavaScript and wide-viewport layout, and loads the
 * url. Links tapped in the page load in the same WebView, and Back steps through the page history
 * before it leaves the screen.
 */
package com.example.xotucher.obu.wxapi;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.WebViewBinding;
import com.example.xotucher.obu.molde.AdEntity;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

/**
 * In-app web page (help, policy, ads): the page at the "url" extra under the "title" extra.
 */
public class WXPayEntryActivity extends BaseBindingActivity<WebViewBinding> {

    public static void openUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WXPayEntryActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void openAd(Context context, AdEntity ad) {
        openUrl(context, ad.getUri(), ad.getTitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews() {
        String title = getIntent().getStringExtra("title");
        // A missing title extra gives an empty toolbar title instead of null.
        setToolbarTitle(binding.appbar.toolbar, title == null ? "" : title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        binding.webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while the WebView has history; only on the first page does the
        // default back handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.webView.canGoBack()) {
            binding.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCardReady() {
    }
}
