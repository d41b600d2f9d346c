/*
 * Holds a renter's identity, the paths of the ID card images, status and validation flags, a
 * validity time and an audit note. It has no behaviour of its own.
 */
package com.dormerio.apartment.beans;

public class RenterBean {
	
	public int renterID;
	public String renterTrueName;
	public String renterIDCardNum;
	public String renterFrontIDCardImgPath;
	public String renterBackIDCardImgPath;
	public int renterStatus;
	public int renterIsDisable;
	public int renterValidateStatus;
	public long renterValidTime;
	public String renterAuditSuggestion;
	
}
