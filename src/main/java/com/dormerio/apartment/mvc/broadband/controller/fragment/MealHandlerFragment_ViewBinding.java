/*
 * Connects the fragment's annotated fields and submit handler to the views of an inflated layout,
 * and undoes that connection. The constructor looks up each required view by id and assigns it to
 * the matching field on the target. It also routes clicks on the submit button to target.onclick.
 * unbind clears those references and the listener, and it can succeed only once per binding.
 */
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormerio.apartment.R;

public class MealHandlerFragment_ViewBinding implements Unbinder {
  private MealHandlerFragment target;

  private View tvSubmitBlueView;

  @UiThread
  public MealHandlerFragment_ViewBinding(final MealHandlerFragment target, View source) {
    this.target = target;

    View view;
    target.mTvSetMealContent = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_content, "field 'mTvSetMealContent'", TextView.class);
    target.mTvSetMealPriceContent = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_price_content, "field 'mTvSetMealPriceContent'", TextView.class);
    target.mTvSetMealPriceContentInit = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_price_content_init, "field 'mTvSetMealPriceContentInit'", TextView.class);
    target.mTvSetMealPriceContentPriceInit = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_price_content_price_init, "field 'mTvSetMealPriceContentPriceInit'", TextView.class);
    target.mRcChoosePrice = Utils.findRequiredViewAsType(source, R.id.rc_choose_price, "field 'mRcChoosePrice'", RecyclerView.class);
    target.mEtCustomMoney = Utils.findRequiredViewAsType(source, R.id.et_custom_money, "field 'mEtCustomMoney'", EditText.class);
    target.mTvStartTip = Utils.findRequiredViewAsType(source, R.id.tv_start_tip, "field 'mTvStartTip'", TextView.class);
    target.mTvSetMealPriceContentAll = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_price_content_all, "field 'mTvSetMealPriceContentAll'", TextView.class);
    // A single lookup serves both the field and the click method. The view is kept in
    // tvSubmitBlueView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_submit_blue, "field 'mTvSubmitBlue' and method 'onclick'");
    target.mTvSubmitBlue = Utils.castView(view, R.id.tv_submit_blue, "field 'mTvSubmitBlue'", TextView.class);
    tvSubmitBlueView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a rapid
    // double tap reaches onclick only once.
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
    MealHandlerFragment target = this.target;
    // The target is nulled first, so a second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSetMealContent = null;
    target.mTvSetMealPriceContent = null;
    target.mTvSetMealPriceContentInit = null;
    target.mTvSetMealPriceContentPriceInit = null;
    target.mRcChoosePrice = null;
    target.mEtCustomMoney = null;
    target.mTvStartTip = null;
    target.mTvSetMealPriceContentAll = null;
    target.mTvSubmitBlue = null;

    // Detaching the listener stops the button from keeping a reference to the fragment after
    // unbinding.
    tvSubmitBlueView.setOnClickListener(null);
    tvSubmitBlueView = null;
  }
}
