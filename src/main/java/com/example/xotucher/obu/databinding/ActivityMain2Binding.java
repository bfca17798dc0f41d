/*
 * Holds the twelve views of the main screen as public final fields, so callers reach each one
 * directly instead of looking it up by id. The subclass maps the inflated layout and passes each
 * view in, and the constructor assigns it to the field of the same name. Nothing here reacts to
 * data; after construction the fields only point at views.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xotucher.obu.view.VectorCompatTextView;
import com.zhouwei.mzbanner.MZBannerView;

public abstract class ActivityMain2Binding extends ViewDataBinding {
  @NonNull
  public final VectorCompatTextView accountText;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final MZBannerView bannerView;

  @NonNull
  public final VectorCompatTextView chargeQueryText;

  @NonNull
  public final TextView getBalanceText;

  @NonNull
  public final TextView greetText;

  @NonNull
  public final VectorCompatTextView helpText;

  @NonNull
  public final VectorCompatTextView orderText;

  @NonNull
  public final CardView rechargeCard;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView settingsImage;

  @NonNull
  public final TextView switchCardText;

  /**
   * Arguments are matched by position, not by name. Four parameters share the VectorCompatTextView
   * type and five are TextView or a subtype, so if a caller passes two same-typed views in swapped
   * order, the code still compiles but binds the wrong views.
   */
  protected ActivityMain2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      VectorCompatTextView accountText, TextView balanceText, MZBannerView bannerView,
      VectorCompatTextView chargeQueryText, TextView getBalanceText, TextView greetText,
      VectorCompatTextView helpText, VectorCompatTextView orderText, CardView rechargeCard,
      RecyclerView recyclerView, ImageView settingsImage, TextView switchCardText) {
    // The superclass constructor must run first. The local field count is passed through
    // unchanged, and the subclass passes 0 because this layout observes no variables.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountText = accountText;
    this.balanceText = balanceText;
    this.bannerView = bannerView;
    this.chargeQueryText = chargeQueryText;
    this.getBalanceText = getBalanceText;
    this.greetText = greetText;
    this.helpText = helpText;
    this.orderText = orderText;
    this.rechargeCard = rechargeCard;
    this.recyclerView = recyclerView;
    this.settingsImage = settingsImage;
    this.switchCardText = switchCardText;
  }
}
