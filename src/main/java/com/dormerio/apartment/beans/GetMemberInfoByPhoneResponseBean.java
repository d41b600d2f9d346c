/*
 * Member lookup response holding rcode, rmsg and a list of members, each with optional Bo and
 * Renter details. Every type here implements Serializable, so the whole object graph can be
 * written with Java serialization.
 */
package com.dormerio.apartment.beans;

import java.io.Serializable;
import java.util.List;

public class GetMemberInfoByPhoneResponseBean implements Serializable

{
	public String rcode;
	public String rmsg;
	public List<DataClass> data;
	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible class edits.
	 * Change it only when the layout becomes incompatible.
	 */
	private static final long serialVersionUID = -706111111111164481L;
	
	/**
	 * Every field type reachable from here must stay Serializable; otherwise writing the outer
	 * object fails with NotSerializableException.
	 */
	public static class DataClass implements Serializable {
		public String memberNickName;
		/**
		 * IDs mix types: memberID is an int, while boID and renterID are strings.
		 */
		public int memberID;
		public Bo bo;
		public String memberAddress;
		public String memberRegistTime;
		public String memberAvailablePD;
		public String memberFreezePD;
		public String memberSex;
		public String memberAvatar;
		public String memberPhone;
		public Renter renter;
		private static final long serialVersionUID = -7061122211164481L;
	}

	public static class Bo implements Serializable {
		private static final long serialVersionUID = -70611111115461L;
		public String boCertificateNum;
		public String boID;
		public String boIDCardNum;
		public String boTrueName;
		public String boStatus;
		public String boFrontIDCardImgPath;
		public String boIsDisable;
		public String boBackIDCardImgPath;
		public String boValidateStatus;
		public String boValidTime;
		public String boMaxHouseNum;
	}
	public static class Renter implements Serializable {
		private static final long serialVersionUID = -72311164481L;
		public String renterTrueName;
		public String renterID;
		public String renterIDCardNum;
		public String renterStatus;
		public String renterFrontIDCardImgPath;
		public String renterBackIDCardImgPath;
		public String renterIsDisable;
		public String renterValidateStatus;
		public String renterValidTime;
	}
}
