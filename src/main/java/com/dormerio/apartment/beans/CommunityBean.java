/*
 * Describes one residential community and its houses, stored by Sugar ORM and built from JSON by
 * Gson. newInstance parses a community and then runs initBean, which prepares each HouseBean and
 * counts free rooms; getFreeRoomCount and getInRate read that count. Certificate ids are kept as a
 * single comma-joined string. filteHasValiduredRendHouse trims houseInfoList in place so that only
 * houses with active rent records remain.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.dormerio.apartment.utils.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区信息
 */
public class CommunityBean extends SugarRecord implements Serializable {

	private static Gson gson = new Gson();

	@Expose
	public int communityID = 0;
	@Expose
	public int communityIsDisable;
	@Expose
	public int communityStatus;
	@Expose
	public int communityNodeID = -1;
	@Expose
	public long communitySubmitTime;
	@Expose
	public String communityName;
	@Expose
	public String communityShortName;
	@Expose
	public String communityCity;
	@Expose
	public String communityAddress = null;
	@Expose
	public String communityElectricUnitPrice;
	@Expose
	public String communityWaterUnitPrice;
	@Expose
	public String certificateAffixs = "";
	public String communityOtherChargePrice;
	@Expose
	public String communityOtherChargeDesc;
	@Expose
	public String communityPhone;
	@Expose
	public ArrayList<String> communityPicAffixs;
	public String picAffixs;
	public ArrayList<HouseBean> houseInfoList;

	private int freeRoom = 0;

	/**
	 * Empty ids are ignored; e.g. adding "a" and then "b" to an empty string yields "a,b".
	 */
	public void addCertificateId(String certificeId) {
		if (!AppHelper.isEmptyString(certificeId)) {
			if (!AppHelper.isEmptyString(certificateAffixs)) {
				certificateAffixs += ",";
			}
			certificateAffixs += certificeId;
		}
	}

	public String[] getCertificateId() {
		return AppHelper.split(certificateAffixs);
	}

	/**
	 * Returns the first picture entry, or null when there are no pictures.
	 */
	public String getThumb() {
		String result = null;
		if (communityPicAffixs != null
				&& communityPicAffixs.size() != 0) {
			result = communityPicAffixs.get(0);
		}
		return result;
	}

	/**
	 * Must run before getFreeRoomCount or getInRate; newInstance calls it right after parsing. A
	 * house counts as free when getHouseRealStatus() returns 2.
	 */
	private void initBean() {
		freeRoom = 0;
		if (!AppHelper.isEmptyCollection(houseInfoList)) {
			int count = houseInfoList.size();
			for (int i = 0; i < count; i++) {
				HouseBean bean = houseInfoList.get(i);
				bean.initBean();
				if (bean.getHouseRealStatus() == 2) {
					freeRoom++;
				}
			}
		}
	}

	public String getFreeRoomCount() {
		return Integer.toString(freeRoom);
	}

	/**
	 * Uses integer division, e.g. 10 houses with 3 free give 70 * 100 / 10 = "70%", and 3 houses
	 * with 1 free give 200 / 3 = "66%".
	 */
	public String getInRate() {
		String s = "0%";
		if (!AppHelper.isEmptyCollection(houseInfoList)) {
			int rate = ((houseInfoList.size() - freeRoom) * 100 / houseInfoList
					.size());
			s = Integer.toString(rate) + "%";
		}
		return s;
	}

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static CommunityBean newInstance(String jsonString) {
		CommunityBean bean = gson.fromJson(jsonString, CommunityBean.class);
		bean.initBean();
		return bean;
	}

	public static ArrayList<CommunityBean> newInstanceList(
			String jsonString) {
		ArrayList<CommunityBean> beanlist = new ArrayList<CommunityBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				CommunityBean bean = newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanlist;
	}
	
	/**
	 * 筛选出有住户的房源
	 */
	public void filteHasValiduredRendHouse(){
		if (houseInfoList == null) {
			houseInfoList = new ArrayList<HouseBean>();
		}
		
		HouseBean bean = null;
		int count = houseInfoList.size();
		// Walks from the end so that removing an entry does not shift the indices still to be
		// visited.
		for (int houseIndex = count - 1 ; houseIndex >= 0 ; houseIndex--) {
			bean = houseInfoList.get(houseIndex);
			if (bean.rentInfo == null) {
				houseInfoList.remove(houseIndex);
				continue;
			}
			ArrayList<RentInfoBean> rentInfoList = bean.rentInfo;
			boolean isRemoveHouse = false;
			if (rentInfoList == null || rentInfoList.size()==0) {
				houseInfoList.remove(houseIndex);
				continue;
			}
			// Assumes removal until at least one rent record has rentIsDisable equal to 0.
			isRemoveHouse = true;
			{
				RentInfoBean rentBean = null;
				int rentCount = rentInfoList.size();
				for (int rentIndex = rentCount - 1 ; rentIndex >= 0 ; rentIndex--) {
					rentBean = rentInfoList.get(rentIndex);
					if (rentBean.rentIsDisable == 0) {
						isRemoveHouse = false;
					} else {
						// Disabled rent records are removed from the house's own list, so the
						// HouseBean itself is changed, not only this community's list.
						rentInfoList.remove(rentIndex);
					}
				}
				if (isRemoveHouse) {
					houseInfoList.remove(houseIndex);
				}
			}
		}
	}

	public static class SortByCreateTime implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			CommunityBean c1 = (CommunityBean) o1;
			CommunityBean c2 = (CommunityBean) o2;

			// Orders communities by ascending communitySubmitTime; the raw Comparator casts both
			// arguments, so anything other than CommunityBean throws ClassCastException.
			return ((c1.communitySubmitTime > c2.communitySubmitTime) ? 1
					: ((c1.communitySubmitTime < c2.communitySubmitTime) ? -1: 0));
		}

	}
}
