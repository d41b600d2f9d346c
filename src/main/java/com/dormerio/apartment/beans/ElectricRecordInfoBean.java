/*
 * Holds one community's electricity statistics, such as total and used amounts, cost and the usage
 * period, with every field, including ids and times, kept as a String.
 */
package com.dormerio.apartment.beans;

public class ElectricRecordInfoBean {
	public String communityStatisticBOID;
	public String communityID;
	public String communityElectricTotalAmount;
	public String communityElectricUseAmount;
	public String communityElectricCost;
	public String communityElectricUseStartTime;
	public String communityElectricUseEndTime;
	public String communityStatisticTime;
}
