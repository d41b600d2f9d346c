/*
 * Shows a paged list of broadband plans inside a host activity and opens a plan's details when it
 * is tapped. initData wires the list, then requests page 1. A scroll near the bottom requests the
 * next page, and onPage either replaces or extends the data and refreshes the adapter. The
 * fragment owns the paging state and the loading callback and shares them with subclasses. A
 * subclass swaps in its own request, its own item list, its own item text and its own click
 * handling through the protected hooks, while onPage and the adapter stay shared. Requests go
 * through httpPost with LoadingCallBack, which shows a loading view while the request runs and
 * clears the loading flag.
 */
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
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandMealDetailsBean;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandMealListBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandMealDetailsBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandMealListBean;
import com.dormerio.apartment.mvc.global.GlobalKey;
import com.dormerio.apartment.mvc.global.controller.fragment.AbsFragment;
import com.dormerio.apartment.mvc.global.controller.interfaces.IBackListener;
import com.dormerio.apartment.mvc.global.controller.net.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 宽带套餐列表(分页);点击套餐获取套餐详情,交给BroadBandActivity显示办理/内容/须知标签页.
 * 分页列表、加载框与列表项显示由子类共用(MealHistoryListFragment),子类提供自己的请求、列表项与点击.
 */
public class CostMealListFragment extends AbsFragment implements IBackListener {

    /**
     * Holds plan rows from every loaded page in order. It is the list that onPage fills for this
     * class.
     */
    private final List<NetOutBroadBandMealListBean.TelecomInfoListBean> mMealList = new ArrayList<>();
    private BaseAdapter mAdapter;
    /**
     * The last page number that arrived. The next scroll-triggered request asks for this value
     * plus one.
     */
    private int mPageNum;
    /**
     * Set by loadPage and cleared only in LoadingCallBack.onFinally. It stops repeated onScroll
     * events from sending duplicate page requests.
     */
    private boolean mIsLoading;
    /**
     * Starts as false, so no scroll paging happens until a full page has arrived.
     */
    private boolean mHasMore;

    public static Bundle createArgs() {
        // Returns an empty Bundle, because this fragment reads no arguments.
        Bundle bundle = new Bundle();
        return bundle;
    }

    public static CostMealListFragment newInstance(Bundle bundle) {
        CostMealListFragment fragment = new CostMealListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_cost_meal_list;
    }

    /**
     * 列表控件的id
     */
    protected int getListViewId() {
        // Subclasses override this to supply their own list id, so the same wiring code works with
        // their layout.
        return R.id.lv_meal_list;
    }

    @Override
    protected void initCrashCache(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(View rootView) {
        // The back button goes through onBackPressed, so tapping it does the same thing as the
        // system back key.
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ListView lvMealList = (ListView) rootView.findViewById(getListViewId());
        // The empty view is shown whenever the adapter count is 0, for example before page 1
        // arrives or when the first page is null or empty.
        lvMealList.setEmptyView(rootView.findViewById(R.id.tv_empty));
        mAdapter = new MealListAdapter();
        // The adapter reads its count and rows through getItemCount and bindItem, so a subclass's
        // overrides decide what is shown.
        lvMealList.setAdapter(mAdapter);
        lvMealList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
        // 滑到底部时加载下一页
        lvMealList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list loads more when it is scrolled to the end. For example, with 20 rows,
                // the first visible row at 12 and 8 rows visible, 12 + 8 >= 20, so page mPageNum +
                // 1 is requested. The check totalItemCount > 0 stops an empty list from triggering
                // a request, and mIsLoading blocks repeat requests while one is in flight.
                if (mHasMore && !mIsLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(mPageNum + 1);
                }
            }
        });
        // The first load uses page 1, which makes onPage clear any old rows.
        loadPage(1);
    }

    private void loadPage(int pageNum) {
        // The flag is raised before the request is sent, so scroll events fired in the meantime do
        // not start a second request.
        mIsLoading = true;
        sendListPost(pageNum);
    }

    /**
     * 请求第pageNum页,回调中用onPage放入列表
     */
    protected void sendListPost(final int pageNum) {
        httpPost(NetUrl.URL_STRING_GET_BROAD_BAND_LIST, new NetIncomeBroadBandMealListBean(pageNum), new LoadingCallBack<NetOutBroadBandMealListBean>() {
            @Override
            protected void onSuccess(NetOutBroadBandMealListBean data, String msg) {
                super.onSuccess(data, msg);
                // A null response is passed on as a null page. For page 1 this clears the list and
                // stops further paging.
                onPage(mMealList, pageNum, data == null ? null : data.getTelecomInfoList());
            }
        });
    }

    /**
     * 第pageNum页的数据到达:第一页替换列表,其后追加;不足一页即没有更多
     */
    protected <T> void onPage(List<T> items, int pageNum, List<T> page) {
        if (pageNum == 1) {
            // Page 1 replaces the list rather than adding to it, so loading page 1 again does not
            // duplicate rows.
            items.clear();
        }
        if (page != null) {
            items.addAll(page);
        }
        // Records the page that actually arrived, whether or not it held any rows.
        mPageNum = pageNum;
        // Only a full page allows paging to continue. A page of at least EXTRA_INT_PAGE_SIZE items
        // sets mHasMore to true, while a shorter page or a null page sets it to false and stops
        // scroll loading.
        mHasMore = page != null && page.size() >= GlobalKey.EXTRA_INT_PAGE_SIZE;
        // The adapter is shared with subclasses, so this refresh works no matter which list was
        // filled.
        mAdapter.notifyDataSetChanged();
    }

    protected int getItemCount() {
        // Subclasses override this to report the size of the list they fill through onPage.
        return mMealList.size();
    }

    /**
     * 列表项的两行文字
     */
    protected void bindItem(int position, TextView text1, TextView text2) {
        // Assumes position is within mMealList. The adapter's count comes from getItemCount, which
        // keeps the two in step.
        NetOutBroadBandMealListBean.TelecomInfoListBean meal = mMealList.get(position);
        text1.setText(meal.getTelecomName());
        // Builds the second line from the broad_band_money format string, using the price and then
        // the price period.
        text2.setText(String.format(getString(R.string.broad_band_money), meal.getTelecomPrices(), meal.getTelecomPricesPeriod()));
    }

    protected void onListItemClick(int position) {
        // A tap starts a details request for that plan's telecomID. Nothing changes on screen
        // until the response arrives.
        sendMealDetailsPost(mMealList.get(position).getTelecomID());
    }

    private void sendMealDetailsPost(String telecomID) {
        httpPost(NetUrl.URL_STRING_GET_BROAD_BAND_DETAILS, new NetIncomeBroadBandMealDetailsBean(telecomID), new LoadingCallBack<NetOutBroadBandMealDetailsBean>() {
            @Override
            protected void onSuccess(NetOutBroadBandMealDetailsBean data, String msg) {
                super.onSuccess(data, msg);
                // The details are passed to the host only when the response is not null and the
                // host is a BroadBandActivity. Otherwise the response is dropped.
                if (data != null && isActivitySon(BroadBandActivity.class)) {
                    ((BroadBandActivity) mActivity).displayBroadBandListFragment(false, data);
                }
            }
        });
    }

    /**
     * 返回宽带首页
     */
    @Override
    public boolean onBackPressed() {
        // Only a BroadBandActivity host is switched: the list call is made with null first, then
        // the home call with true. Under any other host, nothing changes.
        if (isActivitySon(BroadBandActivity.class)) {
            ((BroadBandActivity) mActivity).displayBroadBandListFragment(false, null);
            ((BroadBandActivity) mActivity).displayBroadBandHomeFragment(true);
        }
        // Returns true for every host, so the back event is always treated as handled.
        return true;
    }

    /**
     * 请求时显示加载框,结束时隐藏
     */
    protected class LoadingCallBack<O> extends RequestCallBack<O> {

        public LoadingCallBack() {
            // Creates the callback with the host activity, which is passed to RequestCallBack.
            super(mActivity);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // The loading view is shown for every request that uses this callback, including
            // detail requests.
            doShowLoading();
        }

        @Override
        protected void onFinally() {
            super.onFinally();
            // Hides the loading view and clears the paging flag in onFinally rather than in
            // onSuccess. This is the only place in the fragment where mIsLoading is set back to
            // false.
            doDismissLoading();
            mIsLoading = false;
        }
    }

    class MealListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return getItemCount();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a data bean. Callers that need the row data use the
            // fragment's lists instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused. Otherwise the platform's two-line item layout is
                // inflated, and it supplies the text1 and text2 views.
                convertView = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // Rows are filled through bindItem every time, so a reused row always shows the data
            // for its new position.
            bindItem(position, (TextView) convertView.findViewById(android.R.id.text1), (TextView) convertView.findViewById(android.R.id.text2));
            return convertView;
        }
    }
}
