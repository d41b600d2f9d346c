/*
 * Describes a selectable payment channel by ID, with its icon resource and display name derived in
 * initBean. Only PAY_TYPE_ALIPAY and PAY_TYPE_WXPAY are recognised; any other ID leaves the icon
 * at 0 and the name null. newInstanceList builds one initialised bean per channel, in that order.
 */
package com.dormerio.apartment.mvc.global.model.bean.other;

import com.dormerio.apartment.R;

import java.util.ArrayList;

/**
 * 支付类型bean
 * 
 */
public class PayTypeBean implements IBean<PayTypeBean> {
	/** 支付宝1 */
	public final static String PAY_TYPE_ALIPAY = "1";
	/** 微信2 */
	public final static String PAY_TYPE_WXPAY = "2";
	/** 支付图标资源（支付宝/微信） */
	public int payIconResource = 0;
	/** 支付类型ID */
	public String payTypeId;
	/** 支付名称 */
	public String payName;

	/**
	 * Leaves the icon and name unset; set payTypeId and call initBean to fill them.
	 */
	public PayTypeBean() {
	}

	public PayTypeBean(String payTypeId) {
		this.payTypeId = payTypeId;
		initBean();
	}

	@Override
	public void initBean() {
		// initBean can run again after setPayTypeId. An unknown ID keeps the previous icon and
		// name instead of clearing them.
		if (PAY_TYPE_ALIPAY.equals(payTypeId)) {
			payIconResource = R.drawable.icon_paytype_alipay;
			payName = "支付宝";
		} else if (PAY_TYPE_WXPAY.equals(payTypeId)) {
			payIconResource = R.drawable.icon_paytype_wxpay;
			payName = "微信支付";
		}
	}

	/**
	 * 创建支付类型列表，并初始化
	 */
	public static ArrayList<PayTypeBean> newInstanceList() {
		ArrayList<PayTypeBean> beanlist = new ArrayList<PayTypeBean>();
		beanlist.add(new PayTypeBean(PAY_TYPE_ALIPAY));
		beanlist.add(new PayTypeBean(PAY_TYPE_WXPAY));
		return beanlist;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public String getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}

	public int getPayIconResource() {
		return payIconResource;
	}

	public void setPayIconResource(int payIconResource) {
		this.payIconResource = payIconResource;
	}

}
