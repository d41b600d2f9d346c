/*
 * Bridges HTTP results to a RequestCallBack. A received body goes to handleStringResponse, and a
 * failure goes to doOnException. Both paths do nothing when no callback was given, as with the
 * single-argument constructor.
 */
package com.dormerio.apartment.mvc.global.controller.net;

import org.apache.http.Header;

/**
 * 工程: Your Task。 功能:新网络请求handler
 */
public class NBaseHttpHandler<O> extends NTDHttpRequestHandler {
	/** 请求码 */
	private int requestCode;

	/**
	 * 操作回调
	 */
	private RequestCallBack<O> mORequestCallBack;

	/**
	 * 获取RequestCallBack
	 *
	 * @return RequestCallBack
	 */
	private RequestCallBack<O> getRequestCallBack() {
		return mORequestCallBack;
	}

	@Override
	public void onFailure(int httpCode, Header[] httpHeaders, Throwable throwable, String content) {
		if (getRequestCallBack() != null) {
			// A failure that still carries status 200 passes the body text on as the message; any
			// other status, for example 404 or 0, gets the fixed network-error text instead.
			if (httpCode == 200) {
				getRequestCallBack().doOnException(new Exception(throwable), content);
			} else {
				getRequestCallBack().doOnException(new Exception(throwable), "网络错误");
			}

		}
	}

	@Override
	public void onHandleData(String resultData) {
		if (getRequestCallBack() != null) {
			getRequestCallBack().handleStringResponse(resultData);
		}
	}

	public NBaseHttpHandler(int requestCode) {
		super();
		this.requestCode = requestCode;
	}

	public NBaseHttpHandler(int requestCode, RequestCallBack<O> mORequestCallBack) {
		super();
		this.requestCode = requestCode;
		this.mORequestCallBack = mORequestCallBack;
	}

}
