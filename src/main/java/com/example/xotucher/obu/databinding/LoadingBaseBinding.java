/*
 * Abstract base for the loading layout's binding; its protected constructor accepts that layout's
 * views, passes the component, root and local field count to ViewDataBinding, and LoadingBinding
 * calls it with views taken from its mapped array.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class LoadingBaseBinding extends ViewDataBinding {

  protected LoadingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView caseNum, ImageView close, ImageView connectStatus, ProgressBar loading,
      LinearLayout loadingLayout, TextView loadingText, LinearLayout mainLayout, TextView manual,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
