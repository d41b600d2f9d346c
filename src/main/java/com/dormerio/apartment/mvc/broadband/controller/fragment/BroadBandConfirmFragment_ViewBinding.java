/*
 * Connects the confirmation fragment to its layout. It looks up each view by id, casts it into the
 * matching field, and sends clicks on the back, submit and gray buttons to the fragment's onclick.
 * unbind reverses this by clearing every field and removing the three click listeners.
 */
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormerio.apartment.R;

public class BroadBandConfirmFragment_ViewBinding implements Unbinder {
  private BroadBandConfirmFragment target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners after the
   * fragment's fields have been cleared.
   */
  private View view2131624818;

  private View view2131625069;

  private View view2131624817;

  @UiThread
  public BroadBandConfirmFragment_ViewBinding(final BroadBandConfirmFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method so that a lookup failure for a missing
    // view can say which binding broke.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onclick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    view2131625069 = view;
    // DebouncingOnClickListener drops a second click that arrives right after the first, which
    // keeps a double tap from posting the order twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // Views without click handling are just looked up and cast to TextView in a single call.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSetMealContent = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_content, "field 'mTvSetMealContent'", TextView.class);
    target.mTvSetMealPriceContent = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_price_content, "field 'mTvSetMealPriceContent'", TextView.class);
    target.mTvSetMealPriceContentExtra = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_price_content_extra, "field 'mTvSetMealPriceContentExtra'", TextView.class);
    target.mTvUserNameContent = Utils.findRequiredViewAsType(source, R.id.tv_user_name_content, "field 'mTvUserNameContent'", TextView.class);
    target.mTvUserPhoneContent = Utils.findRequiredViewAsType(source, R.id.tv_user_phone_content, "field 'mTvUserPhoneContent'", TextView.class);
    target.mTvUserAddressContent = Utils.findRequiredViewAsType(source, R.id.tv_user_address_content, "field 'mTvUserAddressContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit_blue, "field 'mTvSubmitBlue' and method 'onclick'");
    target.mTvSubmitBlue = Utils.castView(view, R.id.tv_submit_blue, "field 'mTvSubmitBlue'", TextView.class);
    view2131624817 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_stroke_gray, "field 'mTvClickStrokeGray' and method 'onclick'");
    target.mTvClickStrokeGray = Utils.castView(view, R.id.tv_click_stroke_gray, "field 'mTvClickStrokeGray'", TextView.class);
    view2131624818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BroadBandConfirmFragment target = this.target;
    // A second unbind throws here, which is why the fragment nulls its unbinder after using it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvSetMealContent = null;
    target.mTvSetMealPriceContent = null;
    target.mTvSetMealPriceContentExtra = null;
    target.mTvUserNameContent = null;
    target.mTvUserPhoneContent = null;
    target.mTvUserAddressContent = null;
    target.mTvSubmitBlue = null;
    target.mTvClickStrokeGray = null;

    // Listeners are removed through the stored views because the fragment's own fields have
    // already been set to null above.
    view2131625069.setOnClickListener(null);
    view2131625069 = null;
    view2131624817.setOnClickListener(null);
    view2131624817 = null;
    view2131624818.setOnClickListener(null);
    view2131624818 = null;
  }
}
