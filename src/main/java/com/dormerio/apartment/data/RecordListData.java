/*
 * Builds grouped meter-reading lists for a set of houses. setData copies each HouseBean into a
 * HouseRecord keyed by houseID in mData, taking electric or water readings by type. It then groups
 * those records into houseRecordList by floor or by bill time, sorting each group's houses by
 * house number and the groups by their key. mSortType is set by whichever sort ran last and
 * decides the label getGroupName shows. getGroupCount and getGroup expose the groups by index, and
 * setCurRecord edits a reading in place.
 */
package com.dormerio.apartment.data;

import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class RecordListData {

	/**
	 * One house's previous and current readings plus its floor and bill time, copied from a
	 * HouseBean; rentRecordID stays -1 when the house has no valid rent info.
	 */
	public static class HouseRecord{
		public int houseID;

		public int houseNum;

		public int rentRecordID = -1;

		public String getHouseName() {
			return houseNum + " 房";
		}

		public float lastRecord;
		public float curRecord;

		public String getLastRecord() {
			return CommonUtils.formatRecord(lastRecord);
		}
		public String getCurRecord() {
			return CommonUtils.formatRecord(curRecord);
		}
		public long  billTime;

		public int floor;

	}

	/**
	 * Non-static so getGroupName can read the enclosing mSortType; the sort that builds a group
	 * sets either floor or billTime, and the other stays 0.
	 */
	public class HouseRecordByFloorOrBillTime{
		public int floor;
		public long billTime;
		public ArrayList<HouseRecord> houseList = new ArrayList<HouseRecord>();

		private String getFloorName(){
			return floor + " 层";
		}

		private String getBillDate() {
			return billTime >= 253402185600L ? "未入住" : AppHelper.formatDate(Long.toString(billTime));
		}

		/**
		 * Feeds SortByBillDayOfMonth: the sentinel bill time maps to 32, one past any real day, so
		 * unoccupied groups sort after days 1 to 31.
		 */
		private int getDayOfMonth() {
			int day;
			if (billTime >= 253402185600L){
				day = 32;
			}else {
				Calendar mCalendar = Calendar.getInstance();
				// billTime holds seconds while Calendar expects milliseconds, hence the multiply;
				// the day comes from the device's default time zone.
				mCalendar.setTimeInMillis(billTime * 1000);
				day = mCalendar.get(Calendar.DAY_OF_MONTH);
			}
			return day;
		}

		private String getBillMonthDay() {
			if (billTime >= 253402185600L) {
				return "未入住";
			} else {
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(billTime * 1000);
				int curDay = mCalendar.get(Calendar.DAY_OF_MONTH);
				return curDay + " 号";
			}
		}

		/**
		 * The label follows the sort that ran last: "N 层" after sortByFloor, and "N 号" or the
		 * not-moved-in text after either bill-time sort.
		 */
		public String getGroupName() {
			String res = "";
			switch (mSortType) {
			case SORT_BY_FLOOR:
				res = getFloorName();
				break;

			case SORT_BY_BILL_TIME:
				res = getBillMonthDay();
				break;
			}
			return res;
		}
	}

	public RecordListData(ArrayList<HouseBean> data, int type, int sortType) {
		setData(data, type, sortType);
	}

	/**
	 * mData is cleared and refilled before grouping, so records from an earlier call don't linger;
	 * an unknown sortType leaves houseRecordList as the previous sort built it.
	 */
	public void setData(ArrayList<HouseBean> communitBeanData, int type, int sortType) {
		mCommunitBeanData = communitBeanData;
		mType = type;
		mData.clear();
		fillOriginData();
		switch (sortType) {
		case SORT_BY_FLOOR:
			sortByFloor();
			break;

		case SORT_BY_BILL_TIME:
			sortByBillTime();
			break;
		}
	}

	public void setCurRecord(int houseID, String record){
		try {
			// Groups hold these same HouseRecord objects, so the change shows without regrouping.
			// Empty text becomes 0; unparsable text, a null record or a houseID not in mData
			// throws, is only logged, and leaves the value unchanged.
			mData.get(houseID).curRecord = record.isEmpty() ? 0 : Float.parseFloat(record);
		} catch (Exception e) {
			CommonUtils.debug("写入记录错误！！！请检查程序");
			e.printStackTrace();
		}
	}

	private void fillOriginData() {
		ArrayList<HouseBean> houseBeanArrayList = mCommunitBeanData;
		for (int i=0; i<houseBeanArrayList.size(); i++){
			HouseBean houseBean = houseBeanArrayList.get(i);

			HouseRecord houseRecord = new HouseRecord();

			houseRecord.houseID = houseBean.houseID;
			houseRecord.houseNum = houseBean.houseNum;

			RentInfoBean rentInfoBean = houseBean.getValidureRentInfo();
			if (rentInfoBean != null){
				houseRecord.rentRecordID = rentInfoBean.rentRecordID;
			}

			// 5001 takes electric readings and 5002 water readings; any other type leaves both at
			// 0.
			switch (mType) {
			case 5001:
				houseRecord.lastRecord = houseBean.preElectricRecord;
				houseRecord.curRecord = houseBean.curElectricRecord;
				break;
			case 5002:
				houseRecord.lastRecord = houseBean.preWaterRecord;
				houseRecord.curRecord = houseBean.curWaterRecord;
				break;
			}

			// houseHightNum must be a decimal integer string, or parseInt throws out of setData
			// and the fill stops partway.
			houseRecord.floor = Integer.parseInt(houseBean.houseHightNum);
			// Houses without a valid rent get a far-future bill time so they sort last
			if (rentInfoBean == null) {
				// This writes the sentinel into the caller's HouseBean as well, not only into the
				// record.
				houseBean.billTime = 253402185600L;
			}
			houseRecord.billTime = houseBean.billTime;


			// Keyed by houseID, so a later bean with the same ID replaces the earlier record.
			mData.put(houseBean.houseID, houseRecord);
		}
	}

	public static final int SORT_BY_FLOOR = 1001;
	public static final int SORT_BY_BILL_TIME = 1002;

	public int mType = 5001;
	private ArrayList<HouseBean> mCommunitBeanData;
	private int mSortType = SORT_BY_FLOOR;

	public HashMap<Integer, HouseRecord> mData = new HashMap<>();
	public ArrayList<HouseRecordByFloorOrBillTime> houseRecordList = new ArrayList<>();

	/**
	 * Groups through a temporary floor map, then sorts houses within each group and finally the
	 * groups; e.g. houses 302 on floor 3 and 102, 101 on floor 1 give groups floor 1 [101, 102]
	 * then floor 3 [302].
	 */
	public void sortByFloor(){
		mSortType = SORT_BY_FLOOR;
		houseRecordList.clear();
		HashMap<Integer, HouseRecordByFloorOrBillTime> mFloorList = new HashMap<>();
		for (HashMap.Entry<Integer, HouseRecord> entry : mData.entrySet()){
			HouseRecord houseRecord = entry.getValue();
			HouseRecordByFloorOrBillTime houseRecordListByFloor = mFloorList.get(houseRecord.floor);
			if (houseRecordListByFloor == null){
				houseRecordListByFloor = new HouseRecordByFloorOrBillTime();
				houseRecordListByFloor.floor = houseRecord.floor;
				mFloorList.put(houseRecordListByFloor.floor, houseRecordListByFloor);
			}
			houseRecordListByFloor.houseList.add(houseRecord);
		}
		for (HashMap.Entry<Integer, HouseRecordByFloorOrBillTime> entry : mFloorList.entrySet()){
			HouseRecordByFloorOrBillTime houseRecordByFloor = entry.getValue();
			houseRecordList.add(houseRecordByFloor);
			Collections.sort(houseRecordByFloor.houseList, new SortByHouseNum());
		}

		Collections.sort(houseRecordList, new SortByHighNum());
	}

	/**
	 * Same grouping but keyed by exact billTime, with groups in ascending time, so the sentinel
	 * group of unoccupied houses comes last.
	 */
	public void sortByBillTime(){
		mSortType = SORT_BY_BILL_TIME;
		houseRecordList.clear();
		HashMap<Long, HouseRecordByFloorOrBillTime> mBillList = new HashMap<Long, HouseRecordByFloorOrBillTime>();
		for (HashMap.Entry<Integer, HouseRecord> entry : mData.entrySet()){
			HouseRecord houseRecord = entry.getValue();
			HouseRecordByFloorOrBillTime houseRecordList = mBillList.get(houseRecord.billTime);
			if (houseRecordList == null){
				houseRecordList = new HouseRecordByFloorOrBillTime();
				houseRecordList.billTime = houseRecord.billTime;
				mBillList.put(houseRecordList.billTime, houseRecordList);
			}
			houseRecordList.houseList.add(houseRecord);
		}
		for (HashMap.Entry<Long, HouseRecordByFloorOrBillTime> entry : mBillList.entrySet()){
			HouseRecordByFloorOrBillTime houseRecordList = entry.getValue();
			this.houseRecordList.add(houseRecordList);
			Collections.sort(houseRecordList.houseList, new SortByHouseNum());
		}
		Collections.sort(houseRecordList, new SortByBillTime());
	}

	/**
	 * Groups by exact billTime like sortByBillTime but orders groups by day of month, so bills on
	 * the 5th of different months sit next to each other as separate groups; it sets
	 * SORT_BY_BILL_TIME, so labels show the day.
	 */
	public void sortByMonthDay() {
		mSortType = SORT_BY_BILL_TIME;
		this.houseRecordList.clear();
		HashMap<Long, HouseRecordByFloorOrBillTime> mBillList = new HashMap<Long, HouseRecordByFloorOrBillTime>();
		for (HashMap.Entry<Integer, HouseRecord> entry : this.mData
				.entrySet()) {
			HouseRecord houseRecord = entry.getValue();
			HouseRecordByFloorOrBillTime houseRecordList = mBillList
					.get(Long.valueOf(houseRecord.billTime));
			if (houseRecordList == null) {
				houseRecordList = new HouseRecordByFloorOrBillTime();
				houseRecordList.billTime = houseRecord.billTime;
				mBillList.put(Long.valueOf(houseRecordList.billTime),
						houseRecordList);
			}
			houseRecordList.houseList.add(houseRecord);
		}
		for (HashMap.Entry<Long, HouseRecordByFloorOrBillTime> entry : mBillList
				.entrySet()) {
			HouseRecordByFloorOrBillTime houseRecordList = entry.getValue();
			this.houseRecordList.add(houseRecordList);
			Collections.sort(houseRecordList.houseList, new SortByHouseNum());
		}
		Collections.sort(this.houseRecordList, new SortByBillDayOfMonth());
	}


	public int getGroupCount() {
		return houseRecordList.size();
	}

	public HouseRecordByFloorOrBillTime getGroup(int groupPosition) {
		return houseRecordList.get(groupPosition);
	}

	/**
	 * Compares int house numbers; Collections.sort is stable, so equal numbers keep the map's
	 * iteration order.
	 */
	public static class SortByHouseNum implements Comparator {
		public int compare(Object obj1, Object obj2) {
			HouseRecord o1 = (HouseRecord) obj1;
			HouseRecord o2 = (HouseRecord) obj2;
			return o1.houseNum > o2.houseNum ? 1 : o1.houseNum < o2.houseNum ? -1 : 0;
		}
	}

	public static class SortByHighNum implements Comparator {
		public int compare(Object obj1, Object obj2) {
			HouseRecordByFloorOrBillTime o1 = (HouseRecordByFloorOrBillTime) obj1;
			HouseRecordByFloorOrBillTime o2 = (HouseRecordByFloorOrBillTime) obj2;
			return o1.floor > o2.floor ? 1 : o1.floor < o2.floor ? -1 : 0;
		}
	}

	public static class SortByBillTime implements Comparator {
		public int compare(Object obj1, Object obj2) {
			HouseRecordByFloorOrBillTime o1 = (HouseRecordByFloorOrBillTime) obj1;
			HouseRecordByFloorOrBillTime o2 = (HouseRecordByFloorOrBillTime) obj2;
			return o1.billTime > o2.billTime ? 1 : o1.billTime < o2.billTime ? -1 : 0;
		}
	}
	public static class SortByBillDayOfMonth implements Comparator {
		public int compare(Object obj1, Object obj2) {
			RecordListData.HouseRecordByFloorOrBillTime o1 = (RecordListData.HouseRecordByFloorOrBillTime) obj1;
			RecordListData.HouseRecordByFloorOrBillTime o2 = (RecordListData.HouseRecordByFloorOrBillTime) obj2;
			return o1.getDayOfMonth() > o2.getDayOfMonth() ? 1 : o1.getDayOfMonth() < o2.getDayOfMonth() ? -1 : 0;
		}
	}
}
