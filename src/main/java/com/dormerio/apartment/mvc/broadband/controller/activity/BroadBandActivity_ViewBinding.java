// Generated code from Butter Knife. Do not modify!
package com.dormerio.apartment.mvc.broadband.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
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
 * Binds the activity's title bar, tab bar, pager and dialog containers from a root view and sends
 * back-button clicks to the activity's onclick. unbind undoes both steps.
 */
public class BroadBandActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind sets it to null. A null value is how a repeated unbind is
   * detected.
   */
  private BroadBandActivity target;

  /**
   * Keeps the back view so that unbind can detach the click listener it set.
   */
  private View view2131296793;

  @UiThread
  public BroadBandActivity_ViewBinding(BroadBandActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BroadBandActivity_ViewBinding(final BroadBandActivity target, View source) {
    this.target = target;

    View view;
    // If the layout has no iv_back view, findRequiredView throws IllegalStateException, and the
    // message names both the field and the method. The same view is then cast and stored.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onclick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    view2131296793 = view;
    // The debouncing listener drops a click that comes in before the main thread re-enables
    // clicks. This stops a double tap from calling onclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
    // The status bar spacer is kept as a plain View, so no cast is checked.
    target.mVStatusbar = Utils.findRequiredView(source, R.id.v_statusbar, "field 'mVStatusbar'");
    target.mTiTabBarC = Utils.findRequiredViewAsType(source, R.id.ti_tab_bar_c, "field 'mTiTabBarC'", TitleIndicator.class);
    target.mVpPagerC = Utils.findRequiredViewAsType(source, R.id.vp_pager_c, "field 'mVpPagerC'", ViewPagerCompat.class);
    target.mFlContentDialog = Utils.findRequiredViewAsType(source, R.id.fl_content_dialog, "field 'mFlContentDialog'", FrameLayout.class);
    target.mFlContentBackground = Utils.findRequiredViewAsType(source, R.id.fl_content_background, "field 'mFlContentBackground'", FrameLayout.class);
    target.ivDialogBackGround = Utils.findRequiredViewAsType(source, R.id.iv_translate_3f, "field 'ivDialogBackGround'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BroadBandActivity target = this.target;
    // target is cleared before the fields, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mIvMore = null;
    target.mTvMore = null;
    target.mVStatusbar = null;
    target.mTiTabBarC = null;
    target.mVpPagerC = null;
    target.mFlContentDialog = null;
    target.mFlContentBackground = null;
    target.ivDialogBackGround = null;

    // The anonymous listener holds the activity. Detaching it stops the view from keeping the
    // activity alive after unbind.
    view2131296793.setOnClickListener(null);
    view2131296793 = null;
  }
}
