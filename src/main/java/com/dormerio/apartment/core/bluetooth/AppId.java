/*
 * Splits a string id into type, device id, year, month and day parts by fixed character positions;
 * only the device id and the day have getters.
 */
package com.dormerio.apartment.core.bluetooth;

/**
 * 蓝牙门锁AppId类型
 *
 */

class AppId {
	public static final int APP_ID_TYPE_WBESERVER = 0x01;
	public static final int APP_ID_TYPE_DOOR =  0x02;
	public static final int APP_ID_TYPE_ROOM = 0x03;
	public static final int APP_ID_APP = 0x04;

	private String mType;
	private String mDeviceId;
	private String mYear;
	private String mMonth;
	private String mDay;
	
	/**
	 * Needs at least 16 characters: 0–1 type, 2–7 device id, 8–11 year, 12–13 month, 14–15 day. A
	 * shorter string throws StringIndexOutOfBoundsException, and null throws NullPointerException.
	 */
	public AppId(String stringAppId){
		mType = stringAppId.substring(0, 2);
		mDeviceId	= stringAppId.substring(2, 8);
		mYear 		= stringAppId.substring(8, 12);
		mMonth 		= stringAppId.substring(12, 14);
		mDay 		= stringAppId.substring(14, 16);
	}
	
	public String getDay(){
		return mDay;
	}
	
	public String getDeviceId(){
		return mDeviceId;
	}
	

	
	
}
