/*
 * Sugar ORM record holding one bill-search string saved for a member, read and written through
 * plain getters and setters.
 */
package com.dormerio.apartment.beans;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;

public class BossBillSearchHistoryBean extends SugarRecord {

	@Expose
	private int memberId;
	@Expose
	private String searchStr;
	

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

}
