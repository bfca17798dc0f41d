/*
 * Resolves Android data binding objects for this app's layouts. getLayoutId turns a root view's
 * tag string into a layout resource id, and getDataBinder turns a layout resource id plus an
 * inflated root view into the binding object for that layout. Two static tables share the work:
 * layoutIds maps each of 33 layout resource ids to a local index from 1 to 33 that selects a
 * switch case, and LayoutTags maps each expected tag string back to its resource id. Each switch
 * case then requires the view's tag to equal that same string before it builds the binding.
 * collectDependencies hands back the library's baseAdapters mapper so callers can consult it as
 * well.
 */
package com.example.xotucher.obu;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.example.xotucher.obu.databinding.AboutBindingImpl;
import com.example.xotucher.obu.databinding.CloseConfirmBinding;
import com.example.xotucher.obu.databinding.CloseSuccessBindingImpl;
import com.example.xotucher.obu.databinding.CarListBindingImpl;
import com.example.xotucher.obu.databinding.ActivityRegisterConfirmBindingImpl;
import com.example.xotucher.obu.databinding.ResultDialogBindingImpl;
import com.example.xotucher.obu.databinding.ActivityDialogBindingImpl;
import com.example.xotucher.obu.databinding.PhoneCodeBinding;
import com.example.xotucher.obu.databinding.PhoneRegisterBinding;
import com.example.xotucher.obu.databinding.SuccessDialogBinding;
import com.example.xotucher.obu.databinding.PasswordFormBinding;
import com.example.xotucher.obu.databinding.ListWithTitleBinding;
import com.example.xotucher.obu.databinding.EmailDialogBinding;
import com.example.xotucher.obu.databinding.CounterBinding;
import com.example.xotucher.obu.databinding.ResultBinding;
import com.example.xotucher.obu.databinding.DialogBinding;
import com.example.xotucher.obu.databinding.WaveBinding;
import com.example.xotucher.obu.databinding.ProfileBinding;
import com.example.xotucher.obu.databinding.LoadingBinding;
import com.example.xotucher.obu.databinding.ImageCounterBinding;
import com.example.xotucher.obu.databinding.TimeConfirmBinding;
import com.example.xotucher.obu.databinding.ActivityLogin2BindingImpl;
import com.example.xotucher.obu.databinding.PlateInputBindingImpl;
import com.example.xotucher.obu.databinding.ActivityMain2BindingImpl;
import com.example.xotucher.obu.databinding.WebViewBindingImpl;
import com.example.xotucher.obu.databinding.RegisterBindingImpl;
import com.example.xotucher.obu.databinding.RecordListBindingImpl;
import com.example.xotucher.obu.databinding.MultiStateBindingImpl;
import com.example.xotucher.obu.databinding.SwipeListBindingImpl;
import com.example.xotucher.obu.databinding.SearchPanelBinding;
import com.example.xotucher.obu.databinding.ToolbarBinding;
import com.example.xotucher.obu.databinding.PaymentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; the two static tables are filled once during class initialisation and
 * only read afterwards, so any instance serves every lookup the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to the local indices used by getDataBinder.
  private static final SparseIntArray layoutIds = new SparseIntArray(33);
  static {
    // Indices run from 1 to 33 with no gaps, and each must equal the case label in getDataBinder
    // that handles the same layout. Index 0 is left unused because SparseIntArray.get returns 0
    // for a missing key, and getDataBinder reads 0 as an unknown layout. The capacity of 33
    // matches the entry count.
    layoutIds.put(R.layout.activity_about_us, 1);
    layoutIds.put(R.layout.activity_bill_record, 2);
    layoutIds.put(R.layout.activity_dialog, 3);
    layoutIds.put(R.layout.activity_find, 4);
    layoutIds.put(R.layout.activity_find_confirm, 5);
    layoutIds.put(R.layout.activity_first_launch, 6);
    layoutIds.put(R.layout.activity_first_use, 7);
    layoutIds.put(R.layout.activity_launcher, 8);
    layoutIds.put(R.layout.activity_login2, 9);
    layoutIds.put(R.layout.activity_main2, 10);
    layoutIds.put(R.layout.activity_modify, 11);
    layoutIds.put(R.layout.activity_my_car, 12);
    layoutIds.put(R.layout.activity_realm, 13);
    layoutIds.put(R.layout.activity_recharge, 14);
    layoutIds.put(R.layout.activity_recharge_record, 15);
    layoutIds.put(R.layout.activity_register_confirm, 16);
    layoutIds.put(R.layout.activity_register_new, 17);
    layoutIds.put(R.layout.activity_repay_new, 18);
    layoutIds.put(R.layout.activity_result, 19);
    layoutIds.put(R.layout.activity_settings, 20);
    layoutIds.put(R.layout.activity_supply, 21);
    layoutIds.put(R.layout.activity_vertify, 22);
    layoutIds.put(R.layout.activity_web, 23);
    layoutIds.put(R.layout.fragment_bill_record, 24);
    layoutIds.put(R.layout.fragment_history, 25);
    layoutIds.put(R.layout.item_appbar_layout, 26);
    layoutIds.put(R.layout.item_how_connect_bluetooth, 27);
    layoutIds.put(R.layout.layout_how_open, 28);
    layoutIds.put(R.layout.layout_no_device, 29);
    layoutIds.put(R.layout.layout_repay_succ, 30);
    layoutIds.put(R.layout.layout_show_email, 31);
    layoutIds.put(R.layout.layout_update, 32);
    layoutIds.put(R.layout.view_status, 33);
  }
  @Override
  public int getLayoutId(String tag) {
    // A null tag yields 0, the same value returned for any unknown tag, so callers cannot tell the
    // two cases apart.
    if (tag == null) {
      return 0;
    }
    // This is the first use of LayoutTags, so its static map is built on the first call that
    // passes a non-null tag. For example, "layout/activity_web_0" gives R.layout.activity_web,
    // while "layout/activity_web_1" is not a key and gives 0.
    Integer tmpVal = LayoutTags.tags.get(tag);
    // The Integer is unboxed only after the null test, so a missing key cannot cause a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An id that is not in the table reads as 0 and skips the whole block, so an unknown layout
    // returns null instead of throwing.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every known layout requires a tagged root view, and a missing tag is a hard failure rather
      // than a null return.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Binding class names do not follow layout names, so the case alone decides which binding
      // serves a layout. For instance, index 11 (activity_modify) builds a RegisterBindingImpl and
      // index 20 (activity_settings) builds a ProfileBinding.
      switch(localizedLayoutId) {
        case  1: {
          // The literal is the receiver of equals, so a tag of any type is compared without a
          // cast, and anything other than this exact string, including a non-String tag, falls
          // through to the throw. For example, R.layout.activity_about_us maps to 1, and a view
          // tagged "layout/activity_about_us_0" produces an AboutBindingImpl.
          if ("layout/activity_about_us_0".equals(tag)) {
            return new AboutBindingImpl(bindingComponent, view);
          }
          // The message includes the received tag, so a root view inflated from the wrong layout
          // can be identified from the exception alone.
          throw new IllegalArgumentException("The tag for activity_about_us is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_bill_record_0".equals(tag)) {
            return new com.example.xotucher.obu.databinding.TabsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_bill_record is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_dialog_0".equals(tag)) {
            return new ActivityDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_dialog is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_find_0".equals(tag)) {
            // Example: R.layout.activity_find gives index 4, so the tag must read
            // "layout/activity_find_0" and the result is a PhoneCodeBinding. A view tagged
            // "layout/activity_find_confirm_0" but passed with this layout id throws.
            return new PhoneCodeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_find is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_find_confirm_0".equals(tag)) {
            return new PasswordFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_confirm is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_first_launch_0".equals(tag)) {
            return new CounterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_first_launch is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_first_use_0".equals(tag)) {
            return new WaveBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_first_use is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_launcher_0".equals(tag)) {
            return new ImageCounterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_launcher is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_login2_0".equals(tag)) {
            return new ActivityLogin2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login2 is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_main2_0".equals(tag)) {
            return new ActivityMain2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main2 is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_modify_0".equals(tag)) {
            return new RegisterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_modify is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/activity_my_car_0".equals(tag)) {
            return new MultiStateBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_car is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/activity_realm_0".equals(tag)) {
            return new SearchPanelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_realm is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/activity_recharge_0".equals(tag)) {
            // Index 14 accepts only the activity_recharge tag; a view from
            // activity_recharge_record (index 15) must arrive with its own layout id to reach the
            // CarListBindingImpl case.
            return new PaymentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_recharge is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/activity_recharge_record_0".equals(tag)) {
            return new CarListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_recharge_record is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/activity_register_confirm_0".equals(tag)) {
            return new ActivityRegisterConfirmBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_register_confirm is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/activity_register_new_0".equals(tag)) {
            return new PhoneRegisterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_register_new is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/activity_repay_new_0".equals(tag)) {
            return new ListWithTitleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_repay_new is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/activity_result_0".equals(tag)) {
            return new ResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_result is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new ProfileBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/activity_supply_0".equals(tag)) {
            return new TimeConfirmBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_supply is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/activity_vertify_0".equals(tag)) {
            return new PlateInputBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_vertify is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/activity_web_0".equals(tag)) {
            return new WebViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  24: {
          // Fragment and item layouts go through the same tag check as activity layouts; the
          // method treats every entry in layoutIds the same way.
          if ("layout/fragment_bill_record_0".equals(tag)) {
            return new RecordListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bill_record is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/fragment_history_0".equals(tag)) {
            return new SwipeListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/item_appbar_layout_0".equals(tag)) {
            return new ToolbarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_appbar_layout is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/item_how_connect_bluetooth_0".equals(tag)) {
            return new CloseSuccessBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_how_connect_bluetooth is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/layout_how_open_0".equals(tag)) {
            return new ResultDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_how_open is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/layout_no_device_0".equals(tag)) {
            return new CloseConfirmBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_no_device is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/layout_repay_succ_0".equals(tag)) {
            return new SuccessDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_repay_succ is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/layout_show_email_0".equals(tag)) {
            return new EmailDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_show_email is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/layout_update_0".equals(tag)) {
            return new DialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_update is invalid. Received: " + tag);
        }
        // Case 33 is the highest index in layoutIds. A new layout needs index 34 there, a matching
        // case here and a LayoutTags entry with the same tag string, or it will either return null
        // or never be found by tag.
        case  33: {
          if ("layout/view_status_0".equals(tag)) {
            return new LoadingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_status is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in layoutIds, because each of the 33 cases either
    // returns a binding or throws.
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup, so the views[0] read below always has an
    // element.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the remaining elements are not read.
      final Object tag = views[0].getTag();
      // As in the single-view overload, a known layout whose first view has no tag throws.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known, tagged layout falls through and returns null. For
      // example, passing R.layout.activity_web with a first view tagged "layout/activity_web_0"
      // gives null here, whereas the single-view overload returns a WebViewBindingImpl.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance of the library's baseAdapters mapper is made on every call, and this class
    // keeps no reference to it.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  /**
   * The map sits in a nested class so that it is built only when getLayoutId first reaches it, not
   * when DataBinderMapperImpl itself is loaded; getDataBinder never touches it.
   */
  private static class LayoutTags {
    /**
     * Keys are exactly the tag strings tested in getDataBinder, and values are the resource ids
     * keyed in layoutIds. A tag resolved here and passed back to getDataBinder with the same view
     * therefore lands on the case that expects that tag. The capacity of 33 matches the entry
     * count.
     */
    static final HashMap<String, Integer> tags = new HashMap<String, Integer>(33);
    static {
      // Example: "layout/view_status_0" maps to R.layout.view_status, which layoutIds maps to 33,
      // and that case builds a LoadingBinding when the view carries the same tag.
      tags.put("layout/activity_about_us_0", R.layout.activity_about_us);
      tags.put("layout/activity_bill_record_0", R.layout.activity_bill_record);
      tags.put("layout/activity_dialog_0", R.layout.activity_dialog);
      tags.put("layout/activity_find_0", R.layout.activity_find);
      tags.put("layout/activity_find_confirm_0", R.layout.activity_find_confirm);
      tags.put("layout/activity_first_launch_0", R.layout.activity_first_launch);
      tags.put("layout/activity_first_use_0", R.layout.activity_first_use);
      tags.put("layout/activity_launcher_0", R.layout.activity_launcher);
      tags.put("layout/activity_login2_0", R.layout.activity_login2);
      tags.put("layout/activity_main2_0", R.layout.activity_main2);
      tags.put("layout/activity_modify_0", R.layout.activity_modify);
      tags.put("layout/activity_my_car_0", R.layout.activity_my_car);
      tags.put("layout/activity_realm_0", R.layout.activity_realm);
      tags.put("layout/activity_recharge_0", R.layout.activity_recharge);
      tags.put("layout/activity_recharge_record_0", R.layout.activity_recharge_record);
      tags.put("layout/activity_register_confirm_0", R.layout.activity_register_confirm);
      tags.put("layout/activity_register_new_0", R.layout.activity_register_new);
      tags.put("layout/activity_repay_new_0", R.layout.activity_repay_new);
      tags.put("layout/activity_result_0", R.layout.activity_result);
      tags.put("layout/activity_settings_0", R.layout.activity_settings);
      tags.put("layout/activity_supply_0", R.layout.activity_supply);
      tags.put("layout/activity_vertify_0", R.layout.activity_vertify);
      tags.put("layout/activity_web_0", R.layout.activity_web);
      tags.put("layout/fragment_bill_record_0", R.layout.fragment_bill_record);
      tags.put("layout/fragment_history_0", R.layout.fragment_history);
      tags.put("layout/item_appbar_layout_0", R.layout.item_appbar_layout);
      tags.put("layout/item_how_connect_bluetooth_0", R.layout.item_how_connect_bluetooth);
      tags.put("layout/layout_how_open_0", R.layout.layout_how_open);
      tags.put("layout/layout_no_device_0", R.layout.layout_no_device);
      tags.put("layout/layout_repay_succ_0", R.layout.layout_repay_succ);
      tags.put("layout/layout_show_email_0", R.layout.layout_show_email);
      tags.put("layout/layout_update_0", R.layout.layout_update);
      // Keys are unique, so no later put overwrites an earlier one, and each of the 33 layouts has
      // exactly one tag string.
      tags.put("layout/view_status_0", R.layout.view_status);
    }
  }
}
