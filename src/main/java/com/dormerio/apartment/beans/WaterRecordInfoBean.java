/*
 * Plain holder for one community water statistics record, with every amount, cost and time kept as
 * a String.
 */
package com.dormerio.apartment.beans;

public class WaterRecordInfoBean {
    public String communityID;
    public String communityStatisticBOID;
    public String communityStatisticTime;
    public String communityWaterTotalAmount;
    public String communityWaterUseAmount;
    public String communityWaterCost;
    public String communityWaterUseStartTime;
    public String communityWaterUseEndTime;
}
