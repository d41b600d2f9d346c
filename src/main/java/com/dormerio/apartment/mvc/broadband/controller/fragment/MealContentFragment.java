/*
 * Shows a broadband plan's description page in a WebView and offers an error panel that reloads
 * the page when tapped. The URL comes from the arguments, from the saved state, or later from the
 * host activity through the two updateMsg methods. The WebViewClient callbacks show and dismiss
 * the loading indicator and show the error panel. mLastFailUrl links an error to the next
 * onPageFinished, so the panel stays up until the user taps it. Back presses move through the
 * WebView history while the error panel is hidden.
 */
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.broadband.controller.activity.MyBroadBandActivity;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandMealDetailsBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandUserOrderDetailsBean;
import com.dormerio.apartment.mvc.global.controller.fragment.AbsFragment;
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;

public class MealContentFragment extends AbsFragment implements MyBroadBandActivity.IUpdateMsg {

    @BindView(R.id.wv_content)
    WebView mWvContent;
    @BindView(R.id.iv_net_error)
    ImageView mIvNetError;
    @BindView(R.id.tv_net_error)
    TextView mTvNetError;
    @BindView(R.id.rl_web_error)
    RelativeLayout mRlWebError;


    /**
     * The key for both the arguments bundle and the saved state.
     */
    public static final String EXTRA_STRING_URL = "EXTRA_STRING_URL";

    /**
     * The latest URL asked for; updateMsg replaces it, so the saved state keeps the newest page.
     */
    private String mUrl;

    /**
     * Non-null from onReceivedError until the error panel is tapped; while it is set,
     * onPageFinished leaves the panel visible.
     */
    private String mLastFailUrl = null;

    public static Bundle createArgs(String url) {
        Bundle args = new Bundle();
        args.putString(EXTRA_STRING_URL, url);
        return args;
    }

    public static MealContentFragment newInstance(Bundle args) {
        MealContentFragment fragment = new MealContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_rl_web;
    }


    @Override
    protected void initCrashCache(Bundle savedInstanceState) {
        // Saved state wins over the arguments; if neither holds a URL, mUrl stays null and
        // initView loads nothing.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString(EXTRA_STRING_URL);
        } else {
            if (getArguments() != null) {
                mUrl = getArguments().getString(EXTRA_STRING_URL);
            }
        }
    }

    @Override
    protected void initData(View rootView) {
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_STRING_URL, mUrl);
    }

    public void onBackPressed() {
        // Goes back only when the WebView has history and no error panel covers it; otherwise it
        // only sets RESULT_OK on the host and does not close anything itself.
        if (mWvContent.canGoBack() && mRlWebError.getVisibility() != View.VISIBLE) {
            mWvContent.goBack();
        } else {
            mActivity.setResult(Activity.RESULT_OK);
        }
    }


    @OnClick(R.id.rl_web_error)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_web_error:
                // Taps count only while the panel is visible. Clearing mLastFailUrl lets the next
                // onPageFinished hide the panel: error, then tap, then a successful reload hides
                // it. If the reload fails again, onReceivedError sets the field again. The reload
                // runs 500 ms after the reloading text is shown.
                if (mRlWebError.getVisibility() == View.VISIBLE) {
                    doShowLoading();
                    mLastFailUrl = null;
                    mTvNetError.setText(R.string.reloading);
                    mWvContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWvContent.reload();
                        }
                    }, 500);
                }
                break;
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        WebSettings webSettings = mWvContent.getSettings();
        // A wide viewport together with overview mode makes the page fit the screen width.
        webSettings.setUseWideViewPort(true);
        // 提高渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript is turned on here, which is why the method carries the SuppressLint
        // annotation.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        //设置WebViewClient
        mWvContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                doShowLoading();
                LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_SAM", "WebActivity(onPageStarted<298>):start" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the panel only when it is showing and the failure was cleared by a tap,
                // meaning a reload has finished.
                if (mRlWebError.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mLastFailUrl)) {
                    mRlWebError.setVisibility(View.GONE);
                    doDismissLoading();
                }
                // The loading indicator is dismissed on every finish, whether or not the error
                // panel stays.
                doDismissLoading();
                LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_SAM", "WebActivity(onPageFinished<309>):finished" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogTools.logError("PUBLIC_TEXT_DEVELOPER_SAM", "WebActivity(onReceivedError<314>):Web error:" + errorCode + " - " + description + " - url:" + failingUrl);
                // Recording the failing URL keeps the panel visible through the onPageFinished
                // that follows.
                mLastFailUrl = failingUrl;
                mTvNetError.setText(R.string.web_net_error);
                mRlWebError.setVisibility(View.VISIBLE);
                doDismissLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Leaves the choice to the default WebViewClient behaviour.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Skips loading when the URL is null or empty.
        if (!TextUtils.isEmpty(mUrl)) {
            mWvContent.loadUrl(mUrl);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Binds after the superclass returns the root, so mWvContent is set before initView
        // configures it.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void updateMsg(NetOutBroadBandUserOrderDetailsBean netOutBroadBandUserOrderDetailsBean) {
        // A null bean is ignored; otherwise the URL is replaced and loaded at once, which needs
        // mWvContent to be bound already.
        if (netOutBroadBandUserOrderDetailsBean != null) {
            mUrl = netOutBroadBandUserOrderDetailsBean.getTelecomServiceDescURL();
            mWvContent.loadUrl(mUrl);
        }
    }

    @Override
    public void updateMsg(NetOutBroadBandMealDetailsBean netOutBroadBandUserOrderDetailsBean) {
        if (netOutBroadBandUserOrderDetailsBean != null) {
            mUrl = netOutBroadBandUserOrderDetailsBean.getTelecomServiceDescURL();
            mWvContent.loadUrl(mUrl);
        }
    }
}
