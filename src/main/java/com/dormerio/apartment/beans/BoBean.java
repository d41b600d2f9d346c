package com.dormerio.apartment.beans;

import java.util.ArrayList;

public class BoBean {

	/** bo真实姓名 */
	public String boTrueName;
	/** 证件编号 */
	public String boCertificateNum;
	/** 身份证号 */
	public String boIDCardNum;
	/** 身份证正面照 */
	public String boFrontIDCardImgPath;
	/** 身份证反面照 */
	public String boBackIDCardImgPath;
	/** bo权限有效期(UNIX 时间戳) */
	public long boValidTime;
	/** bo套餐最大公寓数 */
	public int boMaxHouseNum;
	/** bo实名验证状态 0待验证，1已验证，2已驳回 */
	public int boValidateStatus;
	/** bo验证不通过时的建议 */
	public String boAuditSuggestion;
	/** 1为禁用，则不返回 */
	public int boIsDisable;
	/** bo 登录ID */
	public int boID;
	/** bo 绑定银行卡 */
	public ArrayList<BoBankBean> boBank;

	/** bo 账户状态 */
	public int boStatus;
}
