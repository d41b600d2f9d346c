/*
 * Holds one order's payment parameters, filled by Gson through the SerializedName keys or by
 * newInstance from a JSONObject, and starts payment through the chosen channel. callLocalPay
 * reports an order already paid as paid, else dispatches on PayTypeBean.payTypeId. The alipay_str string goes to
 * PayTask on a background thread, while the wxpay handler from PaymentManager receives the whole
 * bean. Outcomes reach the caller through IOrderPayCallback.
 */
package com.dormerio.apartment.mvc.global.model.bean.other;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dormerio.apartment.mvc.global.controller.interfaces.IPayCallback;
import com.dormerio.apartment.mvc.global.controller.interfaces.IPayment;
import com.dormerio.apartment.mvc.global.controller.interfaces.PayEvent;
import com.dormerio.apartment.mvc.global.controller.other.PaymentManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * wx_mch_id,wx_preid,order_amount,wx_key,order_state,wx_appid
 */
public class OrderPayBean implements IBean<OrderPayBean> {
	/**
	 * This Gson is static and shared by all instances, so setGson changes what every caller of
	 * getGson receives.
	 */
	private static Gson gson = new Gson();
	@SerializedName("wx_mch_id")
	public String wx_mch_id;
	@SerializedName("wx_preid")
	public String wx_preid;
	@SerializedName(value = "orderAmount", alternate = {"order_amount"})
	public String order_amount;
	@SerializedName("wx_key")
	public String wx_key;
	@SerializedName("order_state")
	public String order_state;
	@SerializedName("wx_appid")
	public String wx_appid;
	@SerializedName("alipay_str")
	public String alipay_str;
	@SerializedName("order_sn")
	public String order_sn;

	public interface IOrderPayCallback {
		void onPaySuccess();

		/**
		 * possCode carries the channel's status code, or "0" when none is available.
		 */
		void onPayFail(String possCode, String message);
	}

	public OrderPayBean() {

	}

	@Override
	public void initBean() {
	}

	/**
	 * getString throws JSONException when any of the eight keys is missing, so all of them are
	 * required, even for the channel that is not used.
	 */
	public static OrderPayBean newInstance(JSONObject jsonObj) throws JSONException {
		OrderPayBean bean = new OrderPayBean();
		bean.wx_mch_id = jsonObj.getString("wx_mch_id");
		bean.wx_preid = jsonObj.getString("wx_preid");
		bean.order_amount = jsonObj.getString("order_amount");
		bean.wx_key = jsonObj.getString("wx_key");
		bean.order_state = jsonObj.getString("order_state");
		bean.wx_appid = jsonObj.getString("wx_appid");
		bean.alipay_str = jsonObj.getString("alipay_str");
		bean.order_sn = jsonObj.getString("order_sn");
		return bean;
	}

	/**
	 * 发起本地支付
	 * 
	 * @param activity
	 */
	public void callLocalPay(final Activity activity, PayTypeBean bean, final IOrderPayCallback paycallback) {
		if (isPaySuccess()) {
			if (null != paycallback) {
				paycallback.onPaySuccess();
			}
			return;
		}
		if (PayTypeBean.PAY_TYPE_ALIPAY.equals(bean.payTypeId)) {
			aliyunPay(activity, paycallback);
		} else if (PayTypeBean.PAY_TYPE_WXPAY.equals(bean.payTypeId)) {
			wxPay(activity, paycallback);
		}
	}

	/**
	 * 获得订单状态
	 * 
	 */
	public int getOrderState() {
		return Integer.parseInt(order_state);
	}

	/**
	 * 判断是否支付成功
	 * 
	 * @return true:支付成功
	 */
	public boolean isPaySuccess() {
		// Only state 1 counts as paid.
		return (getOrderState() == 1);
	}

	private void aliyunPay(final Activity activity, final IOrderPayCallback paycallback) {
		// The pay call runs on a new thread, so paycallback is invoked off the caller's thread; UI
		// work inside it must be posted back to the main thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				Map<String, String> payResult = alipay.payV2(alipay_str, true);
				String resultStatus = (null == payResult) ? null : payResult.get("resultStatus");
				if (null != paycallback) {
					// Only resultStatus "9000" counts as success. Any other status reports failure
					// with that status, or "0" if it is missing, together with the memo, which may
					// be null.
					if ("9000".equals(resultStatus)) {
						paycallback.onPaySuccess();
					} else {
						String memo = (null == payResult) ? null : payResult.get("memo");
						paycallback.onPayFail(null == resultStatus ? "0" : resultStatus, memo);
					}
				}
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void wxPay(final Activity activity, final IOrderPayCallback paycallback) {
		// init must run before pay, and pay receives this bean as its order data.
		IPayment payment = PaymentManager.getInstance().getPayment("wxpay");
		payment.init(activity);
		payment.pay(this, new IPayCallback() {
			@Override
			public void onSuccess(PayEvent paytype) {
				if (null != paycallback) {
					paycallback.onPaySuccess();
				}
			}

			@Override
			public void onFail(PayEvent paytype) {
				if (null != paycallback) {
					paycallback.onPayFail("0", paytype.getMessage());
				}
			}

			@Override
			public void onError() {
				// An error carries no PayEvent, so the fixed text 未知错误 is reported with code "0".
				if (null != paycallback) {
					paycallback.onPayFail("0", "未知错误");
				}
			}
		});
	}

	public String getWx_mch_id() {
		return wx_mch_id;
	}

	public void setWx_mch_id(String wx_mch_id) {
		this.wx_mch_id = wx_mch_id;
	}

	public String getWx_preid() {
		return wx_preid;
	}

	public void setWx_preid(String wx_preid) {
		this.wx_preid = wx_preid;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getWx_key() {
		return wx_key;
	}

	public void setWx_key(String wx_key) {
		this.wx_key = wx_key;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getWx_appid() {
		return wx_appid;
	}

	public void setWx_appid(String wx_appid) {
		this.wx_appid = wx_appid;
	}

	public String getAlipay_str() {
		return alipay_str;
	}

	public void setAlipay_str(String alipay_str) {
		this.alipay_str = alipay_str;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public static Gson getGson() {
		return gson;
	}

	public static void setGson(Gson gson) {
		OrderPayBean.gson = gson;
	}

}
