/*
 * Holds typed references to the payment screen: balance and amount texts, a money input, three
 * radio buttons in a group, a pay button, a news text, an image and the included app bar binding,
 * each set once by a subclass constructor and read directly afterwards.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xotucher.obu.view.TextViewDrawable;

public abstract class PaymentBinding extends ViewDataBinding {
  @NonNull
  public final TextView balanceText;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final TextView getBalanceText;

  @NonNull
  public final AppbarBinding appBar;

  @NonNull
  public final EditText moneyInput;

  @NonNull
  public final TextViewDrawable newsText;

  @NonNull
  public final TextView payAmountText;

  @NonNull
  public final Button payNowButton;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final RadioButton radioButton3;

  /**
   * Positional arguments with repeated types: rb1 to rb3 map in order to radioButton1 to
   * radioButton3, and several TextViews sit side by side, so a swap compiles but binds the wrong
   * view.
   */
  protected PaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout aaa, TextView balance, ImageView first, TextView getBalance,
      AppbarBinding appBar, EditText money, TextViewDrawable news, TextView payAmount,
      Button payNow, RadioGroup radioGroup, RadioButton rb1, RadioButton rb2, RadioButton rb3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.balanceText = balance;
    this.firstImage = first;
    this.getBalanceText = getBalance;
    this.appBar = appBar;
    // Contained registration routes the app bar's rebinds through this binding.
    this.setContainedBinding(appBar);
    this.moneyInput = money;
    this.newsText = news;
    this.payAmountText = payAmount;
    this.payNowButton = payNow;
    this.radioGroup = radioGroup;
    this.radioButton1 = rb1;
    this.radioButton2 = rb2;
    this.radioButton3 = rb3;
  }
}
