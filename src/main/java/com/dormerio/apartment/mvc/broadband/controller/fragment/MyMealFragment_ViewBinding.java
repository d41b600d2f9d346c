/*
 * Connects MyMealFragment's annotated fields to views in its root view and forwards taps on three
 * views to its onclick method. The constructor resolves the 13 field views by id and type, then
 * sets debouncing listeners on the cancel button, the order-again button and the password row.
 * unbind clears every field and listener and throws if it is called a second time.
 */
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormerio.apartment.R;

public class MyMealFragment_ViewBinding implements Unbinder {
  private MyMealFragment target;

  /**
   * Each of these three views gets a listener in the constructor and is kept so unbind can remove
   * that listener later.
   */
  private View tvClickStrokeGrayView;

  private View tvSubmitBlueView;

  private View tvNetPwdView;

  @UiThread
  public MyMealFragment_ViewBinding(final MyMealFragment target, View source) {
    this.target = target;

    View view;
    target.mTvOrderNumContent = Utils.findRequiredViewAsType(source, R.id.tv_order_num_content, "field 'mTvOrderNumContent'", TextView.class);
    target.mTvMealNameContent = Utils.findRequiredViewAsType(source, R.id.tv_meal_name_content, "field 'mTvMealNameContent'", TextView.class);
    target.mTvSetMealPriceContent = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_price_content, "field 'mTvSetMealPriceContent'", TextView.class);
    target.mTvSetMealPriceContentExtra = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_price_content_extra, "field 'mTvSetMealPriceContentExtra'", TextView.class);
    target.mTvStartTimeContent = Utils.findRequiredViewAsType(source, R.id.tv_start_time_content, "field 'mTvStartTimeContent'", TextView.class);
    target.mTvNetAccountContent = Utils.findRequiredViewAsType(source, R.id.tv_net_account_content, "field 'mTvNetAccountContent'", TextView.class);
    target.mTvNetPwdContent = Utils.findRequiredViewAsType(source, R.id.tv_net_pwd_content, "field 'mTvNetPwdContent'", TextView.class);
    target.mTvOrderStatusContent = Utils.findRequiredViewAsType(source, R.id.tv_order_status_content, "field 'mTvOrderStatusContent'", TextView.class);
    target.mTvOrderStatusHandler = Utils.findRequiredViewAsType(source, R.id.tv_order_status_handler, "field 'mTvOrderStatusHandler'", TextView.class);
    target.mTvOrderStatusHandlerContent = Utils.findRequiredViewAsType(source, R.id.tv_order_status_handler_content, "field 'mTvOrderStatusHandlerContent'", TextView.class);
    target.mRlMyMealExtra = Utils.findRequiredViewAsType(source, R.id.vg_complete, "field 'mRlMyMealExtra'", RelativeLayout.class);
    // The lookup description names both the field and the method, so a missing view reports which
    // binding needed it.
    view = Utils.findRequiredView(source, R.id.tv_click_stroke_gray, "field 'tvBottomStroke' and method 'onclick'");
    // castView checks that the view found for the id really is a TextView before it is assigned to
    // tvBottomStroke.
    target.tvBottomStroke = Utils.castView(view, R.id.tv_click_stroke_gray, "field 'tvBottomStroke'", TextView.class);
    tvClickStrokeGrayView = view;
    // The debouncing listener filters rapid repeat taps, so one tap cannot build or show the
    // confirmation dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit_blue, "field 'tvSubmitBlue' and method 'onclick'");
    target.tvSubmitBlue = Utils.castView(view, R.id.tv_submit_blue, "field 'tvSubmitBlue'", TextView.class);
    tvSubmitBlueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // tv_net_pwd is bound only for its click and has no fragment field, so this reference is the
    // only handle unbind has on it.
    view = Utils.findRequiredView(source, R.id.tv_net_pwd, "method 'onclick'");
    tvNetPwdView = view;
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
    MyMealFragment target = this.target;
    // A null target means unbind already ran. The check turns a second call into an
    // IllegalStateException instead of a silent repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the fragment without references to the old view tree. Any later
    // use of these fields in the fragment would then meet null.
    target.mTvOrderNumContent = null;
    target.mTvMealNameContent = null;
    target.mTvSetMealPriceContent = null;
    target.mTvSetMealPriceContentExtra = null;
    target.mTvStartTimeContent = null;
    target.mTvNetAccountContent = null;
    target.mTvNetPwdContent = null;
    target.mTvOrderStatusContent = null;
    target.mTvOrderStatusHandler = null;
    target.mTvOrderStatusHandlerContent = null;
    target.mRlMyMealExtra = null;
    target.tvBottomStroke = null;
    target.tvSubmitBlue = null;

    // Detaching each listener drops the anonymous classes' references to the fragment, including
    // the one for the password row, which has no field.
    tvClickStrokeGrayView.setOnClickListener(null);
    tvClickStrokeGrayView = null;
    tvSubmitBlueView.setOnClickListener(null);
    tvSubmitBlueView = null;
    tvNetPwdView.setOnClickListener(null);
    tvNetPwdView = null;
  }
}
