/*
 * Reads the server base address from a system property, else a local default.
 */
package com.dormerio.apartment.utils;

/**
 * 应用配置
 */
public class AppConfig {

	/**
	 * 后台服务器地址：系统属性 apartment.webhost，默认指向本机
	 */
	public static String getWebhost() {
		return System.getProperty("apartment.webhost", "http://127.0.0.1:18080");
	}
}
