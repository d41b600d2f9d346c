/*
 * Fills ManageAccessActivity's fourteen view fields by looking up each id in a given view tree,
 * and sets them back to null in unbind.
 */
package com.dormerio.apartment.activitys.dooraccess;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormerio.apartment.R;
import com.zcw.togglebutton.ToggleButton;

public class ManageAccessActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the fields; it is null once unbinding has run.
     */
    private ManageAccessActivity target;

    @UiThread
    public ManageAccessActivity_ViewBinding(ManageAccessActivity target) {
        // The one-argument form searches the window's decor view, so the ids are looked up across
        // the whole activity window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ManageAccessActivity_ViewBinding(ManageAccessActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception that names the field if the id is missing or
        // the view has another type. Each id and class here must therefore match the layout and
        // the field's declared type.
        target.mPhoneReason = Utils.findRequiredViewAsType(source, R.id.phone_reason, "field 'mPhoneReason'", TextView.class);
        target.mPhoneRecoverTime = Utils.findRequiredViewAsType(source, R.id.phone_recover_time, "field 'mPhoneRecoverTime'", TextView.class);
        target.mPhoneAccess = Utils.findRequiredViewAsType(source, R.id.phone_access, "field 'mPhoneAccess'", ToggleButton.class);
        target.mPhoneNotOpen = Utils.findRequiredViewAsType(source, R.id.phone_not_open, "field 'mPhoneNotOpen'", TextView.class);
        target.mIcReason = Utils.findRequiredViewAsType(source, R.id.ic_reason, "field 'mIcReason'", TextView.class);
        target.mIcRecoverTime = Utils.findRequiredViewAsType(source, R.id.ic_recover_time, "field 'mIcRecoverTime'", TextView.class);
        target.mIcAccess = Utils.findRequiredViewAsType(source, R.id.ic_access, "field 'mIcAccess'", ToggleButton.class);
        target.mIcNotOpen = Utils.findRequiredViewAsType(source, R.id.ic_not_open, "field 'mIcNotOpen'", TextView.class);
        target.mIdReason = Utils.findRequiredViewAsType(source, R.id.id_reason, "field 'mIdReason'", TextView.class);
        target.mIdRecoverTime = Utils.findRequiredViewAsType(source, R.id.id_recover_time, "field 'mIdRecoverTime'", TextView.class);
        target.mIdAccess = Utils.findRequiredViewAsType(source, R.id.id_access, "field 'mIdAccess'", ToggleButton.class);
        target.mIdNotOpen = Utils.findRequiredViewAsType(source, R.id.id_not_open, "field 'mIdNotOpen'", TextView.class);
        target.mContractTime = Utils.findRequiredViewAsType(source, R.id.contract_time, "field 'mContractTime'", TextView.class);
        target.mActivityManageAccess = Utils.findRequiredViewAsType(source, R.id.activity_manage_access, "field 'mActivityManageAccess'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageAccessActivity target = this.target;
        // Only one unbind is allowed per binding; a second call finds target already null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's view fields are null, so any use of them after unbinding gets
        // no view.
        target.mPhoneReason = null;
        target.mPhoneRecoverTime = null;
        target.mPhoneAccess = null;
        target.mPhoneNotOpen = null;
        target.mIcReason = null;
        target.mIcRecoverTime = null;
        target.mIcAccess = null;
        target.mIcNotOpen = null;
        target.mIdReason = null;
        target.mIdRecoverTime = null;
        target.mIdAccess = null;
        target.mIdNotOpen = null;
        target.mContractTime = null;
        target.mActivityManageAccess = null;
    }
}
