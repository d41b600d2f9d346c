/*
 * Request fields holding fixed versions and system values; timestamp is the creation time in
 * milliseconds, stored as text.
 */
package com.dormerio.apartment.mvc.global.model.bean.net;

public class NetBaseEntity {
	private String versions = "1";
	private int system = 1;
	private String timestamp = String.valueOf(System.currentTimeMillis());
	private String account_id;
	private String token;

}
