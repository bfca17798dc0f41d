/*
 * Holds a web page screen's views: the nested app bar binding and a WebView. The constructor also
 * receives the enclosing LinearLayout but does not store it.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

public abstract class WebViewBinding extends ViewDataBinding {
  @NonNull
  public final AppbarBinding appbar;

  @NonNull
  public final WebView webView;

  /**
   * father comes first in the parameter list, so it must be passed before appbar even though it
   * has no field.
   */
  protected WebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout father, AppbarBinding appbar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    setContainedBinding(this.appbar);
    this.webView = webView;
  }
}
