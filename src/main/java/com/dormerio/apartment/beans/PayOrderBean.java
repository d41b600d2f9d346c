/*
 * Holds a result code, a message and a data block with a weixinPay part and an aliPay part. Gson
 * fills the nested classes and leaves any block missing from the JSON as null.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

public class PayOrderBean {
	
	private static Gson gson = new Gson();
	
	public String rcode;
	public String rmsg;
	
	public PayOrder data;
	
	public static class PayOrder {
		public WeixinPay weixinPay;
		public AliPay aliPay;
	}
	public static class WeixinPay {
		public String appid;
		public String key;
		public String mch_id;
		public String prepay_id;
		
	}
	public static class AliPay {
		public String payURL;
		
	}
	
	public String toJsonString() {
		return gson.toJson(this);
	}

	public static PayOrderBean newInstance(String jsonString) {
		return gson.fromJson(jsonString, PayOrderBean.class);
	}

}
