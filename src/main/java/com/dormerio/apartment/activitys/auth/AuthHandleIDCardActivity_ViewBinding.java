// Generated code from Butter Knife. Do not modify!
package com.dormerio.apartment.activitys.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dormerio.apartment.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class AuthHandleIDCardActivity_ViewBinding implements Unbinder {
  private AuthHandleIDCardActivity target;

  private View view2131296526;

  private View view2131296524;

  @UiThread
  public AuthHandleIDCardActivity_ViewBinding(AuthHandleIDCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthHandleIDCardActivity_ViewBinding(final AuthHandleIDCardActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_hand_id_card, "field 'mBtnHandIdCard' and method 'onClick'");
    target.mBtnHandIdCard = Utils.castView(view, R.id.btn_hand_id_card, "field 'mBtnHandIdCard'", ImageView.class);
    view2131296526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step, "field 'mNextStep' and method 'onClick'");
    target.mNextStep = Utils.castView(view, R.id.next_step, "field 'mNextStep'", Button.class);
    view2131296524 = view;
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
    AuthHandleIDCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnHandIdCard = null;
    target.mNextStep = null;

    view2131296526.setOnClickListener(null);
    view2131296526 = null;
    view2131296524.setOnClickListener(null);
    view2131296524 = null;
  }
}
