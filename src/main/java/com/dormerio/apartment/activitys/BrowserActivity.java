/*
 * Opens the URL passed in the INTENT_EXTRA_URL extra in a WebView, with an optional title from
 * activity_title. The extras are read before the base onCreate runs initView, which configures the
 * WebView and starts the load. A progress dialog covers the time until the first page finishes.
 */
package com.dormerio.apartment.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormerio.apartment.R;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.TitleBar;

/**
 * 显示一个网页的页面
 *
 */
public class BrowserActivity extends BaseActivity {

    private WebView mWebView;

    private String mTitleStr ;

    private String mUrl;
    /**
     * Shown in setView and dismissed either by onPageFinished or at once when there is no valid
     * URL.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mTitleStr = intent.getStringExtra("activity_title");
        mUrl = intent.getStringExtra("INTENT_EXTRA_URL");
        CommonUtils.debug("即将打开网页 "+mUrl);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_browser ;
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        setView();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView is released while the activity still
        // exists.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private void setView() {
        if(CommonUtils.isValid(mTitleStr)){
            mTitleBar.setTitle(mTitleStr);
        }
        mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
            @Override
            public void onBack() {
                finish();
            }
        });
        mProgressDialog = ProgressDialog.show(mContext,null,"页面加载中，请稍后");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressDialog.dismiss();
            }
        }) ;
        // JavaScript is enabled, but file-scheme access, including access from file URLs, is
        // turned off.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setBlockNetworkImage(false);
        // MIXED_CONTENT_NEVER_ALLOW and setMixedContentMode exist only from API 21, so older
        // devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if(CommonUtils.isValid(mUrl)){
            mWebView.loadUrl(mUrl);
        } else {
            // Without a valid URL nothing loads, so onPageFinished would never fire to close the
            // dialog.
            mProgressDialog.dismiss();
        }
    }
}
