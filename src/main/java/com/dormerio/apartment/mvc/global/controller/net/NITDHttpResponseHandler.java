package com.dormerio.apartment.mvc.global.controller.net;

import org.apache.http.Header;

/**
 * 工程: Your Task。 功能:返回信息处理类
 */
public interface NITDHttpResponseHandler {

	/**
	 * 处理返回数据
	 *
	 * @param resultData
	 *            返回数据
	 */
	public void onHandleData(String resultData);

	/**
	 * 网络请求失败回调
	 *
	 * @param httpCode
	 *            错误代码
	 * @param httpHeaders
	 *            头信息
	 * @param throwable
	 *            异常
	 * @param content
	 *            异常信息
	 */
	public void onFailure(int httpCode, Header[] httpHeaders, Throwable throwable, String content);
}
