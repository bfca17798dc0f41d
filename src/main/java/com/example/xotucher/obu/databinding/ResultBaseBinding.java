/*
 * Holds typed references to a result screen's content and title text, first and status images,
 * success area, retry button and the nested app bar binding. A subclass locates the views and
 * calls the protected constructor. The constructor stores each view in a final field after
 * forwarding the component, root and local field count to ViewDataBinding.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ResultBaseBinding extends ViewDataBinding {

  @NonNull public final TextView content;
  @NonNull public final ImageView firstImage;
  @NonNull public final AppbarBinding appbarLayout;
  @NonNull public final ImageView statusImage;
  @NonNull public final TextView successText;
  @NonNull public final LinearLayout successLayout;
  @NonNull public final TextView titleText;
  @NonNull public final Button tryAgainButton;

  protected ResultBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView content,
      ImageView firstImage, AppbarBinding appbarLayout, ImageView statusImage, TextView successText,
      LinearLayout successLayout, TextView titleText, Button tryAgainButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.firstImage = firstImage;
    this.appbarLayout = appbarLayout;
    // Registers the nested app bar binding as contained by this one.
    setContainedBinding(this.appbarLayout);
    this.statusImage = statusImage;
    this.successText = successText;
    this.successLayout = successLayout;
    this.titleText = titleText;
    this.tryAgainButton = tryAgainButton;
  }
}
