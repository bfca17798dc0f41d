package com.example.xotucher.obu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.example.xotucher.obu.R;

/**
 * Binding for the login layout; it fills the fifteen-slot view array and passes each slot to the
 * base constructor in that constructor's parameter order.
 */
public class ActivityLogin2BindingImpl extends ActivityLogin2Binding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The size 15 must equal the count passed to mapBindings: slot 0 is the root, slot 1 the
    // included app bar, and slots 2 to 14 the views with ids.
    sIncludes = new ViewDataBinding.IncludedLayouts(15);
    // The included app bar layout, hosted under slot 0, goes into slot 1.
    sIncludes.setIncludes(0, new String[] {"item_appbar_layout"}, new int[] {1}, new int[] {R.layout.item_appbar_layout});
    // Slot 1 is absent from this map because the include fills it.
    sViewsWithIds = new SparseIntArray();
    // Each index here must match the bindings[] index cast in the private constructor, or the
    // wrong view reaches the wrong field.
    sViewsWithIds.put(R.id.end, 2);
    sViewsWithIds.put(R.id.de_login_phone, 3);
    sViewsWithIds.put(R.id.passwordGroup, 4);
    // Slot 5 is cast to SecurityEditText, so the layout view must be that class.
    sViewsWithIds.put(R.id.login_password, 5);
    sViewsWithIds.put(R.id.switchBox, 6);
    // This id fills codeEditText (slot 7); de_login_phone at slot 3 fills accountEditText.
    sViewsWithIds.put(R.id.user_email, 7);
    sViewsWithIds.put(R.id.tv_get_code, 8);
    sViewsWithIds.put(R.id.is_save_user, 9);
    sViewsWithIds.put(R.id.is_save_password, 10);
    sViewsWithIds.put(R.id.loginIn, 11);
    sViewsWithIds.put(R.id.is_agree_policy, 12);
    sViewsWithIds.put(R.id.tv_policy, 13);
    sViewsWithIds.put(R.id.tvForgetPassword, 14);
  }

  // views
  @NonNull
  private final CoordinatorLayout rootLayout;

  /**
   * mapBindings also inflates-binds the include into slot 1 using sIncludes.
   */
  public ActivityLogin2BindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The 15 must stay equal to the IncludedLayouts size above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ActivityLogin2BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 1 makes the flag set in invalidateAll() 0x2, one bit above the single local
    // field slot.
    super(bindingComponent, root, 1
        , (com.example.xotucher.obu.view.ClearWriteEditText) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (AppbarBinding) bindings[1]
        , (android.widget.CheckBox) bindings[12]
        , (android.widget.CheckBox) bindings[10]
        , (android.widget.CheckBox) bindings[9]
        , (android.widget.Button) bindings[11]
        , (com.gs.keyboard.SecurityEditText) bindings[5]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.CheckBox) bindings[6]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[13]
        , (com.example.xotucher.obu.view.ClearWriteEditText) bindings[7]
        );
    // The root stays local, not in a superclass field; the cast requires a CoordinatorLayout root.
    this.rootLayout = (CoordinatorLayout) bindings[0];
    // Clearing the root tag and then tagging the root must both happen before invalidateAll() marks the
    // binding dirty.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This overwrites the all-ones starting value, so only the 0x2 bit is dirty after
        // construction.
        mDirtyFlags = 0x2L;
    }
    // The contained app bar gets the same call so it is refreshed along with this binding.
    appbarLayout.invalidateAll();
    // The rebind is requested after both this binding and the app bar are marked dirty.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reading the flag under the lock keeps this check consistent with writes from invalidateAll() and
        // executeBindings().
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // The binding also counts as pending when only the app bar is pending.
    if (appbarLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // The flags are cleared before the app bar runs, so an invalidateAll() call arriving meanwhile sets
        // them again rather than being lost.
        mDirtyFlags = 0;
    }
    // This runs the app bar's pending bindings; this binding itself writes no view.
    executeBindingsOn(appbarLayout);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
