package com.dormerio.apartment.beans;

public class BankBean {

	/** 开户银行 */
	public String bank_name;
	/** 银行账号 */
	public String bank_num;
	/** 开户人 */
	public String bank_account_name;
	/** 开户地址 */
	public String bank_addr;
	/** 1为禁用，则不返回 */
	public int is_disable;
	/** 商家银行卡id */
	public int mb_list_id;

}
