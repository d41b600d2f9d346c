/*
 * Turns a TelecomInfoListBean into a flat list for display. compute groups mData.houseInfo into
 * Floor objects keyed by the parsed houseHightNum, sorts rooms by houseNum within each floor and
 * the floors in ascending order, then writes one header entry per floor, followed by one HouseNet
 * per room, into mDisplayData. Each room entry gets its rent info, a status code from
 * getHouseStatus, and a flag on the floor's last room. compute only appends, so the constructor
 * runs it on fresh collections and setData clears both before recomputing.
 */
package com.dormerio.apartment.data;

import com.google.gson.Gson;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.beans.TelecomInfoBean;
import com.dormerio.apartment.beans.TelecomInfoListBean;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AgentNetHouseListData {

	public TelecomInfoListBean mData;
	public HashMap<Integer, Floor> mTotalData = new HashMap<Integer, Floor>();
	public ArrayList<HouseNet> mDisplayData = new ArrayList<HouseNet>();

	public AgentNetHouseListData(TelecomInfoListBean data) {
		this.mData = data;
		compute();
	}

	public void setData(TelecomInfoListBean data){
		this.mData = data;
		if (mTotalData != null) {
			mTotalData.clear();
		}
		if (mDisplayData != null) {
			mDisplayData.clear();
		}
		compute();
	}

	private void compute() {
		ArrayList<HouseBean> houseBeanArrayList = mData.houseInfo;

		if (mTotalData == null) {
			mTotalData = new HashMap<Integer, Floor>();
		}

		for (int i = 0; i < houseBeanArrayList.size(); i++) {
			HouseBean item = houseBeanArrayList.get(i);
			// A non-numeric houseHightNum throws NumberFormatException out of compute, and so out
			// of the constructor or setData.
			int key = Integer.parseInt(item.houseHightNum);

			// Rooms sharing a floor number go into one Floor, and a Floor is created only when a
			// room needs it, so no floor list is empty.
			Floor floor = mTotalData.get(key);

			if (floor == null) {
				floor = new Floor();
				floor.houseArrayList = new ArrayList<HouseBean>();
			}

			floor.floor = key;
			floor.houseArrayList.add(item);
			mTotalData.put(key, floor);
		}
		CommonUtils.debug("获得公寓楼层数 " + mTotalData.size());

		ArrayList<Floor> sortedTemp = new ArrayList<Floor>();

		// HashMap order is unspecified, so the floors are collected first and sorted below.
		Iterator<Map.Entry<Integer, Floor>> iterator = mTotalData.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Floor> entry = iterator.next();
			Floor item = entry.getValue();
			// Sorts in place, so the lists held in mTotalData end up sorted too.
			Collections.sort(item.houseArrayList, new SortByHouseNum());
			sortedTemp.add(item);
		}
		Collections.sort(sortedTemp, new SortByHighNum());

		if (mDisplayData == null) {
			mDisplayData = new ArrayList<HouseNet>();
		}

		for (int i = 0; i < sortedTemp.size(); i++) {
			Floor floor = sortedTemp.get(i);

			// floor
			HouseNet floorItem = new HouseNet();
			floorItem.isFloor = true;
			// Reads the first room, which always exists because floors are created only when a
			// room is added; the value equals floor.floor.
			floorItem.highNum = Integer.parseInt(floor.houseArrayList.get(0).houseHightNum);
			mDisplayData.add(floorItem);

			for (int j = 0; j < floor.houseArrayList.size(); j++) {
				HouseNet houseItem = new HouseNet();
				houseItem.isFloor = false;
				
				// A throw here is logged and leaves rent null; the entry is still added.
				try{
					houseItem.rent = floor.houseArrayList.get(j).getValidureRentInfo();
				}catch (Exception e){
					e.printStackTrace();
				}
				houseItem.houseNum = floor.houseArrayList.get(j).houseNum;
				houseItem.status = getHouseStatus(floor.houseArrayList.get(j), houseItem);

				// True only when j == size - 1, e.g. j = 2 of 3 rooms.
				if (floor.houseArrayList.size() - j == 1) {
					houseItem.isLastRoomOfFloor = true;
				}

				mDisplayData.add(houseItem);
			}
		}

	}

	/**
	 * Codes: 5 when there is no valid rent info; otherwise the code starts at 4 and each renter's
	 * first telecom entry may lower it, with the lowest winning. 1 means enabled and ending within
	 * four days or already ended; 2 means disabled and ended no more than four days ago or ending
	 * later; 3 means enabled with more than four days left; 4 means no telecom, or disabled for
	 * over four days. E.g. renters giving 3 and 1 yield 1.
	 */
	private int getHouseStatus(HouseBean houseBean, HouseNet houseItem) {
		RentInfoBean rentInfoBean = houseBean.getValidureRentInfo();
		int javaStatusCode;
		if (rentInfoBean == null) {
			javaStatusCode = 5;
		} else {
			ArrayList<RenterInfoBean> renters = rentInfoBean.renterInfo;
			javaStatusCode = 4;
			// Starting point so that the smallest telecomEndTime among status-1 renters is kept;
			// houseItem.time formats that earliest end.
			long nearlyExpiredTime = 9999999999l;

			for (int i = 0; i < renters.size(); i++) {

				ArrayList<TelecomInfoBean> telecomInfoBeanArrayList = renters.get(i).telecomInfo;
				if (telecomInfoBeanArrayList == null || telecomInfoBeanArrayList.isEmpty()) {
					if (javaStatusCode >= 4) {
						javaStatusCode = 4;
					}
					continue;
				}

				// Only the first telecom entry of each renter is considered.
				TelecomInfoBean telecomInfoBean = renters.get(i).telecomInfo.get(0);
				if (telecomInfoBean == null) {
					if (javaStatusCode >= 4) {
						javaStatusCode = 4;
					}
					continue;
				}

				// 345600 seconds = 4 days
				if (telecomInfoBean.telecomIsDisable == 0) {
					// E.g. 400000 seconds left exceeds 345600 and gives 3; 100000 left, or a
					// negative gap for a service that has already ended, gives 1.
					if (telecomInfoBean.telecomEndTime - CommonUtils.getDayTimestampSecond(new Date()) > 345600L) {
						if (javaStatusCode >= 3) {
							javaStatusCode = 3;
						}
					} else {
						// 1 is the lowest code, so assigning it unconditionally still follows the
						// lowest-wins rule.
						javaStatusCode = 1;

						if (nearlyExpiredTime > telecomInfoBean.telecomEndTime) {
							nearlyExpiredTime = telecomInfoBean.telecomEndTime;
						}
						houseItem.time = AppHelper.formatDate("" + nearlyExpiredTime);
					}
				} else {
					// An end more than four days ago gives 4; a more recent or future end gives 2.
					if (CommonUtils.getDayTimestampSecond(new Date()) - telecomInfoBean.telecomEndTime > 345600L) {
						if (javaStatusCode >= 4) {
							javaStatusCode = 4;
						}
					} else {
						if (javaStatusCode >= 2) {
							javaStatusCode = 2;
						}
					}
				}
			}
		}

		return javaStatusCode;
	}

	public static class Floor {
		public int floor;
		public ArrayList<HouseBean> houseArrayList;
	}

	public static class SortByHighNum implements Comparator {
		public int compare(Object o1, Object o2) {
			Floor s1 = (Floor) o1;
			Floor s2 = (Floor) o2;

			// Ascending by floor number.
			return (s1.floor > s2.floor) ? 1 : ((s1.floor < s2.floor) ? -1 : 0);
		}
	}

	public static class SortByHouseNum implements Comparator {
		public int compare(Object o1, Object o2) {
			HouseBean s1 = (HouseBean) o1;
			HouseBean s2 = (HouseBean) o2;

			// Ascending by houseNum; equal numbers compare as 0, and Collections.sort is stable,
			// so such rooms keep their input order.
			return (s1.houseNum > s2.houseNum) ? 1 : ((s1.houseNum < s2.houseNum) ? -1 : 0);
		}
	}

	/**
	 * One display row: either a floor header (isFloor, highNum) or a room (houseNum, status, rent,
	 * time, isLastRoomOfFloor).
	 */
	public static class HouseNet {
		public int status;
		public boolean isFloor;
		public boolean isLastRoomOfFloor;
		public int highNum;
		public int houseNum;
		public String time;

		public RentInfoBean rent;

		/**
		 * Shared Gson; Gson leaves static fields out by default, so the JSON holds only the row
		 * fields.
		 */
		private static Gson gson = new Gson();

		public String toJsonString(){
			return gson.toJson(this);
		}

		/**
		 * Inverse of toJsonString.
		 */
		public static HouseNet newInstance(String jsonString) {
			HouseNet bean = gson.fromJson(jsonString, HouseNet.class);
			return bean;
		}
	}

}
