package com.dormerio.apartment.mvc.global.controller.interfaces;

/**
 * 工程: 功能:操作ViewPager是否可以滚动的接口
 */
public interface IViewPagerScrollable {

	/**
	 * 设置是否允许滚动
	 * 
	 * @param isScrollPageEnable
	 *            true:可以滚动 false:不可以滚动
	 */
	public void setScrollPageEnable(boolean isScrollPageEnable);

	/**
	 * 询问是否允许滚动
	 * 
	 * @return true:可以滚动 false:不可以滚动
	 */
	public boolean isScrollPageEnable();
}
