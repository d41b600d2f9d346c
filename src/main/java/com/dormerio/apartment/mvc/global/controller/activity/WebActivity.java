/*
 * Shows one web page in a WebView with a title bar. The title and URL come from the intent built
 * by getIntent or, after recreation, from saved state. initData restores those values, sets up the
 * WebView in initView and loads the URL. The WebViewClient then drives the shared loading dialog
 * and an error panel: a page start shows loading, an error records the failing URL and shows the
 * panel, and a finish hides both once no failure is recorded. Tapping the panel clears that record
 * and reloads after a delay, and Back walks the WebView history before leaving the screen.
 */
package com.dormerio.apartment.mvc.global.controller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.global.controller.utils.IntentUtils;
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;
import com.dormerio.apartment.mvc.global.controller.utils.ToastTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebActivity extends AbsActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wv_content)
    WebView mWvContent;

    // -----------------------------------------获取传递数据时所使用的KEY-----------------------------------------//
    public static final String INTENT_KEY_STRING_TITLE = "intent_key_string_title";
    public static final String INTENT_KEY_STRING_URL = "intent_key_string_url";

    // -----------------------------------------获取传递数据时所使用的KEY-----------------------------------------//

    public static Intent getIntent(Activity act, String title, String url) {
        // Title and url are read back in initData under the two keys above.
        Intent intent = IntentUtils.getIntent(act, WebActivity.class);
        intent.putExtra(INTENT_KEY_STRING_TITLE, title);
        intent.putExtra(INTENT_KEY_STRING_URL, url);
        return intent;
    }

    private int mContextActionFlag;
    private int mCount;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private Intent mIntent;
    private String mTitle;
    private String mUrl;
    private String mJobId;
    @BindView(R.id.tv_net_error)
    TextView mTvNetError;
    @BindView(R.id.iv_net_error)
    ImageView mIvNetError;
    @BindView(R.id.rl_web_error)
    RelativeLayout mRlWebError;
    @BindView(R.id.v_statusbar)
    View mVStatusbar;

    private int mAccountStatus = 0;
    private int number=0;
    private boolean mIsGotReward = false;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    /**缓存上一次报错的url*/
    private String mLastFailUrl = null;
    private int mCode;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mIntent = getIntent();
        // A non-null bundle means the activity was recreated; the values then come from
        // onSaveInstanceState below, and the intent is not read.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(INTENT_KEY_STRING_TITLE);
            mUrl = savedInstanceState.getString(INTENT_KEY_STRING_URL);
        } else {
            // Without an intent, only a toast is shown and the method returns before initView, so
            // nothing is loaded.
            if (mIntent == null) {
                ToastTools.showToastShort(this, getString(R.string.error_data));
                return;
            }
            mTitle = mIntent.getStringExtra(INTENT_KEY_STRING_TITLE);
            mUrl = mIntent.getStringExtra(INTENT_KEY_STRING_URL);
        }
        LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "WebActivity(onCreate<116>):title:" + mTitle + "url:" + mUrl);

        initView();
        // mUrl is non-empty here, because initView replaces an empty value with a fixed default
        // address.
        mWvContent.loadUrl(mUrl);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main_rl_web;
    }

    /**
     * Saves the current title and url so initData can rebuild the page after recreation; the base
     * version it calls writes nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INTENT_KEY_STRING_TITLE, mTitle);
        outState.putString(INTENT_KEY_STRING_URL, mUrl);
    }

    /**
     * 重写监听后退方法，转为网页级别的返回
     */
    @Override
    public void onBackPressed() {
        mCount++;
        // Goes back in WebView history only while the error panel is hidden. With the panel
        // showing, or no history left, the activity finishes with RESULT_OK.
        if (mWvContent.canGoBack() && mRlWebError.getVisibility() != View.VISIBLE) {
            mWvContent.goBack();
        } else {
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        }
    }

    @OnClick({R.id.rl_web_error, R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_web_error:
                // 网络异常提示框显示时，点击重新加载
                if (this.mRlWebError.getVisibility() == View.VISIBLE) {
                    // 显示加载框
                    doShowLoading();
                    // Cleared before the reload so that onPageFinished can hide the panel if the
                    // reload succeeds; the reload itself runs 500 ms later on the WebView's
                    // handler.
                    mLastFailUrl = null;
                    mTvNetError.setText(R.string.reloading);
                    // 延时后重新加载
                    mWvContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWvContent.reload();
                        }
                    }, 500L);
                }
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = "http://www.baidu.com";
        }
        tvTitle.setText(mTitle);
        // This screen has no use for the more button, so it is removed from layout.
        mIvMore.setVisibility(View.GONE);
        WebSettings settings = mWvContent.getSettings();
        // 支持解析html的元素标签<meta name="viewport" content="width=device-width, initial-scale=1.0,
        // maximum-scale=1.0,
        // user-scalable=no" />
        settings.setUseWideViewPort(true);
        // Wide viewport together with overview mode below makes pages fit the screen width,
        // honoring a page's own viewport meta tag.
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 缩放内容以适应屏幕宽度
        settings.setLoadWithOverviewMode(true);
        // 启动JavaScript脚本
        settings.setJavaScriptEnabled(true);
        // 支持缩放
        settings.setSupportZoom(true);
        mWvContent.setWebViewClient(new WebViewClient() {
            /**
             * @desc start load
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start, including redirects, uses the activity's hashCode id, so
                // repeated starts do not pile up and one dismiss closes the dialog.
                super.onPageStarted(view, url, favicon);
                // 显示进度条
                doShowLoading();
                LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "WebActivity(onPageStarted<298>):start" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 当网络错误显示的时候，如果页面成功显示了。把错误提示框隐藏
                // 必须上次报错是空，这样可以减少报500返回空白页的情况
                if (mRlWebError.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mLastFailUrl)) {
                    mRlWebError.setVisibility(View.GONE);
                    doDismissLoading();
                }
                // 隐藏进度条
                doDismissLoading();
                LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "WebActivity(onPageFinished<309>):finished" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogTools.logError("PUBLIC_TEXT_DEVELOPER_ALEX", "WebActivity(onReceivedError<314>):Web error:" + errorCode + " - " + description + " - url:" + failingUrl);
                // Kept so that a later onPageFinished does not hide the panel; only the retry tap
                // on the panel clears it.
                mLastFailUrl = failingUrl;
                // 显示缺省视图错误
                mTvNetError.setText(R.string.web_net_error);
                // While the panel is visible, Back leaves the activity instead of going back in
                // WebView history.
                mRlWebError.setVisibility(View.VISIBLE);
                // 隐藏转轮进度条
                doDismissLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The scheme, host and path segments of each navigated URL are kept in the fields
                // below; the super call leaves the load itself to the WebView.
                Uri uri = Uri.parse(url);
                mReloadSchema = uri.getScheme();
                mReloadHost = uri.getHost();
                mReloadPathList = uri.getPathSegments();
                LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "WebActivity(shouldOverrideUrlLoading<327>):取出WEB URL:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
    private String mReloadSchema;
    private String mReloadHost;
    private List<String> mReloadPathList;
    private Map<String, Long> mLastClickTimeMap = new HashMap<>();

    @Override
    protected void onDestroy() {
        mWvContent.stopLoading();
        ViewGroup parent = (ViewGroup) mWvContent.getParent();
        if (parent != null) {
            parent.removeView(mWvContent);
        }
        mWvContent.removeAllViews();
        mWvContent.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
