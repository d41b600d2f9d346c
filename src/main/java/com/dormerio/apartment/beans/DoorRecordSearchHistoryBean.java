/*
 * Sugar ORM record for one door-record search saved per member, with searchType storing which kind
 * of search the string was used for, accessed through plain getters and setters.
 */
package com.dormerio.apartment.beans;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;

public class DoorRecordSearchHistoryBean extends SugarRecord {

	@Expose
	private int memberId;
	@Expose
	private String searchStr;
	/**
	 * The code gives no meaning to the values of searchType; callers decide which int stands for
	 * which search.
	 */
	@Expose
	private int searchType;

	public void setMemberID(int memberId) {
		this.memberId = memberId;
	}

	public int getMemberID() {
		return memberId;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	public String getSearchStr() {
		return searchStr;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public int getSearchType() {
		return searchType;
	}

}
