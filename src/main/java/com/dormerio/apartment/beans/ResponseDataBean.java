/*
 * Holds a result code, a message and an untyped data payload.
 */
package com.dormerio.apartment.beans;

public class ResponseDataBean {

	public String rcode;
	public String rmsg;
	public Object data;
}
