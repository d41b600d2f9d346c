/*
 * Shows the broadband start screen with an ad image loaded from the server. initData posts an
 * empty base request, and on success the JSON data is parsed as a list of ad entries on the main
 * thread. The first entry's image URL is then loaded into the background image with Glide. Any
 * failure along the way is caught and logged, so the image stays as the layout defines it. The
 * start button asks the host BroadBandActivity to hide this screen, while the back icon and the
 * back key both finish the activity.
 */
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.NetUrl;
import com.dormerio.apartment.mvc.broadband.controller.activity.BroadBandActivity;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandAdBean;
import com.dormerio.apartment.mvc.global.controller.fragment.AbsFragment;
import com.dormerio.apartment.mvc.global.controller.interfaces.IBackListener;
import com.dormerio.apartment.mvc.global.controller.net.RequestCallBack;
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;
import com.dormerio.apartment.mvc.global.model.bean.income.NetIncomeBaseBean;

import java.util.List;

public class BroadBandHomeFragment extends AbsFragment implements IBackListener {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.tv_more)
    TextView mTvMore;
    @BindView(R.id.rl_title_item)
    RelativeLayout mRlTitle;
    @BindView(R.id.iv_broad_band_background)
    ImageView mIvBroadBandStart;
    @BindView(R.id.tv_broad_band_start)
    TextView mTvBroadBandStart;

    @OnClick({R.id.tv_broad_band_start, R.id.iv_back})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_broad_band_start:
                // Starting does not open the next step itself; it asks the host to hide this
                // screen, and only when the host is a BroadBandActivity.
                hideFragment();
                break;
            case R.id.iv_back:
                mActivity.finish();
                break;
        }
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragment() {
        if (isActivitySon(BroadBandActivity.class))
            ((BroadBandActivity) mActivity).displayBroadBandHomeFragment(false);
    }

    /**
     * 构建 fragment 启动时需要的 bundle
     *
     * @return result
     */
    public static Bundle createArgs() {
        // The bundle is empty because this screen needs no input data.
        Bundle bundle = new Bundle();
        return bundle;
    }

    /**
     * 创建 fragment 实例
     *
     * @param bundle 携带的参数,
     * @return result
     */
    public static BroadBandHomeFragment newInstance(Bundle bundle) {
        BroadBandHomeFragment fragment = new BroadBandHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_broad_band_start;
    }

    @Override
    protected void initCrashCache(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(View rootView) {
        // Makes the title bar background transparent.
        mRlTitle.setBackgroundResource(R.color.transparent);

        //获得广告图出错不显示图像
        httpPost(NetUrl.URL_STRING_GET_BROAD_BAND_AD_IMG, new NetIncomeBaseBean(), new RequestCallBack<NetOutBroadBandAdBean>() {
            @Override
            protected void onJsonSuccessData(final String data) {
                super.onJsonSuccessData(data);
                // Runs the parsing and the Glide load on the main thread, where view changes must
                // be made.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Needs at least one entry: an empty list makes get(0) throw, and a
                            // null parse result throws on the call. Both are caught below and only
                            // logged.
                            List<NetOutBroadBandAdBean.AdvImageInfoListBean> advImageInfoList = JSON.parseArray(data, NetOutBroadBandAdBean.AdvImageInfoListBean.class);
                            String img = advImageInfoList.get(0).getAdvImageURL();
                            Glide.with(BroadBandHomeFragment.this.getContext()).load(img).into(mIvBroadBandStart);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "BroadBandHomeFragment(onJsonSuccessData<112>):" + e);


                        }
                    }
                });

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves the whole broadband activity instead of returning to an earlier fragment,
        // and true marks the key as handled.
        mActivity.finish();
        return true;
    }
}
