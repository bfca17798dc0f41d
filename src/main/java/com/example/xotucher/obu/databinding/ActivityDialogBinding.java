/*
 * Holds typed references to the device sheet's views: name, title and help texts, close and
 * connection status images, a loading layout with progress bar and text, a MultiStateView around a
 * RecyclerView, a ViewSwitcher, and a bottom area with reselect and try-again texts and an action
 * button. A subclass maps the inflated views and passes them in a single constructor call;
 * afterwards the final fields are read directly and never reassigned.
 */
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
 * Bluetooth device sheet binding.
 */
public abstract class ActivityDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final ImageView connectStatusImage;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout loadingLayout;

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
  public final LinearLayout statusLayout;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tryAgainText;

  @NonNull
  public final Button actionButton;

  /**
   * Twenty positional arguments, many sharing a type such as TextView, ImageView or LinearLayout,
   * so swapping two still compiles and silently binds the wrong view; any caller must keep this
   * exact order.
   */
  protected ActivityDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameText, ImageView closeImage, TextView helpText, ImageView connectStatusImage,
      ImageView searchFailImage, RelativeLayout rootLayout, ProgressBar progressBar,
      LinearLayout loadingLayout, TextView loadingText, LinearLayout mainLayout,
      TextView reselectText, MultiStateView multiStateView, RecyclerView recyclerView,
      LinearLayout resultStatusLayout, LinearLayout bottomLayout, LinearLayout statusLayout,
      ViewSwitcher viewSwitcher, TextView titleText, TextView tryAgainText, Button actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    // Only some arguments are stored: searchFailImage, mainLayout and resultStatusLayout are
    // accepted but not kept.
    this.nameText = nameText;
    // Each field takes the parameter of the same name; the NonNull annotations are not checked
    // here, so a null from the caller is stored as is.
    this.closeImage = closeImage;
    this.helpText = helpText;
    this.connectStatusImage = connectStatusImage;
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.loadingLayout = loadingLayout;
    this.loadingText = loadingText;
    this.reselectText = reselectText;
    this.multiStateView = multiStateView;
    this.recyclerView = recyclerView;
    this.bottomLayout = bottomLayout;
    this.statusLayout = statusLayout;
    this.viewSwitcher = viewSwitcher;
    this.titleText = titleText;
    this.tryAgainText = tryAgainText;
    this.actionButton = actionButton;
  }
}
