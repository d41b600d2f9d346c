/*
 * Connects RentRoomDetailActivity to the views of its layout and disconnects it again, using
 * ButterKnife's Unbinder contract. The constructor looks up each required view under a root view,
 * casts it into the matching activity field, and for sixteen views installs a debouncing listener
 * that forwards clicks to target.onClick. Each clicked view is also kept in a private field of
 * this class, so that unbind can clear the activity's fields and detach every listener. unbind may
 * run only once per binding.
 */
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

/**
 * One instance binds one activity. It must be built on the UI thread after the layout is inflated,
 * because every lookup fails if its view is absent.
 */
public class RentRoomDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind detects a second call.
   */
  private RentRoomDetailActivity target;

  /**
   * Each of these view fields holds a view that got a click listener, so unbind can remove that
   * listener even after the activity's own fields are nulled.
   */
  private View view2131624462;

  private View view2131624463;

  private View view2131624464;

  private View view2131624467;

  private View view2131624469;

  private View view2131624471;

  private View view2131624473;

  private View view2131624475;

  private View view2131624477;

  private View view2131624741;

  private View view2131624728;

  private View view2131624730;

  private View view2131624457;

  private View view2131624742;

  private View view2131624743;

  private View view2131296881;

  /**
   * Convenience entry for an activity: binding starts from the window's decor view, so lookups
   * search the whole window hierarchy.
   */
  @UiThread
  public RentRoomDetailActivity_ViewBinding(RentRoomDetailActivity target) {
    // getWindow().getDecorView() needs the content view already set, or the required lookups below
    // find nothing.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binding entry that starts lookups from the given source view, so the same activity can be
   * bound against any root that contains its views.
   */
  @UiThread
  public RentRoomDetailActivity_ViewBinding(final RentRoomDetailActivity target, View source) {
    this.target = target;

    // One local is reused for every clicked view; its value is copied into a dedicated field
    // before the next lookup overwrites it.
    View view;
    // findRequiredView throws when the id is missing under source. The quoted description names
    // the field and method so that the error says which binding broke.
    view = Utils.findRequiredView(source, R.id.period_click, "field 'mPeriodClick' and method 'onClick'");
    // castView checks that the found view is a RelativeLayout and fails with the field description
    // if the layout declares another type.
    target.mPeriodClick = Utils.castView(view, R.id.period_click, "field 'mPeriodClick'", RelativeLayout.class);
    view2131624462 = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives while an earlier one is
    // still pending. Rapid repeat taps across these views therefore reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same target.onClick, which must tell the views apart by
        // the id of p0. The anonymous class captures target, which is why unbind must detach it.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rent_click, "field 'mRentClick' and method 'onClick'");
    target.mRentClick = Utils.castView(view, R.id.rent_click, "field 'mRentClick'", RelativeLayout.class);
    view2131624463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deposit_click, "field 'mDepositClick' and method 'onClick'");
    target.mDepositClick = Utils.castView(view, R.id.deposit_click, "field 'mDepositClick'", RelativeLayout.class);
    view2131624464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deadline_click, "field 'mDeadlineClick' and method 'onClick'");
    target.mDeadlineClick = Utils.castView(view, R.id.deadline_click, "field 'mDeadlineClick'", RelativeLayout.class);
    view2131624467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.elec_init_read_click, "field 'mElecInitReadClick' and method 'onClick'");
    target.mElecInitReadClick = Utils.castView(view, R.id.elec_init_read_click, "field 'mElecInitReadClick'", RelativeLayout.class);
    view2131624469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.elec_price_click, "field 'mElecPriceClick' and method 'onClick'");
    target.mElecPriceClick = Utils.castView(view, R.id.elec_price_click, "field 'mElecPriceClick'", RelativeLayout.class);
    view2131624471 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.water_init_read_click, "field 'mWaterInitReadClick' and method 'onClick'");
    target.mWaterInitReadClick = Utils.castView(view, R.id.water_init_read_click, "field 'mWaterInitReadClick'", RelativeLayout.class);
    view2131624473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.water_price_click, "field 'mWaterPriceClick' and method 'onClick'");
    target.mWaterPriceClick = Utils.castView(view, R.id.water_price_click, "field 'mWaterPriceClick'", RelativeLayout.class);
    view2131624475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.other_cost_click, "field 'mOtherCostClick' and method 'onClick'");
    target.mOtherCostClick = Utils.castView(view, R.id.other_cost_click, "field 'mOtherCostClick'", RelativeLayout.class);
    view2131624477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The save, add-renter and terminate controls are cast to Button rather than RelativeLayout,
    // so their layout entries must be Buttons.
    view = Utils.findRequiredView(source, R.id.save_contract, "field 'mSaveContract' and method 'onClick'");
    target.mSaveContract = Utils.castView(view, R.id.save_contract, "field 'mSaveContract'", Button.class);
    view2131624741 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The activity's root layout is also clickable. A tap that no child consumes therefore also
    // reaches onClick with the root's id.
    view = Utils.findRequiredView(source, R.id.activity_rent_room_detail, "field 'mActivityRentRoomDetail' and method 'onClick'");
    target.mActivityRentRoomDetail = Utils.castView(view, R.id.activity_rent_room_detail, "field 'mActivityRentRoomDetail'", RelativeLayout.class);
    view2131624728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_renter_click, "field 'mEditRenterClick' and method 'onClick'");
    target.mEditRenterClick = Utils.castView(view, R.id.edit_renter_click, "field 'mEditRenterClick'", RelativeLayout.class);
    view2131624730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_card_click, "field 'mIdCardClick' and method 'onClick'");
    target.mIdCardClick = Utils.castView(view, R.id.id_card_click, "field 'mIdCardClick'", RelativeLayout.class);
    view2131624457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_renter, "field 'mAddRenter' and method 'onClick'");
    target.mAddRenter = Utils.castView(view, R.id.add_renter, "field 'mAddRenter'", Button.class);
    view2131624742 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.terminate, "field 'mTerminate' and method 'onClick'");
    target.mTerminate = Utils.castView(view, R.id.terminate, "field 'mTerminate'", Button.class);
    view2131624743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The nine arrow ImageViews are only looked up and typed in one step. They get no listener, so
    // no view field keeps them.
    target.mPeriodArrow = Utils.findRequiredViewAsType(source, R.id.period_arrow, "field 'mPeriodArrow'", ImageView.class);
    target.mRentArrow = Utils.findRequiredViewAsType(source, R.id.rent_arrow, "field 'mRentArrow'", ImageView.class);
    target.mDepositArrow = Utils.findRequiredViewAsType(source, R.id.deposit_arrow, "field 'mDepositArrow'", ImageView.class);
    target.mDeadlineArrow = Utils.findRequiredViewAsType(source, R.id.deadline_arrow, "field 'mDeadlineArrow'", ImageView.class);
    target.mElecInitReadArrow = Utils.findRequiredViewAsType(source, R.id.elec_init_read_arrow, "field 'mElecInitReadArrow'", ImageView.class);
    target.mElecPriceArrow = Utils.findRequiredViewAsType(source, R.id.elec_price_arrow, "field 'mElecPriceArrow'", ImageView.class);
    target.mWaterInitReadArrow = Utils.findRequiredViewAsType(source, R.id.water_init_read_arrow, "field 'mWaterInitReadArrow'", ImageView.class);
    target.mWaterPriceArrow = Utils.findRequiredViewAsType(source, R.id.water_price_arrow, "field 'mWaterPriceArrow'", ImageView.class);
    target.mOtherCostArrow = Utils.findRequiredViewAsType(source, R.id.other_cost_arrow, "field 'mOtherCostArrow'", ImageView.class);
    // title_bar_left has a click handler but no activity field, so its description names only the
    // method. view2131296881 is the only reference that lets unbind reach it.
    view = Utils.findRequiredView(source, R.id.title_bar_left, "method 'onClick'");
    view2131296881 = view;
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
    RentRoomDetailActivity target = this.target;
    // A second unbind on the same binding throws instead of failing on the already-nulled view
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the work below, so the binding is marked spent even if a later step
    // throws.
    this.target = null;

    // Nulls all 24 view fields set in the constructor (fifteen clickable views and nine arrows),
    // so the activity no longer holds views after unbinding.
    target.mPeriodClick = null;
    target.mRentClick = null;
    target.mDepositClick = null;
    target.mDeadlineClick = null;
    target.mElecInitReadClick = null;
    target.mElecPriceClick = null;
    target.mWaterInitReadClick = null;
    target.mWaterPriceClick = null;
    target.mOtherCostClick = null;
    target.mSaveContract = null;
    target.mActivityRentRoomDetail = null;
    target.mEditRenterClick = null;
    target.mIdCardClick = null;
    target.mAddRenter = null;
    target.mTerminate = null;
    target.mPeriodArrow = null;
    target.mRentArrow = null;
    target.mDepositArrow = null;
    target.mDeadlineArrow = null;
    target.mElecInitReadArrow = null;
    target.mElecPriceArrow = null;
    target.mWaterInitReadArrow = null;
    target.mWaterPriceArrow = null;
    target.mOtherCostArrow = null;

    // Detaching each listener drops the reference to target captured in the anonymous class, and
    // nulling the field lets the view go. Views without a listener need no entry here.
    view2131624462.setOnClickListener(null);
    view2131624462 = null;
    view2131624463.setOnClickListener(null);
    view2131624463 = null;
    view2131624464.setOnClickListener(null);
    view2131624464 = null;
    view2131624467.setOnClickListener(null);
    view2131624467 = null;
    view2131624469.setOnClickListener(null);
    view2131624469 = null;
    view2131624471.setOnClickListener(null);
    view2131624471 = null;
    view2131624473.setOnClickListener(null);
    view2131624473 = null;
    view2131624475.setOnClickListener(null);
    view2131624475 = null;
    view2131624477.setOnClickListener(null);
    view2131624477 = null;
    view2131624741.setOnClickListener(null);
    view2131624741 = null;
    view2131624728.setOnClickListener(null);
    view2131624728 = null;
    view2131624730.setOnClickListener(null);
    view2131624730 = null;
    view2131624457.setOnClickListener(null);
    view2131624457 = null;
    view2131624742.setOnClickListener(null);
    view2131624742 = null;
    view2131624743.setOnClickListener(null);
    view2131624743 = null;
    view2131296881.setOnClickListener(null);
    view2131296881 = null;
  }
}
