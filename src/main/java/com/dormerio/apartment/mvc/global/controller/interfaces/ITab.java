package com.dormerio.apartment.mvc.global.controller.interfaces;

/**
 * 工程: 功能:操作Tab的接口
 */
public interface ITab {

	/**
	 * 参数:默认第一个页面
	 */
	public int FLAG_INT_TAB_HOME = 1;
	/**
	 * 参数:个人中心
	 */
	public int FLAG_INT_TAB_PERSON = 2;

	/**
	 * 切换到指定的Tab页
	 * 
	 * @param tabindex
	 *            tabindex
	 */
	public void onSwitchTab(int tabindex);
}
