/*
 * Hosts a WebView that loads one address with JavaScript and zoom on, showing a loading indicator
 * while pages load and a tappable error panel when a load fails. Title and address come from
 * createArgs arguments, or from saved state on recreation, and are saved again in
 * onSaveInstanceState. The WebViewClient set in initView and the retry click share mLastFailUrl:
 * an error records it, a retry clears it, and a finished page hides the panel only while it is
 * clear.
 */
package com.dormerio.apartment.mvc.global.controller.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;
import com.dormerio.apartment.mvc.global.controller.utils.ToastTools;

public class WebFragment extends AbsFragment {
    public static final String INTENT_KEY_STRING_TITLE = "intent_key_string_title";
    public static final String INTENT_KEY_STRING_URL = "intent_key_string_url";

    @BindView(R.id.wv_content)
    WebView mWvContent;
    @BindView(R.id.iv_net_error)
    ImageView mIvNetError;
    @BindView(R.id.tv_net_error)
    TextView mTvNetError;
    @BindView(R.id.rl_web_error)
    RelativeLayout mRlWebError;

    private String mTitle;
    private String mUrl;
    /**
     * Address of the last failed load, or null after a retry; onPageFinished hides the error panel
     * only while it is empty.
     */
    private String mLastFailUrl = null;


    public static Bundle createArgs(String title, String url) {
        Bundle data = new Bundle();
        data.putString(INTENT_KEY_STRING_TITLE, title);
        data.putString(INTENT_KEY_STRING_URL, url);
        return data;
    }

    public static WebFragment newInstance(Bundle data) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_rl_web;
    }

    /**
     * Ignores its argument; initView must run first so the WebView has its settings, client and a
     * non-empty address before loading.
     */
    protected void initData(@Nullable Bundle savedInstanceState) {
        LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_KEPLER", "WebActivity(onCreate<116>):title:" + mTitle + "url:" + mUrl);
        initView();
        mWvContent.loadUrl(mUrl);
    }

    @Override
    protected void initCrashCache(Bundle savedInstanceState) {
        // Saved state wins over arguments, so a recreated fragment keeps the values from
        // onSaveInstanceState; with neither, both stay null and initView falls back to its default
        // address.
        if (savedInstanceState!=null) {
            mTitle=savedInstanceState.getString(INTENT_KEY_STRING_TITLE);
            mUrl=savedInstanceState.getString(INTENT_KEY_STRING_URL);
        } else if (getArguments()!=null){
            mTitle = getArguments().getString(INTENT_KEY_STRING_TITLE);
            mUrl = getArguments().getString(INTENT_KEY_STRING_URL);
        }else{
            ToastTools.showToastShort(mActivity,getString(R.string.error_data));
        }
    }

    @Override
    protected void initData(View rootView) {
        initData((Bundle) null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INTENT_KEY_STRING_TITLE,mTitle);
        outState.putString(INTENT_KEY_STRING_URL,mUrl);
    }

    /**
     * While history exists and no error panel shows, this steps back one page; otherwise it only
     * sets RESULT_OK on the host and does not finish it here.
     */
    public  void onBackPressed() {
        if (mWvContent.canGoBack() && mRlWebError.getVisibility() != View.VISIBLE) {
            mWvContent.goBack();
        } else {
            mActivity.setResult(Activity.RESULT_OK);
        }
    }

    @OnClick(R.id.rl_web_error)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_web_error:
                // Taps count only while the panel is visible.
                if (mRlWebError.getVisibility() == View.VISIBLE) {
                    doShowLoading();
                    // Clearing the failed address lets the next successful onPageFinished hide the
                    // panel; a new error sets it again and keeps the panel up.
                    mLastFailUrl = null;
                    mTvNetError.setText(R.string.reloading);
                    // The reload runs 500 ms later on the view's thread, after the loading
                    // indicator and reloading text are already shown.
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
        // An empty or null address is replaced with a fixed default site before any load.
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = "http://www.baidu.com";
        }
        WebSettings wSet = mWvContent.getSettings();
        wSet.setUseWideViewPort(true);
        wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
        wSet.setLoadWithOverviewMode(true);
        wSet.setJavaScriptEnabled(true);
        wSet.setSupportZoom(true);

        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                doShowLoading();
                LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_KEPLER", "WebActivity(onPageStarted<298>):start" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // After a failed load mLastFailUrl is set, so this finish leaves the panel up;
                // loading is dismissed either way.
                if (mRlWebError.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mLastFailUrl)) {
                    mRlWebError.setVisibility(View.GONE);
                    doDismissLoading();
                }
                doDismissLoading();
                LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_KEPLER", "WebActivity(onPageFinished<309>):finished" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogTools.logError("PUBLIC_TEXT_DEVELOPER_KEPLER", "WebActivity(onReceivedError<314>):Web error:" + errorCode + " - " + description + " - url:" + failingUrl);
                // Recording the address stops onPageFinished from hiding the panel for this
                // failure.
                mLastFailUrl = failingUrl;
                mTvNetError.setText(R.string.web_net_error);
                mRlWebError.setVisibility(View.VISIBLE);

                doDismissLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the default result, which lets the WebView load the link itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
