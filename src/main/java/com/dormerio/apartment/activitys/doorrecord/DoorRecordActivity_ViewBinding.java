/*
 * Binds the door record activity's filter title text and filter icon image into its fields, and
 * clears them again on unbind. The one-argument constructor looks both views up under the window's
 * decor view, so the content view must already be set. A missing view or a view of the wrong type
 * fails at lookup.
 */
package com.dormerio.apartment.activitys.doorrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormerio.apartment.R;

public class DoorRecordActivity_ViewBinding implements Unbinder {
  private DoorRecordActivity target;

  @UiThread
  public DoorRecordActivity_ViewBinding(DoorRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoorRecordActivity_ViewBinding(DoorRecordActivity target, View source) {
    this.target = target;

    target.mFilterTitle = Utils.findRequiredViewAsType(source, R.id.filter_title, "field 'mFilterTitle'", TextView.class);
    target.mFilterIcon = Utils.findRequiredViewAsType(source, R.id.filter_icon, "field 'mFilterIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorRecordActivity target = this.target;
    // Unbinding twice throws, because the first call drops the target reference that this null
    // check tests.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterTitle = null;
    target.mFilterIcon = null;
  }
}
