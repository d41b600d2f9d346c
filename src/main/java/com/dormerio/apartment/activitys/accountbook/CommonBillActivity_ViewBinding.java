/*
 * Butter Knife binding for CommonBillActivity that finds the filter title and filter icon views
 * and stores them in the activity's fields. unbind clears those fields, and a second call to
 * unbind throws.
 */
package com.dormerio.apartment.activitys.accountbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormerio.apartment.R;

public class CommonBillActivity_ViewBinding implements Unbinder {
  private CommonBillActivity target;

  @UiThread
  public CommonBillActivity_ViewBinding(CommonBillActivity target) {
    // With no view given, the window's decor view is used as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonBillActivity_ViewBinding(CommonBillActivity target, View source) {
    this.target = target;

    // A missing view or a wrong view type makes the lookup fail with an error naming the field.
    target.mFilterTitle = Utils.findRequiredViewAsType(source, R.id.filter_title, "field 'mFilterTitle'", TextView.class);
    target.mFilterIcon = Utils.findRequiredViewAsType(source, R.id.filter_icon, "field 'mFilterIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonBillActivity target = this.target;
    // target is nulled on the first unbind, so any later call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterTitle = null;
    target.mFilterIcon = null;
  }
}
