/*
 * Connects RenterAccessInfoActivity's annotated fields and its onClick method to views found under
 * a source view, by default the activity's window decor view. The constructor looks up each view
 * by ID, checks its type and stores it on the target. For the five clickable views it also
 * installs a DebouncingOnClickListener that forwards to target.onClick. Those five views are kept
 * in fields so unbind can detach them. unbind clears every target field and listener and may only
 * be called once.
 */
package com.dormerio.apartment.activitys.dooraccess;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormerio.apartment.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the target until unbind; a null target marks the bindings as already cleared.
 */
public class RenterAccessInfoActivity_ViewBinding implements Unbinder {
  private RenterAccessInfoActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it; the other view fields serve the
   * same purpose for the remaining clickable views.
   */
  private View view2131624097;

  private View view2131624748;

  private View view2131624749;

  private View view2131624747;

  private View view2131624751;

  @UiThread
  public RenterAccessInfoActivity_ViewBinding(RenterAccessInfoActivity target) {
    // Binds against the whole window decor view, so every bound ID must already be present in the
    // activity's layout when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RenterAccessInfoActivity_ViewBinding(final RenterAccessInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the ID is absent, naming the field and method from the
    // description text; castView then checks the type, so a layout mismatch fails here at bind
    // time instead of at first use.
    view = Utils.findRequiredView(source, R.id.back_click, "field 'mBackClick' and method 'onClick'");
    target.mBackClick = Utils.castView(view, R.id.back_click, "field 'mBackClick'", FrameLayout.class);
    view2131624097 = view;
    // The debouncing listener drops clicks that follow too closely, so a double tap cannot open
    // two screens or two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Non-clickable views are looked up and type-checked in one call and are not kept for unbind,
    // since no listener has to be removed from them.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mRenterName = Utils.findRequiredViewAsType(source, R.id.renter_name, "field 'mRenterName'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", TextView.class);
    target.mNotAuth = Utils.findRequiredViewAsType(source, R.id.not_auth, "field 'mNotAuth'", LinearLayout.class);
    target.mIdNumber = Utils.findRequiredViewAsType(source, R.id.id_number, "field 'mIdNumber'", TextView.class);
    target.mRole = Utils.findRequiredViewAsType(source, R.id.role, "field 'mRole'", TextView.class);
    target.mHouseAddress = Utils.findRequiredViewAsType(source, R.id.house_address, "field 'mHouseAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.manage_access_click, "field 'mManageAccessClick' and method 'onClick'");
    target.mManageAccessClick = Utils.castView(view, R.id.manage_access_click, "field 'mManageAccessClick'", RelativeLayout.class);
    view2131624747 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bill_status_click, "field 'mBillStatusClick' and method 'onClick'");
    target.mBillStatusClick = Utils.castView(view, R.id.bill_status_click, "field 'mBillStatusClick'", RelativeLayout.class);
    view2131624748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.door_record_click, "field 'mDoorRecordClick' and method 'onClick'");
    target.mDoorRecordClick = Utils.castView(view, R.id.door_record_click, "field 'mDoorRecordClick'", RelativeLayout.class);
    view2131624749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_renter, "field 'mDelRenter' and method 'onClick'");
    target.mDelRenter = Utils.castView(view, R.id.del_renter, "field 'mDelRenter'", Button.class);
    view2131624751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound last but still required; a missing ID throws just as it does for the earlier views.
    target.mBillStatus = Utils.findRequiredViewAsType(source, R.id.bill_status, "field 'mBillStatus'", TextView.class);
    target.mLastAcTime = Utils.findRequiredViewAsType(source, R.id.last_ac_time, "field 'mLastAcTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenterAccessInfoActivity target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views after unbind.
    target.mBackClick = null;
    target.mAvatar = null;
    target.mRenterName = null;
    target.mPhone = null;
    target.mNotAuth = null;
    target.mIdNumber = null;
    target.mRole = null;
    target.mHouseAddress = null;
    target.mManageAccessClick = null;
    target.mBillStatusClick = null;
    target.mDoorRecordClick = null;
    target.mDelRenter = null;
    target.mBillStatus = null;
    target.mLastAcTime = null;

    // Listeners are removed through the kept view references, which are the only handles this
    // class has to them.
    view2131624097.setOnClickListener(null);
    view2131624097 = null;
    view2131624747.setOnClickListener(null);
    view2131624747 = null;
    view2131624748.setOnClickListener(null);
    view2131624748 = null;
    view2131624749.setOnClickListener(null);
    view2131624749 = null;
    view2131624751.setOnClickListener(null);
    view2131624751 = null;
  }
}
