/*
 * Renter verification fields read from JSON: name, ID card number and image paths, status, audit
 * note and validity time.
 */
package com.dormerio.apartment.beans;

public class MemberBaseInfoRenterBean {




    public String renterTrueName;
    public String renterIDCardNum;
    public String renterFrontIDCardImgPath;
    public String renterBackIDCardImgPath;
    public int renterStatus;
    public String renterAuditSuggestion;
    public int renterValidateStatus;
    public long renterValidTime;
    public int renterID;
    public int renterIsDisable;
}
