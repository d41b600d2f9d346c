/*
 * Wraps one telecom goods entry, copying its ID and first affix into public fields when built; the
 * other display fields stay at their defaults until callers set them.
 */
package com.dormerio.apartment.data;

import com.dormerio.apartment.beans.GetTelecomGoodsListBean;

public class NetworkGoods {

	public static final String M20 = "20M";
	public static final String M100 = "100M";
	public static final String M8 = "8M";
	public static final String M4 = "4M";

	public String desc;
	public String title;
	public String goodsAffixs;
	public String descLong;
	public int goodsID;
	public int picId;
	public int timeLength;
	public boolean isChoosed;


	public GetTelecomGoodsListBean.TelecomGoods mData;

	private NetworkGoods() {

	}

	public NetworkGoods(GetTelecomGoodsListBean.TelecomGoods data) {
		mData = data;
		setProductDisplayAttr();
	}

	private void setProductDisplayAttr() {
		goodsID = mData.goodsID;
		// goodsAffixs must hold at least one entry, since get(0) throws on an empty list.
		goodsAffixs = mData.goodsAffixs.get(0);
	}
}
