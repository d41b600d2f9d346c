// Generated code from Butter Knife. Do not modify!
package com.dormerio.apartment.mvc.global.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dormerio.apartment.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Wires the fragment's title, amount and two payment rows from the inflated layout into its
 * fields, and routes clicks on the title and both payment rows to the one onclick method, which
 * must tell them apart by the view it is passed.
 */
public class PayDialogFragment_ViewBinding implements Unbinder {
  private PayDialogFragment target;

  /**
   * Holds a clicked view so unbind can detach its listener; the next two fields do the same for
   * the other clickable views.
   */
  private View view2131297045;

  private View view2131297047;

  private View view2131297048;

  @UiThread
  public PayDialogFragment_ViewBinding(final PayDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so the layout must contain every
    // bound id; the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_dialog_title, "field 'mTvDialogTitle' and method 'onclick'");
    target.mTvDialogTitle = Utils.castView(view, R.id.tv_dialog_title, "field 'mTvDialogTitle'", TextView.class);
    view2131297045 = view;
    // Butter Knife's debouncing listener ignores repeat clicks until the first one has been
    // handled, so a quick double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The amount view gets no listener, so a typed lookup is enough.
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_ali_pay, "field 'mRlAliPay' and method 'onclick'");
    target.mRlAliPay = Utils.castView(view, R.id.rl_ali_pay, "field 'mRlAliPay'", RelativeLayout.class);
    view2131297047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_we_chat_pay, "field 'mRlWeChatPay' and method 'onclick'");
    target.mRlWeChatPay = Utils.castView(view, R.id.rl_we_chat_pay, "field 'mRlWeChatPay'", RelativeLayout.class);
    view2131297048 = view;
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
    PayDialogFragment target = this.target;
    // A second unbind throws instead of passing silently, so it must be called exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the fragment instance lives on.
    target.mTvDialogTitle = null;
    target.mTvMoney = null;
    target.mRlAliPay = null;
    target.mRlWeChatPay = null;

    // Detaching the listeners stops the views from holding callbacks that reference the fragment.
    view2131297045.setOnClickListener(null);
    view2131297045 = null;
    view2131297047.setOnClickListener(null);
    view2131297047 = null;
    view2131297048.setOnClickListener(null);
    view2131297048 = null;
  }
}
