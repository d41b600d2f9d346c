// Generated code from Butter Knife. Do not modify!
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dormerio.apartment.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Wires a SetBroadBandPwdFragment to its inflated layout by looking up the password field, back
 * icon, submit text and title by id and storing them in the fragment's fields. The back icon and
 * submit text both route clicks to the fragment's single onclick, so that method must tell them
 * apart by the view it receives. The constructor must run first; unbind then clears every field
 * and detaches both listeners, and can run only once.
 */
public class SetBroadBandPwdFragment_ViewBinding implements Unbinder {
  private SetBroadBandPwdFragment target;

  /**
   * Kept only so unbind can detach the back icon's listener; view2131296946 does the same for the
   * submit text.
   */
  private View view2131296793;

  private View view2131296946;

  @UiThread
  public SetBroadBandPwdFragment_ViewBinding(final SetBroadBandPwdFragment target, View source) {
    this.target = target;

    View view;
    target.mEtInputPwd = Utils.findRequiredViewAsType(source, R.id.et_input_pwd, "field 'mEtInputPwd'", EditText.class);
    // The quoted text names both the field and the method, and appears only in the error raised
    // when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onclick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    view2131296793 = view;
    // The debouncing listener drops further clicks until a runnable it posts has run on the main
    // looper.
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
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetBroadBandPwdFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtInputPwd = null;
    target.mIvBack = null;
    target.mTvSubmitBlue = null;
    target.mTvTitle = null;

    view2131296793.setOnClickListener(null);
    view2131296793 = null;
    view2131296946.setOnClickListener(null);
    view2131296946 = null;
  }
}
