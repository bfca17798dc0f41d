/*
 * Abstract holder for an image-with-counter layout; the protected constructor forwards the
 * component, root and local field count to ViewDataBinding and keeps the counter text, image and
 * root layout in final fields for callers and the subclass.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ImageCounterBaseBinding extends ViewDataBinding {

  @NonNull public final TextView counterText;
  @NonNull public final ImageView imageView;
  @NonNull public final RelativeLayout rootLayout;

  protected ImageCounterBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottom, TextView counterText, ImageView imageView, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.counterText = counterText;
    this.imageView = imageView;
    this.rootLayout = rootLayout;
  }
}
