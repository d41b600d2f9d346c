/*
 * Filters a house list in place, dropping each house whose getValidureRentInfo() returns null or
 * whose rent info has no main renter.
 */
package com.dormerio.apartment.utils;

import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.RentInfoBean;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 列表数据整理
 */
public class DataHandler {

	/**
	 * 去掉没有有效租约或租约中没有主租客的房间（租客列表只显示在租的房间）
	 */
	public static void removeInvalidData(ArrayList<HouseBean> houseList) {
		if (houseList == null) {
			return;
		}
		Iterator<HouseBean> it = houseList.iterator();
		while (it.hasNext()) {
			RentInfoBean rentInfo = it.next().getValidureRentInfo();
			if (rentInfo == null || rentInfo.getMainRenterInfo() == null) {
				// Removing through the iterator avoids a ConcurrentModificationException while
				// looping.
				it.remove();
			}
		}
	}
}
