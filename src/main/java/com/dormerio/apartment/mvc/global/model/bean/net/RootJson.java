/*
 * Holds a response's rcode, rmsg and data string. rcode stays TYPE_INT_STATUS_UNSET until it is
 * set, so an unfilled object differs from every named status code.
 */
package com.dormerio.apartment.mvc.global.model.bean.net;

import android.text.TextUtils;

public class RootJson {
	public static final int TYPE_INT_STATUS_UNSET = -1;
	public static final int TYPE_INT_STATUS_SUCCESS = 10000;
	public static final int TYPE_INT_STATUS_ACCOUNT_DISABLED = 434430;
	public static final int TYPE_INT_STATUS_TOKEN_OVER_TIME = 300211;
	private int rcode = TYPE_INT_STATUS_UNSET;
	private String rmsg;
	private String data;
	public int getRcode() {
		return rcode;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public String getRmsg() {
		// A null or empty message reads back as the fixed text 网络错误.
		return TextUtils.isEmpty(rmsg) ? "网络错误" : rmsg;
	}
	public void setRmsg(String rmsg) {
		this.rmsg = rmsg;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}


}
