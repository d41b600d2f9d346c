package com.dormerio.apartment.beans;

public class AgentBean {
	/** 代理公司ID */
	public int agentID = -1;
	/** 代理公司名称 */
	public String agentName;
	/** 手机号 */
	public String agentPhone;
	/** 地址 */
	public String agentAddress;
	/** UNIX 时间戳 登记时间 */
	public long agentRegistTime;
	/** 是否屏蔽 1是 */
	public int agentIsDisable;
}
