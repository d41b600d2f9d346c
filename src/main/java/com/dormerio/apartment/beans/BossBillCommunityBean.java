/*
 * Describes one apartment community with its houses, persisted through SugarRecord and parsed from
 * JSON by a shared Gson instance. newInstance parses the JSON and then runs initBean, which calls
 * initBean on every HouseBean and counts the free ones. getFreeRoomCount and getInRate read that
 * count, so beans built any other way report zero free rooms. filteHasValiduredRendHouse prunes
 * disabled rent records and houses in place, and certificate file IDs are kept as one comma-joined
 * string.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.dormerio.apartment.utils.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: BossBillCommunityBean
 * @Description: 用于展示公寓列表的实体类
 */
public class BossBillCommunityBean extends SugarRecord implements Serializable {

	/** 公寓名称 */
	@Expose
	public String communityName;
	/** 公寓简称 */
	@Expose
	public String communityShortName;
	/** 公寓所在城市 */
	@Expose
	public String communityCity;
	/** 联系地址 */
	@Expose
	public String communityAddress = null;
	/** 联系电话 */
	@Expose
	public String communityPhone;
	/** UNIX 时间戳 物业的提交时间 */
	@Expose
	public long communitySubmitTime;

	/** 默认为0,禁用为1 */
	@Expose
	public int communityIsDisable;
	/** 0 未实名验证; 1 管理员待审核；2 已验证;3 已驳回 */
	@Expose
	public int communityStatus;

	/** 公寓ID */
	@Expose
	public int communityID = 0;
	/** 水费单价 */
	@Expose
	public String communityWaterUnitPrice;
	/** 电费单价 */
	@Expose
	public String communityElectricUnitPrice;

	/** 公寓公摊费用说明 */
	@Expose
	public String communityOtherChargeDesc;
	/** 公寓公摊费用 */
	public String communityOtherChargePrice;

	/** 物业的其他照片文件id数组 */
	@Expose
	public ArrayList<String> communityPicAffixs;
	/** 公寓所有者的相关文件 */
	@Expose
	public String certificateAffixs = "";

	/** 公寓第一张照片id */
	public String picAffixs;

	/** 房屋信息 */
	public ArrayList<HouseBean> houseInfo;

	/** 空闲房间数 */
	private int freeRoom = 0;

	/**
	 * Static, so Gson leaves it out when serializing the bean.
	 */
	private static Gson gson = new Gson();

	/**
	 * 实例化数据
	 */
	private void initBean() {
		// Reset first, so that a freeRoom value read from JSON or an earlier count is not added
		// to.
		freeRoom = 0;
		if (!AppHelper.isEmptyCollection(houseInfo)) {
			int count = houseInfo.size();
			for (int i = 0; i < count; i++) {
				HouseBean bean = houseInfo.get(i);
				// initBean runs on each house before getHouseRealStatus is read from it.
				bean.initBean();
				// 2 表示房间空闲
				if (bean.getHouseRealStatus() == 2) {
					freeRoom++;
				}
			}
		}
	}

	public String toJsonString() {
		return gson.toJson(this);
	}

	/**
	 * 通过json字符串 生成实例
	 * 
	 * @param jsonString
	 *            json 格式的字符串
	 * @return
	 */
	public static BossBillCommunityBean newInstance(String jsonString) {
		BossBillCommunityBean bean = gson.fromJson(jsonString,
				BossBillCommunityBean.class);
		bean.initBean();
		return bean;
	}

	/**
	 * 通过json字符串数组 生成列表
	 * 
	 * @param jsonString
	 *            []格式的json 字符串
	 * @return
	 */
	public static ArrayList<BossBillCommunityBean> newInstanceList(
			String jsonString) {
		ArrayList<BossBillCommunityBean> beanlist = new ArrayList<BossBillCommunityBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				BossBillCommunityBean bean = BossBillCommunityBean
						.newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanlist;
	}

	/**
	 * Ignores an empty ID and adds a comma only when something is already stored. Example: "12"
	 * plus "15" gives "12,15".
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
	 * 获取第一张照片的文件id
	 * 
	 * @return
	 */
	public String getThumb() {
		// Null when there are no pictures, whether the list is null or empty.
		return (communityPicAffixs == null || communityPicAffixs.size() == 0) ? null
				: communityPicAffixs.get(0);
	}

	/**
	 * 获取该公寓的空闲的房间数
	 * 
	 * @return
	 */
	public String getFreeRoomCount() {
		return Integer.toString(freeRoom);
	}

	/**
	 * 获取入住率
	 * 
	 * @return
	 */
	public String getInRate() {
		String res;
		if (AppHelper.isEmptyCollection(houseInfo)) {
			res = "0%";
		} else {
			// Integer division truncates. Example: 7 houses with 2 free give (5 * 100) / 7 = 71,
			// so "71%". The empty check above keeps the size from being zero.
			int rate = (houseInfo.size() - freeRoom) * 100 / houseInfo.size();
			res = Integer.toString(rate) + "%";
		}
		return res;
	}

	/**
	 * Changes houseInfo and each house's rentInfo list in place, and leaves freeRoom as initBean
	 * counted it.
	 */
	public void filteHasValiduredRendHouse() {
		if (houseInfo == null) {
			houseInfo = new ArrayList<HouseBean>();
		}
		int count = houseInfo.size();
		boolean isRemoveHouse;
		// Walks backwards so that removing an index does not shift houses not yet visited.
		for (int houseIndex = count - 1; houseIndex >= 0; houseIndex--) {
			HouseBean bean = houseInfo.get(houseIndex);
			if (bean.rentInfo == null) {
				houseInfo.remove(houseIndex);
				continue;
			}
			ArrayList<RentInfoBean> rentInfoList = bean.rentInfo;
			if (rentInfoList == null || rentInfoList.size() == 0) {
				houseInfo.remove(houseIndex);
				continue;
			}
			int rentCount = rentInfoList.size();
			isRemoveHouse = true;

			// 去掉已禁用的出租记录，没有可用出租记录的房屋一并去掉
			for (int rentIndex = rentCount - 1; rentIndex >= 0; rentIndex--) {
				// Also walks backwards, and keeps a record only when rentIsDisable is 0. Example:
				// flags 1, 0, 1 leave the middle record and keep the house, while 1, 1 remove the
				// house.
				RentInfoBean rentBean = rentInfoList.get(rentIndex);
				if (rentBean.rentIsDisable == 0) {
					isRemoveHouse = false;
				} else {
					rentInfoList.remove(rentIndex);
				}
			}
			if (isRemoveHouse) {
				houseInfo.remove(houseIndex);
			}
		}
	}
}
