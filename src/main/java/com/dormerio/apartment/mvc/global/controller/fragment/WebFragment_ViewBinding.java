/*
 * Connects WebFragment's four view fields to views found by id in the inflated layout and forwards
 * taps on the error panel to its onClick. unbind reverses this by nulling the fields and removing
 * the listener, and may run only once per binding.
 */
package com.dormerio.apartment.mvc.global.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormerio.apartment.R;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View rlWebErrorView;

  @UiThread
  public WebFragment_ViewBinding(final WebFragment target, View source) {
    this.target = target;

    target.mWvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWvContent'", WebView.class);
    target.mIvNetError = Utils.findRequiredViewAsType(source, R.id.iv_net_error, "field 'mIvNetError'", ImageView.class);
    target.mTvNetError = Utils.findRequiredViewAsType(source, R.id.tv_net_error, "field 'mTvNetError'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_web_error, "field 'mRlWebError' and method 'onClick'");
    target.mRlWebError = Utils.castView(view, R.id.rl_web_error, "field 'mRlWebError'", RelativeLayout.class);
    rlWebErrorView = view;
    // The debouncing listener drops taps that arrive too close together before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebFragment target = this.target;
    // A second unbind fails because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWvContent = null;
    target.mIvNetError = null;
    target.mTvNetError = null;
    target.mRlWebError = null;

    rlWebErrorView.setOnClickListener(null);
    rlWebErrorView = null;
  }
}
