/*
 * Base handler for text responses. On success only the body string reaches onHandleData, and the
 * HTTP code and headers are dropped.
 */
package com.dormerio.apartment.mvc.global.controller.net;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 工程: Your Task。 功能:网络请求handler基类,把返回的字符串交给onHandleData,失败交给onFailure
 */
public abstract class NTDHttpRequestHandler extends TextHttpResponseHandler implements NITDHttpResponseHandler {

	@Override
	public void onSuccess(int httpCode, Header[] httpHeaders, String responseString) {
		onHandleData(responseString);
	}

	@Override
	public void onFailure(int httpCode, Header[] httpHeaders, String responseString, Throwable throwable) {
		// Forwards to the onFailure overload that takes the throwable before the body, so
		// subclasses handle failures there.
		onFailure(httpCode, httpHeaders, throwable, responseString);
	}
}
