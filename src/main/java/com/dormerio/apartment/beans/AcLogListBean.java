/*
 * Holds one AC log entry: its category name and UNIX event time.
 */
package com.dormerio.apartment.beans;

public class AcLogListBean {
	/** AC操作记录的信息种类 */
	public String logCategoryName;
	/** UNIX时间戳，记录已开门/设备的状态变更的时间(并上传描述) */
	public long unlockingTime;
}
