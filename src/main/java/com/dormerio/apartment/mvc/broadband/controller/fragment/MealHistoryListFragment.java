/*
 * Lists broadband history orders page by page, reusing all of CostMealListFragment's scroll
 * paging, loading view and adapter. It overrides the list request, the item count, the row text
 * and the tap handling so that they work on mOrderList instead of the plan list. Tapping an order
 * requests that order's details and passes them to whichever supported host activity contains the
 * fragment. Back hides this list through the same host check.
 */
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.NetUrl;
import com.dormerio.apartment.mvc.broadband.controller.activity.BroadBandActivity;
import com.dormerio.apartment.mvc.broadband.controller.activity.MyBroadBandActivity;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandHistoryOrderBean;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandHistoryOrderDetailsBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandHistoryOrderBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandHistoryOrderDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 宽带历史订单列表(分页,列表与加载框沿用CostMealListFragment);点击订单获取订单详情,显示HistoryOrderDetailsFragment.
 */
public class MealHistoryListFragment extends CostMealListFragment {

    /**
     * The list that onPage fills for this class. The parent's plan list stays empty here.
     */
    private final List<NetOutBroadBandHistoryOrderBean.TelecomInfoListBean> mOrderList = new ArrayList<>();

    public static Bundle createArgs() {
        // Returns an empty Bundle, because no arguments are read.
        Bundle bundle = new Bundle();
        return bundle;
    }

    public static MealHistoryListFragment newInstance(Bundle bundle) {
        MealHistoryListFragment fragment = new MealHistoryListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_meal_history_list;
    }

    @Override
    protected int getListViewId() {
        // Points the parent's list wiring at the history list view.
        return R.id.lv_history_list;
    }

    @Override
    protected void sendListPost(final int pageNum) {
        // Requests one page of history orders. The parent's scroll listener calls this method with
        // pageNum starting at 1.
        httpPost(NetUrl.URL_STRING_GET_BROAD_BAND_HISTORY_ORDER_LIST, new NetIncomeBroadBandHistoryOrderBean(pageNum), new LoadingCallBack<NetOutBroadBandHistoryOrderBean>() {
            @Override
            protected void onSuccess(NetOutBroadBandHistoryOrderBean data, String msg) {
                super.onSuccess(data, msg);
                // Passes mOrderList to onPage, so page 1 replaces the orders and later pages are
                // added to them.
                onPage(mOrderList, pageNum, data == null ? null : data.getTelecomInfoList());
            }
        });
    }

    @Override
    protected int getItemCount() {
        // Must report the size of mOrderList, because the shared adapter's count comes from this
        // method.
        return mOrderList.size();
    }

    @Override
    protected void bindItem(int position, TextView text1, TextView text2) {
        NetOutBroadBandHistoryOrderBean.TelecomInfoListBean order = mOrderList.get(position);
        text1.setText(order.getTelecomName());
        // The second line joins the order number, the price formatted with broad_band_money_yuan
        // and the order state label, with two spaces between each part.
        text2.setText(order.getOrderSN() + "  "
                + String.format(getString(R.string.broad_band_money_yuan), order.getOrderPrices()) + "  "
                + getString(getOrderStateText(order.getOrderState())));
    }

    @Override
    protected void onListItemClick(int position) {
        // The details request uses the tapped order's orderID.
        httpPost(NetUrl.URL_STRING_GET_BROAD_BAND_HISTORY_ORDER_DETAILS, new NetIncomeBroadBandHistoryOrderDetailsBean(mOrderList.get(position).getOrderID()), new LoadingCallBack<NetOutBroadBandHistoryOrderDetailsBean>() {
            @Override
            protected void onSuccess(NetOutBroadBandHistoryOrderDetailsBean data, String msg) {
                super.onSuccess(data, msg);
                // A null response is ignored, so the screen stays the same.
                if (data == null) {
                    return;
                }
                // MyBroadBandActivity is checked first, and BroadBandActivity only when that check
                // fails. Under any other host the details are dropped.
                if (isActivitySon(MyBroadBandActivity.class)) {
                    ((MyBroadBandActivity) mActivity).displayMealHistoryOrderDetailsFragment(true, data);
                } else if (isActivitySon(BroadBandActivity.class)) {
                    ((BroadBandActivity) mActivity).displayMealHistoryOrderDetailsFragment(true, data);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Uses the same host check as the details call, so it hides the history list in whichever
        // supported activity contains it.
        if (isActivitySon(MyBroadBandActivity.class)) {
            ((MyBroadBandActivity) mActivity).displayMealHistoryListFragment(false);
        } else if (isActivitySon(BroadBandActivity.class)) {
            ((BroadBandActivity) mActivity).displayMealHistoryListFragment(false);
        }
        // Returns true for every host, so the back event is always handled here.
        return true;
    }

    private int getOrderStateText(int orderState) {
        // Maps an order state to a string resource. Three states from HistoryOrderDetailsFragment
        // have their own labels, and any other value, including unknown ones, is shown as
        // handling.
        switch (orderState) {
            case HistoryOrderDetailsFragment.KEY_INT_ORDER_STATUS_HAD_PAY:
                return R.string.had_pay;
            case HistoryOrderDetailsFragment.KEY_INT_ORDER_STATUS_HAD_COMPLETE:
                return R.string.had_complete;
            case HistoryOrderDetailsFragment.KEY_INT_ORDER_STATUS_HAD_CANCEL:
                return R.string.had_cancel;
            default:
                return R.string.handling;
        }
    }
}
