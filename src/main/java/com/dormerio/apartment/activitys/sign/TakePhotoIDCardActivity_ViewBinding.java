// Generated code from Butter Knife. Do not modify!
package com.dormerio.apartment.activitys.sign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dormerio.apartment.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class TakePhotoIDCardActivity_ViewBinding implements Unbinder {
  private TakePhotoIDCardActivity target;

  private View view2131296520;

  private View view2131296522;

  private View view2131296948;

  @UiThread
  public TakePhotoIDCardActivity_ViewBinding(TakePhotoIDCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePhotoIDCardActivity_ViewBinding(final TakePhotoIDCardActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_front, "field 'mBtnFront' and method 'onClick'");
    target.mBtnFront = Utils.castView(view, R.id.btn_front, "field 'mBtnFront'", ImageView.class);
    view2131296520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFrontTips = Utils.findRequiredViewAsType(source, R.id.front_tips, "field 'mFrontTips'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
    target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
    view2131296522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBackTips = Utils.findRequiredViewAsType(source, R.id.back_tips, "field 'mBackTips'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    view2131296948 = view;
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
    TakePhotoIDCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnFront = null;
    target.mFrontTips = null;
    target.mBtnBack = null;
    target.mBackTips = null;
    target.mBtnConfirm = null;

    view2131296520.setOnClickListener(null);
    view2131296520 = null;
    view2131296522.setOnClickListener(null);
    view2131296522 = null;
    view2131296948.setOnClickListener(null);
    view2131296948 = null;
  }
}
