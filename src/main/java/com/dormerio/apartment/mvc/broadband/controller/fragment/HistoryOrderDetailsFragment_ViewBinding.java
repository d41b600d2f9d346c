/*
 * Connects HistoryOrderDetailsFragment's view fields to the views under a given root and routes
 * taps on the back icon to its onclick method. The constructor does every lookup at once; unbind
 * clears the fields and the listener, and it can succeed only once per binding.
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

public class HistoryOrderDetailsFragment_ViewBinding implements Unbinder {
  private HistoryOrderDetailsFragment target;

  /**
   * Kept so that unbind can remove the click listener from the back icon.
   */
  private View view2131625069;

  @UiThread
  public HistoryOrderDetailsFragment_ViewBinding(final HistoryOrderDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // An untyped lookup comes first because the same view both fills mIvBack and receives the
    // listener; a missing view makes ButterKnife throw with this description.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onclick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    view2131625069 = view;
    // Forwards each click to the fragment's onclick, which hides the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvOrderNumContent = Utils.findRequiredViewAsType(source, R.id.tv_order_num_content, "field 'mTvOrderNumContent'", TextView.class);
    target.mTvMealNameContent = Utils.findRequiredViewAsType(source, R.id.tv_meal_name_content, "field 'mTvMealNameContent'", TextView.class);
    target.mTvMealDetailsContent = Utils.findRequiredViewAsType(source, R.id.tv_meal_details_content, "field 'mTvMealDetailsContent'", TextView.class);
    target.mTvSetMealPriceContent = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_price_content, "field 'mTvSetMealPriceContent'", TextView.class);
    target.mTvSetMealPriceContentExtra = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_price_content_extra, "field 'mTvSetMealPriceContentExtra'", TextView.class);
    target.mTvOrderStatusContent = Utils.findRequiredViewAsType(source, R.id.tv_order_status_content, "field 'mTvOrderStatusContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryOrderDetailsFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvOrderNumContent = null;
    target.mTvMealNameContent = null;
    target.mTvMealDetailsContent = null;
    target.mTvSetMealPriceContent = null;
    target.mTvSetMealPriceContentExtra = null;
    target.mTvOrderStatusContent = null;

    // Removes the listener so the back icon no longer holds a reference to the fragment.
    view2131625069.setOnClickListener(null);
    view2131625069 = null;
  }
}
