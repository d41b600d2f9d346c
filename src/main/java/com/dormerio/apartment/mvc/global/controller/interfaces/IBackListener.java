package com.dormerio.apartment.mvc.global.controller.interfaces;

/**
 * 工程: Your Task。 功能:响应 back 方法的接口
 */
public interface IBackListener {

	/**
	 * 按下back键，该方法被调用;返回值为是否要拦截
	 * 
	 * @return 是否拦截消息 true:拦截消息,不向下传递消息 false:不拦截消息,向下传递消息
	 */
	public boolean onBackPressed();
}
