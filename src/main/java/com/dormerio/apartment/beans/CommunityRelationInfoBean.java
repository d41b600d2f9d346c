/*
 * Plain holder linking a house to a community and an owner record, with creation time, disable
 * time and a disabled flag.
 */
package com.dormerio.apartment.beans;

public class CommunityRelationInfoBean {
	/**
	 * community id
	 */
	public int houseCommunityID;
	/**
	 * house bo id
	 */
	public int houseBOID;
	public long houseRelationCreateTime;
	public long houseRelationDisableTime;
	public int houseRelationIsDisable;
}
