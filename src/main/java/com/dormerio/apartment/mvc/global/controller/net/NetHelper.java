/*
 * Entry point for POST requests. httpPost turns a parameter object into form fields by reflection,
 * wraps the callback in an NBaseHttpHandler and passes both to requestService, which posts through
 * the shared AsyncHttpClient. The callback's onStart runs while the fields are built, before
 * anything is sent. If building fails, the callback has already been told and nothing is posted.
 */
package com.dormerio.apartment.mvc.global.controller.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dormerio.apartment.mvc.global.controller.utils.JsonUtils;
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;
import com.dormerio.apartment.mvc.global.controller.utils.ReflectionUtils;
import com.dormerio.apartment.mvc.global.model.bean.net.JWExtFile;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;

/**
 * 工程: Your Task。 功能:网络请求入口
 */
public class NetHelper {
	public static final int PUBLIC_INT_DEFAULT_REQUEST_CODE = 0;
	/** 单例 */
	public static NetHelper sNetHelper;

	// 私有构造类
	private NetHelper() {
	}

	/**
	 * Lazily creates the one shared instance, locking on the class only while none exists yet.
	 */
	public static NetHelper getInstance() {
		if (sNetHelper == null) {
			synchronized (NetHelper.class) {
				if (sNetHelper == null) {
					sNetHelper = new NetHelper();
				}
			}
		}
		return sNetHelper;
	}

	/**
	 * 获取请求参数
	 * 
	 * @param params
	 *            参数
	 * @return RequestParams
	 */
	private <P> RequestParams getHttpParams(P params, RequestCallBack requestCallBack) {
		if (requestCallBack != null) {
			requestCallBack.doOnStart();
		}
		// A null params is replaced by a bare Object, which has no fields of its own to send.
		if (params == null) {
			params = (P) new Object();
		}
		RequestParams requestParams = null;
		if (params != null) {
			requestParams = new RequestParams();
			// 获取所有字段(含父类)
			Field[] fields = ReflectionUtils.getAllField(params.getClass());
			for (Field field : fields) {
				field.setAccessible(true);
				Object fieldValue = null;
				try {
					fieldValue = field.get(params);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if (fieldValue != null) {
					// A JWExtFile is sent as a file part with its type. A missing file is reported
					// through doOnException, which also runs onFinally, and null is returned so
					// requestService sends nothing.
					if (fieldValue instanceof JWExtFile) {
						try {
							requestParams.put(field.getName(), ((JWExtFile) fieldValue).getFile(), ((JWExtFile) fieldValue).getFileType());
						} catch (FileNotFoundException e) {
							if (requestCallBack != null) {
								requestCallBack.doOnException(e, e.toString());
							}
							return null;
						}
					} else if (fieldValue instanceof Number || fieldValue instanceof Boolean || fieldValue instanceof String) {
						if (!field.getName().equals("serialVersionUID")) {
							requestParams.put(field.getName(), fieldValue + "");
						}
					} else {
						// Any other object, such as a list or a nested bean, is sent as one JSON
						// string under the field name.
						requestParams.put(field.getName(), JsonUtils.toJsonStr(fieldValue));
					}
				}
			}
		}
		return requestParams;
	}


	/**
	 * POST请求 直接用POST方法请求，返回json字符串
	 *
	 * @param httpUrl	url
	 * @param params	请求参数
	 * @param requestCallBack 请求回调
	 */
	public <P> void httpPost(String httpUrl, P params, RequestCallBack requestCallBack) {
		// Uses request code 0. The parameters are built, and onStart called, before the handler is
		// created and the post is made.
		NetHelper.requestService(httpUrl, getHttpParams(params, requestCallBack), new NBaseHttpHandler(PUBLIC_INT_DEFAULT_REQUEST_CODE, requestCallBack));
	}

	/**
	 * POST请求 直接用POST方法请求，返回json字符串
	 * 
	 * @param requestCode
	 *            请求code
	 * @param httpUrl
	 *            url
	 * @param params
	 *            请求参数
	 * @param requestCallBack 请求回调
	 */
	public <P> void httpPost(int requestCode, String httpUrl, P params, RequestCallBack requestCallBack) {
		NetHelper.requestService(httpUrl, getHttpParams(params, requestCallBack), new NBaseHttpHandler(requestCode, requestCallBack));
	}

	/**
	 * 实际请求
	 *
	 * @param url url
	 * @param requestParams
	 *            请求参数
	 * @param httpHandler
	 *            请求进度handler
	 */
	public static void requestService(String url, RequestParams requestParams, AsyncHttpResponseHandler httpHandler) {
		// A null here means the callback was already told of the failure.
		if (requestParams == null) {
			return;
		}
		LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_MORGAN", "NetHelper(requestService<133>):" + url + requestParams.toString());
		TDHttpClientHelper.getInstance().getHttpClient().post(url, requestParams, httpHandler);
	}
}
