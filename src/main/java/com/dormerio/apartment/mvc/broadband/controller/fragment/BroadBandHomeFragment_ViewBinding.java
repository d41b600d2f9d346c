// Generated code from Butter Knife. Do not modify!
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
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
 * Binds the title bar and start-screen views of BroadBandHomeFragment. Clicks on the back view and
 * the start view are sent to the fragment's onclick.
 */
public class BroadBandHomeFragment_ViewBinding implements Unbinder {
  private BroadBandHomeFragment target;

  /**
   * Holds the iv_back view so that unbind can remove its listener.
   */
  private View view2131296793;

  /**
   * Holds the tv_broad_band_start view so that unbind can remove its listener.
   */
  private View view2131297024;

  /**
   * Lookups run against the given root view. Any missing id or wrong view type throws
   * IllegalStateException.
   */
  @UiThread
  public BroadBandHomeFragment_ViewBinding(final BroadBandHomeFragment target, View source) {
    this.target = target;

    View view;
    // iv_back is needed both as the mIvBack field and as a click target, so it is found once and
    // the same view is used for both.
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
    target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
    // mRlTitle is bound to the rl_title_item id, and mIvBroadBandStart to
    // iv_broad_band_background. The field names do not match the ids, so renaming either one means
    // changing this line.
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_item, "field 'mRlTitle'", RelativeLayout.class);
    target.mIvBroadBandStart = Utils.findRequiredViewAsType(source, R.id.iv_broad_band_background, "field 'mIvBroadBandStart'", ImageView.class);
    // The start view is bound like the back view, and it sends its clicks to the same onclick
    // method.
    view = Utils.findRequiredView(source, R.id.tv_broad_band_start, "field 'mTvBroadBandStart' and method 'onclick'");
    target.mTvBroadBandStart = Utils.castView(view, R.id.tv_broad_band_start, "field 'mTvBroadBandStart'", TextView.class);
    view2131297024 = view;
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
    BroadBandHomeFragment target = this.target;
    // target is cleared first, so any later unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mIvMore = null;
    target.mTvMore = null;
    target.mRlTitle = null;
    target.mIvBroadBandStart = null;
    target.mTvBroadBandStart = null;

    // Each listener captures the fragment, so both are removed before their views are released.
    view2131296793.setOnClickListener(null);
    view2131296793 = null;
    view2131297024.setOnClickListener(null);
    view2131297024 = null;
  }
}
