// Generated code from Butter Knife. Do not modify!
package com.dormerio.apartment.mvc.global.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dormerio.apartment.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the back icon, title, content, status tip and two buttons from the inflated layout into
 * the fragment. Only the gray-stroke and blue submit buttons get click listeners, and both call
 * the same onclick, which must branch on the view passed in.
 */
public class SubmitStatusFragment_ViewBinding implements Unbinder {
  private SubmitStatusFragment target;

  /**
   * Kept so unbind can clear the listener; the next field does the same for the other button.
   */
  private View view2131296947;

  private View view2131296946;

  @UiThread
  public SubmitStatusFragment_ViewBinding(final SubmitStatusFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source, so the layout must define all six ids.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_click_stroke_gray, "field 'mTvClickStrokeGray' and method 'onclick'");
    target.mTvClickStrokeGray = Utils.castView(view, R.id.tv_click_stroke_gray, "field 'mTvClickStrokeGray'", TextView.class);
    view2131296947 = view;
    // Butter Knife's debouncing listener drops repeat clicks until the first is handled, so one
    // tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit_blue, "field 'mTvSubmitBlue' and method 'onclick'");
    target.mTvSubmitBlue = Utils.castView(view, R.id.tv_submit_blue, "field 'mTvSubmitBlue'", TextView.class);
    view2131296946 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // Bound last, after the clickable buttons, but with no listener.
    target.mTvSubmitStatusTip = Utils.findRequiredViewAsType(source, R.id.tv_submit_status_tip, "field 'mTvSubmitStatusTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitStatusFragment target = this.target;
    // Unbinding twice throws, so one binding allows exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields frees the views for collection while the fragment object survives.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvClickStrokeGray = null;
    target.mTvSubmitBlue = null;
    target.mTvSubmitStatusTip = null;

    // Only the two views that had listeners need them removed.
    view2131296947.setOnClickListener(null);
    view2131296947 = null;
    view2131296946.setOnClickListener(null);
    view2131296946 = null;
  }
}
