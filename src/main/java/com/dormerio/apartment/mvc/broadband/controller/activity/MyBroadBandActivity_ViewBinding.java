// Generated code from Butter Knife. Do not modify!
package com.dormerio.apartment.mvc.broadband.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.global.view.TitleIndicator;
import com.dormerio.apartment.mvc.global.view.ViewPagerCompat;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the view fields of MyBroadBandActivity. Two clickable views, tv_more and iv_back, share
 * one onclick method, which gets the clicked view and must tell them apart by it.
 */
public class MyBroadBandActivity_ViewBinding implements Unbinder {
  private MyBroadBandActivity target;

  /**
   * Holds the tv_more view so that unbind can remove its listener.
   */
  private View view2131296796;

  /**
   * Holds the iv_back view so that unbind can remove its listener.
   */
  private View view2131296793;

  @UiThread
  public MyBroadBandActivity_ViewBinding(MyBroadBandActivity target) {
    // Binds against the decor view, so the lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBroadBandActivity_ViewBinding(final MyBroadBandActivity target, View source) {
    this.target = target;

    View view;
    target.mVpPagerC = Utils.findRequiredViewAsType(source, R.id.vp_pager_c, "field 'mVpPagerC'", ViewPagerCompat.class);
    target.mTiTabBarC = Utils.findRequiredViewAsType(source, R.id.ti_tab_bar_c, "field 'mTiTabBarC'", TitleIndicator.class);
    // If tv_more is missing, findRequiredView throws IllegalStateException. It is looked up as a
    // plain View first so the same instance can be both cast into mTvMore and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'mTvMore' and method 'onclick'");
    target.mTvMore = Utils.castView(view, R.id.tv_more, "field 'mTvMore'", TextView.class);
    view2131296796 = view;
    // The debouncing listener ignores a repeat click made before the main thread re-enables
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.mVStatusbar = Utils.findRequiredView(source, R.id.v_statusbar, "field 'mVStatusbar'");
    // The local variable view is reused here. The tv_more reference is already saved in its field,
    // so nothing is lost.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onclick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    view2131296793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBroadBandActivity target = this.target;
    // Calling unbind a second time throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpPagerC = null;
    target.mTiTabBarC = null;
    target.mTvMore = null;
    target.mVStatusbar = null;
    target.mIvBack = null;
    target.mTvTitle = null;

    // Both listeners capture the activity, so each is detached before its view reference is
    // dropped.
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
    view2131296793.setOnClickListener(null);
    view2131296793 = null;
  }
}
