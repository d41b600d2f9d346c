/*
 * Holds the one AsyncHttpClient, created with logging enabled, that NetHelper.requestService posts
 * its requests through; the synchronized getInstance creates the holder on first call.
 */
package com.dormerio.apartment.mvc.global.controller.net;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 工程: Your Task。 功能:Http请求客户端
 */
public class TDHttpClientHelper {

	private AsyncHttpClient client;

	private static TDHttpClientHelper instance;

	private TDHttpClientHelper() {
		client = new AsyncHttpClient();
		// 启用log
		client.setLoggingEnabled(true);
	}

	public synchronized static TDHttpClientHelper getInstance() {
		if (instance == null) {
			instance = new TDHttpClientHelper();
		}
		return instance;
	}

	public void initHttpClient() {

	}

	public AsyncHttpClient getHttpClient() {
		return client;
	}

}
