package com.dormerio.apartment.beans;

public class BoBankBean {

	/** 开户银行 */
	public String bankName;
	/** 银行账号 */
	public String bankNum;
	/** 开户人 */
	public String bankAccountName;
	/** 开户地址 */
	public String bankAddr;
	/** 1为启用,则不返回 */
	public int bankStatus;
	/** bo的银行卡添加时间 */
	public String bankAddTime;
}
