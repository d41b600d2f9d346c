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
 */
public class CostMealListFragment extends AbsFragment implements IBackListener {

    private final List<NetOutBroadBandMealListBean.TelecomInfoListBean> mMealList = new ArrayList<>();
    private MealListAdapter mAdapter;
    private int mPageNum;
    private boolean mIsLoading;
    private boolean mHasMore;

    public static Bundle createArgs() {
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
        ListView lvMealList = (ListView) rootView.findViewById(R.id.lv_meal_list);
        lvMealList.setEmptyView(rootView.findViewById(R.id.tv_empty));
        mAdapter = new MealListAdapter();
        lvMealList.setAdapter(mAdapter);
        lvMealList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendMealDetailsPost(mMealList.get(position).getTelecomID());
            }
        });
        // 滑到底部时加载下一页
        lvMealList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mHasMore && !mIsLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    sendMealListPost(mPageNum + 1);
                }
            }
        });
        sendMealListPost(1);
    }

    private void sendMealListPost(final int pageNum) {
        mIsLoading = true;
        httpPost(NetUrl.URL_STRING_GET_BROAD_BAND_LIST, new NetIncomeBroadBandMealListBean(pageNum), new RequestCallBack<NetOutBroadBandMealListBean>(mActivity) {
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
            protected void onSuccess(NetOutBroadBandMealListBean data, String msg) {
                super.onSuccess(data, msg);
                List<NetOutBroadBandMealListBean.TelecomInfoListBean> list = data == null ? null : data.getTelecomInfoList();
                if (pageNum == 1) {
                    mMealList.clear();
                }
                if (list != null) {
                    mMealList.addAll(list);
                }
                mPageNum = pageNum;
                mHasMore = list != null && list.size() >= GlobalKey.EXTRA_INT_PAGE_SIZE;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void sendMealDetailsPost(String telecomID) {
        httpPost(NetUrl.URL_STRING_GET_BROAD_BAND_DETAILS, new NetIncomeBroadBandMealDetailsBean(telecomID), new RequestCallBack<NetOutBroadBandMealDetailsBean>(mActivity) {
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
            protected void onSuccess(NetOutBroadBandMealDetailsBean data, String msg) {
                super.onSuccess(data, msg);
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
        if (isActivitySon(BroadBandActivity.class)) {
            ((BroadBandActivity) mActivity).displayBroadBandListFragment(false, null);
            ((BroadBandActivity) mActivity).displayBroadBandHomeFragment(true);
        }
        return true;
    }

    class MealListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMealList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMealList.get(position);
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
            NetOutBroadBandMealListBean.TelecomInfoListBean meal = mMealList.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(meal.getTelecomName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                    String.format(getString(R.string.broad_band_money), meal.getTelecomPrices(), meal.getTelecomPricesPeriod()));
            return convertView;
        }
    }
}
