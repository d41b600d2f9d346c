// Generated code from Butter Knife. Do not modify!
package com.dormerio.apartment.mvc.global.controller.activity;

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
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the title, web content and network-error views of WebActivity. Clicks on the error panel
 * and the back view both go to the activity's onClick, which must tell them apart by the view
 * passed in.
 */
public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  /**
   * Holds the rl_web_error view so that unbind can remove its listener.
   */
  private View view2131296819;

  /**
   * Holds the iv_back view so that unbind can remove its listener.
   */
  private View view2131296793;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // Binds against the window's decor view, so each lookup searches the whole activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    // This field is named tvTitle rather than following the m prefix used by the others. Renaming
    // it on the activity means changing this line and the unbind line too.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mWvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWvContent'", WebView.class);
    target.mTvNetError = Utils.findRequiredViewAsType(source, R.id.tv_net_error, "field 'mTvNetError'", TextView.class);
    target.mIvNetError = Utils.findRequiredViewAsType(source, R.id.iv_net_error, "field 'mIvNetError'", ImageView.class);
    // The error panel is needed both as the mRlWebError field and as a click target, so it is
    // found once and cast to RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_web_error, "field 'mRlWebError' and method 'onClick'");
    target.mRlWebError = Utils.castView(view, R.id.rl_web_error, "field 'mRlWebError'", RelativeLayout.class);
    view2131296819 = view;
    // The debouncing listener drops a click that comes in before the main thread re-enables
    // clicks, so a double tap on the error panel calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The status bar spacer is kept as a plain View, so no type check is made.
    target.mVStatusbar = Utils.findRequiredView(source, R.id.v_statusbar, "field 'mVStatusbar'");
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    view2131296793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // Any unbind call after the first throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mWvContent = null;
    target.mTvNetError = null;
    target.mIvNetError = null;
    target.mRlWebError = null;
    target.mVStatusbar = null;
    target.mIvBack = null;
    target.mIvMore = null;

    // Both listeners capture the activity, so each is detached before its view reference is
    // cleared.
    view2131296819.setOnClickListener(null);
    view2131296819 = null;
    view2131296793.setOnClickListener(null);
    view2131296793 = null;
  }
}
