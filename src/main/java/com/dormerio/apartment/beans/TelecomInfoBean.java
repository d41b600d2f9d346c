/*
 * Plain data holder for one telecom service record of a house. It has account details, start, end
 * and add times, a status and a linked order. A telecomIsDisable value of 1 marks the record
 * closed.
 */
package com.dormerio.apartment.beans;

public class TelecomInfoBean {

    public int houseID;

    public String telecomCategory;

    public String telecomServiceDesc;

    public int telecomTimeLength;

    public String telecomAuditSuggestion;

    public String telecomAccount;

    public String telecomPassword;

    public long telecomStartTime;

    public long telecomEndTime;

    public int telecomStatus;

    public long telecomAddTime;

    // 是否关闭，1 为关闭
    public int telecomIsDisable;

    public int telecomOrderID;

    public OrderBean order;

}
