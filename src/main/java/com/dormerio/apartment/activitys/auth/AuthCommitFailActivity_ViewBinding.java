// Generated code from Butter Knife. Do not modify!
package com.dormerio.apartment.activitys.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dormerio.apartment.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class AuthCommitFailActivity_ViewBinding implements Unbinder {
  private AuthCommitFailActivity target;

  private View view2131296525;

  @UiThread
  public AuthCommitFailActivity_ViewBinding(AuthCommitFailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthCommitFailActivity_ViewBinding(final AuthCommitFailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.auth_button, "field 'mAuthButton' and method 'onClick'");
    target.mAuthButton = Utils.castView(view, R.id.auth_button, "field 'mAuthButton'", Button.class);
    view2131296525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthCommitFailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAuthButton = null;

    view2131296525.setOnClickListener(null);
    view2131296525 = null;
  }
}
