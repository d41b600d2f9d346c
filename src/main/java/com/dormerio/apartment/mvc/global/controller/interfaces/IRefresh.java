package com.dormerio.apartment.mvc.global.controller.interfaces;

/**
 * 描述: 功能:刷新界面接口
 *
 */
public interface IRefresh {
	
	/**
	 * 参数:刷新默认值
	 */
	public int FLAG_INT_REFRESH_DEFAULT = 1;
	/**
	 * 参数:刷新全部报修列表
	 */
	public int FLAG_INT_REFRESH_REPAIR_LIST_ALL = 2;
	/**
	 * 参数:刷新待报修列表
	 */
	public int FLAG_INT_REFRESH_REPAIR_LIST_WAIT_HANDLER = 4;
	/**
	 * 参数:刷新已报修列表
	 */
	public int FLAG_INT_REFRESH_REPAIR_LIST_ALREADY_SENT = 8;

	/**
	 * 参数:刷新待支付
	 */
	public int FLAG_INT_REFRESH_REPAIR_WAIT_PAY = 0x10;

	/**
	 * 参数:刷新待评价
	 */
	public int FLAG_INT_REFRESH_REPAIR_WAIT_COMMENT = 0x20;

	/**
	 * 刷新界面
	 *
	 * @param flag
	 *            刷新标识
	 */
	public void onRefresh(int flag);
}
