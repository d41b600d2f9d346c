/*
 * Runs a WeChat Pay order: pay(orderid) fetches pay parameters through WebProxy.payBill, checks
 * rcode 10000 and the data.weixinPay object, maps that object into WxpayConfig, and passes appid,
 * mch_id and prepay_id to the four-argument pay. That method fills a PayReq, signs it with
 * WepaySign, registers the app id and sends the request through mWxApi. Each failure on the way
 * reaches IPayCallback.onFail, while the send itself calls no callback. init must run first
 * because register builds its IWXAPI objects from the stored Context, and register keeps mAppId,
 * mWxApi and mIsRegister across calls.
 */
package com.dormerio.apartment.core.pay;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONObject;

public class WechatPayment implements IPayment {

	private Context mContext;

	private IWXAPI mWxApi;
	private String mAppId = "";
	private boolean mIsRegister = false;

	private WepaySign mWepaySign;

	public WechatPayment() {
		mWepaySign = new WepaySign();
	}

	@Override
	public void init(Context context) {
		mContext = context;
		WXAPIFactory.createWXAPI(context, null);
	}

	/**
	 * An empty id clears mIsRegister; an id equal to mAppId leaves all state untouched; any other
	 * id creates a new mWxApi, and mAppId changes only when registerApp succeeds, so mIsRegister
	 * holds that call's result.
	 */
	private void register(String app) {
		if (AppHelper.isEmptyString(app)) {
			mIsRegister = false;
		} else if (!app.equals(mAppId)) {
			// 将该app注册到微信
			IWXAPI msgapi = WXAPIFactory.createWXAPI(mContext, null);
			msgapi.registerApp(app);

			// 创建一个IWXAPI的对象，用于跟微信建立连接
			mWxApi = WXAPIFactory.createWXAPI(mContext, app, true);
			// 将应用的appid注册到微信
			if ((mIsRegister = mWxApi.registerApp(app))) {
				mAppId = app;
			}
		}
	}

	public void handleIntent(Intent intent, Context context, IWXAPIEventHandler handler) {
		// Builds a fresh IWXAPI with mAppId, which stays empty until some registration succeeds,
		// and routes the returned Intent to the given handler.
		IWXAPI api = WXAPIFactory.createWXAPI(context, mAppId);
		api.handleIntent(intent, handler);
	}

	@Override
	public void pay(int orderid, final IPayCallback callback) {
		WebProxy.payBill(orderid, new WebProxy.HttpCallBack() {
			@Override
			public void onSuccess(Object obj) {
				try {
					String str = obj.toString();
					JSONObject jsonObject = new JSONObject(str);

					// 判断jsonObject是否为空
					if (jsonObject == null) {
						onResult("获取支付信息失败");
						callback.onFail(PayEvent.createInstance(PayEvent.EVENT_WEB_PAYPARAM_WRONG, "获取支付信息失败"));
					} else if (jsonObject.getInt("rcode") != 10000) {
						callback.onFail(PayEvent.createInstance(PayEvent.EVENT_WEB_PAYPARAM_WRONG, jsonObject.getString("rmsg")));
					} else {
						Object data = jsonObject.get("data");
						if (data == null) {
							onResult("无效支付信息");
							callback.onFail(PayEvent.createInstance(PayEvent.EVENT_WEB_PAYPARAM_WRONG, "获取支付信息失败"));
							return;
						}

						JSONObject rdata = jsonObject.getJSONObject("data");
						// Data without a weixinPay object is reported as
						// EVENT_PAYTYPE_NOT_SUPPORT, kept apart from malformed-parameter failures.
						if (!rdata.has(SERVER_PAY_NAME)) {
							callback.onFail(PayEvent.createInstance(PayEvent.EVENT_PAYTYPE_NOT_SUPPORT, "系统不支持微信支付"));
							return;
						}

						JSONObject wxpayJson = rdata.getJSONObject(SERVER_PAY_NAME);
						// Gson fills WxpayConfig by field name, so the JSON keys must be appid,
						// mch_id and prepay_id; missing keys leave nulls, which the four-argument
						// pay rejects.
						WxpayConfig config = new Gson().fromJson(wxpayJson.toString(), WxpayConfig.class);
						WechatPayment.this.pay(config.appid, config.mch_id, config.prepay_id, callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFail(PayEvent.createInstance(PayEvent.EVENT_WEB_PAYPARAM_WRONG, "获取支付信息失败"));
				}
			}

			@Override
			public void onError(Exception e, int id) {
			}

			@Override
			public void onResult(String msg) {
				callback.onFail(PayEvent.createInstance(PayEvent.EVENT_WEB_PAYPARAM_WRONG, msg));
			}
		});
	}

	/**
	 * 用服务器返回的微信支付参数发起支付(签名、注册APP、发送PayReq)
	 */
	public void pay(String appid, String mchId, String prepayId, IPayCallback callback) {
		// Any empty parameter stops the call before signing or registering.
		if (AppHelper.isEmptyString(appid) || AppHelper.isEmptyString(mchId)
				|| AppHelper.isEmptyString(prepayId)) {
			callback.onFail(PayEvent.createInstance(PayEvent.EVENT_WEB_PAYPARAM_WRONG, "服务器返回无效支付信息"));
			return;
		}

		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = mchId;
		req.prepayId = prepayId;
		req.nonceStr = mWepaySign.getNoncestr();
		// getTimeInMillis is epoch milliseconds whatever the zone, so timeStamp ends up as whole
		// epoch seconds.
		TimeZone tz = TimeZone.getTimeZone("GMT+:08:00");
		req.timeStamp = Long.toString(Calendar.getInstance(tz).getTimeInMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// TreeMap keeps the keys sorted, so makeSign joins them as appid, noncestr, package,
		// partnerid, prepayid, timestamp, and the signature covers exactly the values set on req.
		SortedMap<String, Object> map = new TreeMap<String, Object>();
		map.put("appid", req.appId);
		map.put("noncestr", req.nonceStr);
		map.put("package", req.packageValue);
		map.put("partnerid", req.partnerId);
		map.put("prepayid", req.prepayId);
		map.put("timestamp", req.timeStamp);
		// The sign is the uppercase MD5 of the sorted pairs followed by key=API_KEY.
		req.sign = mWepaySign.makeSign(map, API_KEY);
		// Needs mContext from init; it updates mIsRegister, which decides the branch below.
		register(req.appId);

		if (mIsRegister) {
			// No callback method runs on this path.
			mWxApi.sendReq(req);
		} else {
			callback.onFail(PayEvent.createInstance(PayEvent.EVENT_NOT_REGISTER, "微信尚没有注册APP"));
		}
	}

	/**
	 * Key of the WeChat parameter object inside the server's data object.
	 */
	private static final String SERVER_PAY_NAME = "weixinPay";
	private static final String API_KEY = "YOUR_WECHAT_API_KEY";

	/**
	 * Gson target for the weixinPay object; the field names mirror its JSON keys.
	 */
	private class WxpayConfig implements Serializable {
		String key;
		String appid;
		String mch_id;
		String prepay_id;
	}

	private static class WepaySign {
		/**
		 * 36 symbols: the lowercase letters, then the digits.
		 */
		private static final char[] CHARS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y',
				'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', };

		private static final SecureRandom RANDOM = new SecureRandom();

		/**
		 * Builds a nonce of CHARS.length characters, each one picked from CHARS through
		 * SecureRandom.
		 */
		String getNoncestr() {
			String nonceStr = "";
			int len = CHARS.length;
			for (int i = 0; i < len; ++i) {
				nonceStr += CHARS[RANDOM.nextInt(len - 1)];
			}

			return nonceStr;
		}

		/**
		 * Joins the fields and key in a fixed order and returns the MD5 as AppHelper gives it,
		 * with no upper-casing and no package entry.
		 */
		String makeSign(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String key) {
			String url = "appid=" + appId + "&noncestr=" + nonceStr + "&partnerid=" + partnerId + "&prepayid=" + prepayId + "&timestamp=" + timeStamp + "&key=" + key;
			String md5 = AppHelper.MD5(url);
			return md5;
		}

		/**
		 * Appends each non-null, non-empty pair in key order as k=v&, skipping sign and key, then
		 * appends key=..., and upper-cases the MD5; e.g. {appid=A, noncestr=N} with key K hashes
		 * "appid=A&noncestr=N&key=K".
		 */
		String makeSign(SortedMap<String, Object> parameters, String key) {
			StringBuffer sb = new StringBuffer();
			Set<Map.Entry<String, Object>> es = parameters.entrySet();
			Iterator<Map.Entry<String, Object>> it = es.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				String k = entry.getKey();
				Object v = entry.getValue();
				if (null != v && !"".equals(v) && !"sign".equals(k) && !"key".equals(k)) {
					sb.append(k + "=" + v + "&");
				}
			}
			sb.append("key=" + key);

			// 算出摘要
			String sign = AppHelper.MD5(sb.toString()).toUpperCase();
			System.out.println("[Wechatpayment] sign = " + sign);
			return sign;
		}
	}
}
