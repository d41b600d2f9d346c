/*
 * Telecom goods list response: rcode, rmsg and a list of goods, bound by a shared static Gson.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

public class GetTelecomGoodsListBean {
	private static Gson gson = new Gson();

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static GetTelecomGoodsListBean newInstance(String jsonString) {
		GetTelecomGoodsListBean bean = gson.fromJson(jsonString, GetTelecomGoodsListBean.class);
		return bean;
	}

	public String rcode;
	public String rmsg;
	public ArrayList<TelecomGoods> data;

	public static class TelecomGoods{
		public int goodsID;
		public int itemsID;
		public String goodsName;
		public String goodsDesc;
		public String goodsPrice;
		public String goodsCategory;
		/**
		 * goodsAffixs is a list here but a single String in GoodsInfoBean, so a payload in one
		 * shape will not bind to the other class.
		 */
		public ArrayList<String> goodsAffixs;
		public int servicerID;
		public int isDisable;
	}
}
