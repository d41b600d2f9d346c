/*
 * Holds one numeric reading together with its creation time as a long.
 */
package com.dormerio.apartment.beans;

public class RecordInfoBean {
	
	public long createTime;
	public float recordValue;
	
}
