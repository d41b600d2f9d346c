/*
 * Binds DoorAccessActivity's filter title and icon fields to the views with those ids, and sets
 * the fields back to null on unbind.
 */
package com.dormerio.apartment.activitys.dooraccess;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormerio.apartment.R;

public class DoorAccessActivity_ViewBinding implements Unbinder {
    private DoorAccessActivity target;

    @UiThread
    public DoorAccessActivity_ViewBinding(DoorAccessActivity target) {
        // This form binds against the activity window's decor view, so the activity's content must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DoorAccessActivity_ViewBinding(DoorAccessActivity target, View source) {
        this.target = target;

        target.mFilterTitle = Utils.findRequiredViewAsType(source, R.id.filter_title, "field 'mFilterTitle'", TextView.class);
        target.mFilterIcon = Utils.findRequiredViewAsType(source, R.id.filter_icon, "field 'mFilterIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DoorAccessActivity target = this.target;
        // The target is cleared after the first unbind, so calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFilterTitle = null;
        target.mFilterIcon = null;
    }
}
