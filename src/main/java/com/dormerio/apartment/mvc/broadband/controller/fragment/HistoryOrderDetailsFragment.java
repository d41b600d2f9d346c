/*
 * Shows the details of one broadband order held in a serializable bean, and hides itself through
 * its host activity on back. The bean arrives in the arguments built by createArgs and passed to
 * newInstance, or in the saved state after recreation. initCrashCache reads it into
 * mNetOutBroadBandHistoryOrderDetailsBean, and initData copies its fields into the bound text
 * views, so initData needs that field to be set. The back icon and onBackPressed both go through
 * hideFragment, which asks whichever of the two known host activities is present to hide the
 * fragment.
 */
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.broadband.controller.activity.BroadBandActivity;
import com.dormerio.apartment.mvc.broadband.controller.activity.MyBroadBandActivity;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandHistoryOrderDetailsBean;
import com.dormerio.apartment.mvc.global.controller.fragment.AbsFragment;
import com.dormerio.apartment.mvc.global.controller.interfaces.IBackListener;
import com.dormerio.apartment.mvc.global.controller.utils.ToastTools;

public class HistoryOrderDetailsFragment extends AbsFragment implements IBackListener {

    /**
     * Status codes that handlerOrderStatusView compares against getOrderState(); only these four
     * values get their own label.
     */
    public static final int KEY_INT_ORDER_STATUS_MAKE_APPOINTMENT = 0;
    public static final int KEY_INT_ORDER_STATUS_HAD_PAY = 10;
    public static final int KEY_INT_ORDER_STATUS_HAD_COMPLETE = 20;
    public static final int KEY_INT_ORDER_STATUS_HAD_CANCEL = 30;

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_order_num_content)
    TextView mTvOrderNumContent;
    @BindView(R.id.tv_meal_name_content)
    TextView mTvMealNameContent;
    @BindView(R.id.tv_meal_details_content)
    TextView mTvMealDetailsContent;
    @BindView(R.id.tv_set_meal_price_content)
    TextView mTvSetMealPriceContent;
    @BindView(R.id.tv_set_meal_price_content_extra)
    TextView mTvSetMealPriceContentExtra;
    @BindView(R.id.tv_order_status_content)
    TextView mTvOrderStatusContent;

    /**
     * The same key is used for the arguments bundle and the saved state, so both restore paths in
     * initCrashCache read it the same way.
     */
    public static final String EXTRA_SER_DATA = "EXTRA_SER_DATA";

    /**
     * The order on screen; written by initCrashCache and read by initData and onSaveInstanceState.
     */
    private NetOutBroadBandHistoryOrderDetailsBean mNetOutBroadBandHistoryOrderDetailsBean;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_order_msg;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the bean so that a recreated fragment reads it back from savedInstanceState in
        // initCrashCache instead of from the arguments.
        outState.putSerializable(EXTRA_SER_DATA,mNetOutBroadBandHistoryOrderDetailsBean);
    }

    @Override
    protected void initCrashCache(Bundle savedInstanceState) {
        // Saved state takes priority: a fresh fragment reads the bean that createArgs put in its
        // arguments, and a recreated one reads what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                mNetOutBroadBandHistoryOrderDetailsBean = (NetOutBroadBandHistoryOrderDetailsBean) getArguments().getSerializable(EXTRA_SER_DATA);
            } else {
                // With no arguments only a toast is shown and the bean field stays unset.
                ToastTools.showToastShort(mActivity, getString(R.string.error_data));
            }
        } else {
            mNetOutBroadBandHistoryOrderDetailsBean = (NetOutBroadBandHistoryOrderDetailsBean) savedInstanceState.getSerializable(EXTRA_SER_DATA);
        }
    }

    @Override
    protected void initData(View rootView) {
        mTvTitle.setText(R.string.order_msg);

        String orderSN = mNetOutBroadBandHistoryOrderDetailsBean.getOrderSN();
        String telecomName = mNetOutBroadBandHistoryOrderDetailsBean.getTelecomName();
        String mealDesc = mNetOutBroadBandHistoryOrderDetailsBean.getTelecomServiceDesc();
        // The price line fills the yuan format with the order total, and the tip line fills its
        // format with the installation fee and then the advance payment, so the tip resource's
        // placeholders must follow that order.
        String moneyAll = String.format(mActivity.getString(R.string.broad_band_money_yuan), mNetOutBroadBandHistoryOrderDetailsBean.getOrderPrices());
        String moneyTip = String.format(mActivity.getString(R.string.broad_band_money_tip), mNetOutBroadBandHistoryOrderDetailsBean.getTelecomInstallationFees(),mNetOutBroadBandHistoryOrderDetailsBean.getTelecomAdvancedPayment());

        // Sets the status label first; the remaining setters only copy bean strings into their
        // views.
        handlerOrderStatusView(mNetOutBroadBandHistoryOrderDetailsBean.getOrderState());
        mTvMealDetailsContent.setText(mealDesc);
        mTvMealNameContent.setText(telecomName);
        mTvSetMealPriceContent.setText(moneyAll);
        mTvSetMealPriceContentExtra.setText(moneyTip);
        mTvOrderNumContent.setText(orderSN);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true after hiding, taking the same path as a tap on the back icon.
        hideFragment();
        return true;
    }


    @OnClick(R.id.iv_back)
    public void onclick(View view) {
        // Only iv_back is bound to this handler, so the switch has one case.
        switch (view.getId()) {
            case R.id.iv_back:
                hideFragment();
                break;
        }
    }

    /**
     * Checks the host type with isActivitySon, MyBroadBandActivity first; on any other host
     * nothing is hidden. The call passes false and null to hide the details fragment.
     */
    private void hideFragment() {
        if (isActivitySon(MyBroadBandActivity.class)) {
            ((MyBroadBandActivity) mActivity).displayMealHistoryOrderDetailsFragment(false, null);
        } else if (isActivitySon(BroadBandActivity.class)) {
            ((BroadBandActivity) mActivity).displayMealHistoryOrderDetailsFragment(false, null);
        }
    }

    /**
     * Pairs with newInstance: a caller builds the fragment as newInstance(createArgs(bean)) so
     * initCrashCache finds the bean under EXTRA_SER_DATA.
     */
    public static Bundle createArgs(NetOutBroadBandHistoryOrderDetailsBean netOutBroadBandHistoryOrderDetailsBean) {
        final Bundle args = new Bundle();
        args.putSerializable(EXTRA_SER_DATA,netOutBroadBandHistoryOrderDetailsBean);
        return args;
    }

    public static HistoryOrderDetailsFragment newInstance(final Bundle bundle) {
        HistoryOrderDetailsFragment fragment = new HistoryOrderDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Binds after the superclass returns the root, so the @BindView fields point into this
        // root before initData uses them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Maps a status code to a label: 20 shows had_complete, and an unlisted value such as 5 falls
     * to the default and shows handling.
     */
    private void handlerOrderStatusView(int type) {
        switch (type) {
            case KEY_INT_ORDER_STATUS_MAKE_APPOINTMENT:
            // The default shares the appointment branch, so any unknown status reads as still
            // being handled.
            default :
                mTvOrderStatusContent.setText(R.string.handling);
                break;
            case KEY_INT_ORDER_STATUS_HAD_PAY:
                mTvOrderStatusContent.setText(R.string.had_pay);
                break;
            case KEY_INT_ORDER_STATUS_HAD_COMPLETE:
                mTvOrderStatusContent.setText(R.string.had_complete);
                break;
            case KEY_INT_ORDER_STATUS_HAD_CANCEL:
                mTvOrderStatusContent.setText(R.string.had_cancel);
                break;
        }
    }


}
