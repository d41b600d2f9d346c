package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.NetUrl;
import com.dormerio.apartment.mvc.broadband.controller.activity.BroadBandActivity;
import com.dormerio.apartment.mvc.broadband.controller.activity.MyBroadBandActivity;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandHistoryOrderBean;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandHistoryOrderDetailsBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandHistoryOrderBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandHistoryOrderDetailsBean;
import com.dormerio.apartment.mvc.global.GlobalKey;
import com.dormerio.apartment.mvc.global.controller.fragment.AbsFragment;
import com.dormerio.apartment.mvc.global.controller.interfaces.IBackListener;
import com.dormerio.apartment.mvc.global.controller.net.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 宽带历史订单列表(分页);点击订单获取订单详情,显示HistoryOrderDetailsFragment.
 */
public class MealHistoryListFragment extends AbsFragment implements IBackListener {

    private final List<NetOutBroadBandHistoryOrderBean.TelecomInfoListBean> mOrderList = new ArrayList<>();
    private OrderListAdapter mAdapter;
    private int mPageNum;
    private boolean mIsLoading;
    private boolean mHasMore;

    public static Bundle createArgs() {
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
    protected void initCrashCache(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(View rootView) {
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ListView lvHistoryList = (ListView) rootView.findViewById(R.id.lv_history_list);
        lvHistoryList.setEmptyView(rootView.findViewById(R.id.tv_empty));
        mAdapter = new OrderListAdapter();
        lvHistoryList.setAdapter(mAdapter);
        lvHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendOrderDetailsPost(mOrderList.get(position).getOrderID());
            }
        });
        // 滑到底部时加载下一页
        lvHistoryList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mHasMore && !mIsLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    sendOrderListPost(mPageNum + 1);
                }
            }
        });
        sendOrderListPost(1);
    }

    private void sendOrderListPost(final int pageNum) {
        mIsLoading = true;
        httpPost(NetUrl.URL_STRING_GET_BROAD_BAND_HISTORY_ORDER_LIST, new NetIncomeBroadBandHistoryOrderBean(pageNum), new RequestCallBack<NetOutBroadBandHistoryOrderBean>(mActivity) {
            @Override
            protected void onStart() {
                super.onStart();
                doShowLoading();
            }

            @Override
            protected void onFinally() {
                super.onFinally();
                doDismissLoading();
                mIsLoading = false;
            }

            @Override
            protected void onSuccess(NetOutBroadBandHistoryOrderBean data, String msg) {
                super.onSuccess(data, msg);
                List<NetOutBroadBandHistoryOrderBean.TelecomInfoListBean> list = data == null ? null : data.getTelecomInfoList();
                if (pageNum == 1) {
                    mOrderList.clear();
                }
                if (list != null) {
                    mOrderList.addAll(list);
                }
                mPageNum = pageNum;
                mHasMore = list != null && list.size() >= GlobalKey.EXTRA_INT_PAGE_SIZE;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void sendOrderDetailsPost(String orderID) {
        httpPost(NetUrl.URL_STRING_GET_BROAD_BAND_HISTORY_ORDER_DETAILS, new NetIncomeBroadBandHistoryOrderDetailsBean(orderID), new RequestCallBack<NetOutBroadBandHistoryOrderDetailsBean>(mActivity) {
            @Override
            protected void onStart() {
                super.onStart();
                doShowLoading();
            }

            @Override
            protected void onFinally() {
                super.onFinally();
                doDismissLoading();
            }

            @Override
            protected void onSuccess(NetOutBroadBandHistoryOrderDetailsBean data, String msg) {
                super.onSuccess(data, msg);
                if (data == null) {
                    return;
                }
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
        if (isActivitySon(MyBroadBandActivity.class)) {
            ((MyBroadBandActivity) mActivity).displayMealHistoryListFragment(false);
        } else if (isActivitySon(BroadBandActivity.class)) {
            ((BroadBandActivity) mActivity).displayMealHistoryListFragment(false);
        }
        return true;
    }

    private int getOrderStateText(int orderState) {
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

    class OrderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOrderList.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            NetOutBroadBandHistoryOrderBean.TelecomInfoListBean order = mOrderList.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(order.getTelecomName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(order.getOrderSN() + "  "
                    + String.format(getString(R.string.broad_band_money_yuan), order.getOrderPrices()) + "  "
                    + getString(getOrderStateText(order.getOrderState())));
            return convertView;
        }
    }
}
