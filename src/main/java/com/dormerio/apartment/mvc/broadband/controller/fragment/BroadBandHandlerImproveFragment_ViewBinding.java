// Generated code from Butter Knife. Do not modify!
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dormerio.apartment.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the text and input fields of BroadBandHandlerImproveFragment from the root view passed in.
 * Both submit and back clicks go to the fragment's onclick.
 */
public class BroadBandHandlerImproveFragment_ViewBinding implements Unbinder {
  private BroadBandHandlerImproveFragment target;

  /**
   * Holds the tv_submit_blue view for removing its listener during unbind.
   */
  private View view2131296946;

  /**
   * Holds the iv_back view. It is bound only for clicks and is never stored on the fragment.
   */
  private View view2131296793;

  /**
   * There is only one constructor, so the caller must pass a root view such as the fragment's
   * inflated layout. The lookups throw if any required id is missing from it.
   */
  @UiThread
  public BroadBandHandlerImproveFragment_ViewBinding(final BroadBandHandlerImproveFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // Each findRequiredViewAsType call throws IllegalStateException if the id is missing or the
    // view is not an EditText.
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    target.mEtSetPhone = Utils.findRequiredViewAsType(source, R.id.et_set_phone, "field 'mEtSetPhone'", EditText.class);
    target.mEtUserAddress = Utils.findRequiredViewAsType(source, R.id.et_user_address, "field 'mEtUserAddress'", EditText.class);
    // The submit view is needed both as the mTvSubmitBlue field and as a click target, so it is
    // found once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_submit_blue, "field 'mTvSubmitBlue' and method 'onclick'");
    target.mTvSubmitBlue = Utils.castView(view, R.id.tv_submit_blue, "field 'mTvSubmitBlue'", TextView.class);
    view2131296946 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The description names only the method, because iv_back has no matching field on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onclick'");
    view2131296793 = view;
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
    BroadBandHandlerImproveFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mEtUserName = null;
    target.mEtSetPhone = null;
    target.mEtUserAddress = null;
    target.mTvSubmitBlue = null;

    view2131296946.setOnClickListener(null);
    view2131296946 = null;
    // The iv_back listener is detached here, even though no fragment field was set for that view.
    view2131296793.setOnClickListener(null);
    view2131296793 = null;
  }
}
