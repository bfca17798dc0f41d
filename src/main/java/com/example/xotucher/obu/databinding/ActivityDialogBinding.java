package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import me.sora.multistateview.MultiStateView;

/**
 * Bluetooth device sheet binding. Fields are renamed from the constructor parameters, for example
 * carLis goes to nameText and more goes to loadingText.
 */
public abstract class ActivityDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView reselectText;

  @NonNull
  public final MultiStateView multiStateView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final Button actionButton;

  protected ActivityDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView carLis, ImageView carListBack, TextView carListSubtitle, ImageView homePage,
      ImageView icon, RelativeLayout bar, ProgressBar home, LinearLayout layout, TextView more,
      LinearLayout summaryRoot, TextView text, MultiStateView multiStateView,
      RecyclerView recyclerView, LinearLayout root, LinearLayout bottom, LinearLayout bannerLayout,
      ViewSwitcher place, TextView text1, TextView text2, Button button) {
    super(_bindingComponent, _root, _localFieldCount);
    // Only some arguments are stored: icon, summaryRoot and root are accepted but not kept.
    this.nameText = carLis;
    this.closeImage = carListBack;
    this.subtitleText = carListSubtitle;
    this.arrowImage = homePage;
    // The RelativeLayout "bar" is stored as headerLayout, and the ProgressBar "home" as
    // progressBar.
    this.headerLayout = bar;
    this.progressBar = home;
    this.contentLayout = layout;
    this.loadingText = more;
    this.reselectText = text;
    this.multiStateView = multiStateView;
    this.recyclerView = recyclerView;
    this.bottomLayout = bottom;
    this.bannerLayout = bannerLayout;
    this.viewSwitcher = place;
    this.firstText = text1;
    this.secondText = text2;
    this.actionButton = button;
  }
}
