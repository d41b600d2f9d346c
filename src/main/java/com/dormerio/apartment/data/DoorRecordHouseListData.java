/*
 * Groups the houses of a CommunityBean by floor number in a single pass, producing mFloorMap
 * (floor number to Floor) and mFloors (those floors sorted ascending, each with rooms sorted by
 * houseNum). The constructor and setData both run compute, which clears both collections first, so
 * setData fully replaces the previous grouping. Unlike a map keyed by houseID, every bean in
 * houseInfoList becomes its own Room, so duplicate IDs are kept. mFloors and the values of
 * mFloorMap are the same Floor objects.
 */
package com.dormerio.apartment.data;

import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 按楼层分组的公寓房间列表
 */
public class DoorRecordHouseListData {
    /**
     * Keyed by the parsed floor number; each value is the same Floor object that appears in
     * mFloors.
     */
    public HashMap<Integer, Floor> mFloorMap = new HashMap<Integer, DoorRecordHouseListData.Floor>();  // 楼层对应当前楼层下所有的房间数据
    public ArrayList<Floor> mFloors = new ArrayList<Floor>(); // 按楼层排序后的数组

    /**
     * Replaced on each setData; compute reads its houseInfoList, so neither it nor that list may
     * be null.
     */
    public CommunityBean mData;

    public DoorRecordHouseListData(CommunityBean data) {
        mData = data;

        compute();
    }

    public void setData(CommunityBean data) {
        mData = data;
        compute();
    }

    /**
     * Without the initial clear, a second setData would append each room again and add a second
     * copy of each floor to mFloors.
     */
    private void compute() {
        // 重新计算前清除旧数据
        mFloorMap.clear();
        mFloors.clear();
        // 楼层数据
        Floor destFloor = null;
        // 房子数据
        Room destHouse = null;
        ArrayList<HouseBean> houseBeanArrayList = mData.houseInfoList;
        for (int i = 0; i < houseBeanArrayList.size(); i++) {
            HouseBean house = houseBeanArrayList.get(i);
            // 填充房子数据
            destHouse = new Room();
            // A null or non-numeric houseHightNum throws NumberFormatException and leaves the
            // collections only partly rebuilt.
            int houseHightNum = Integer.parseInt(house.houseHightNum);
            destHouse.highNum = houseHightNum;
            destHouse.houseNum = house.houseNum;
            // houseID
            destHouse.houseID = house.houseID;

            // 检测房子所在的楼层
            destFloor = mFloorMap.get(houseHightNum);
            // The static Floor class has no list initializer, so a new Floor needs its houseList
            // created here; re-putting an existing Floor below just stores the same object again.
            if (destFloor == null) {
                destFloor = new Floor();
                destFloor.houseList = new ArrayList<DoorRecordHouseListData.Room>();
            }
            // 设置楼层数
            destFloor.floor = houseHightNum;
            // 房子数据添加到楼层的房间列表中
            destFloor.houseList.add(destHouse);
            // 楼层信息加入到楼层集合中
            mFloorMap.put(houseHightNum, destFloor);
        }
        // 楼层插入数组
        CommonUtils.debug("获得公寓楼层数 " + mFloorMap.size());
        Iterator<Map.Entry<Integer, Floor>> iterator = mFloorMap.entrySet().iterator();
        Map.Entry<Integer, Floor> entry = null;
        Floor item = null;
        while (iterator.hasNext()) {
            entry = iterator.next();
            item = entry.getValue();
            // 排序房子
            Collections.sort(item.houseList, new SortByHouseNum());
            // Floors are taken in HashMap order, so the sort after this loop is what gives
            // ascending floors.
            mFloors.add(item);
        }
        // 楼层排序
        Collections.sort(mFloors, new SortByHighNum());
    }

    // 房间数据
    public static class Room {
        /**
         * Holds the same parsed floor number as the owning Floor.floor.
         */
        public int highNum;
        // 房间ID
        public int houseID;
        // 房间号
        public int houseNum;
    }

    // 楼层数据
    public static class Floor {
        // 楼层号
        public int floor;
        // 该楼层房间列表
        public ArrayList<Room> houseList;
    }

    public static class SortByHouseNum implements Comparator {
        public int compare(Object o1, Object o2) {
            Room house1 = (Room) o1;
            Room house2 = (Room) o2;
            // Branches instead of subtraction avoid overflow; equal houseNum values return 0.
            if (house1.houseNum > house2.houseNum)
                return 1;
            else if (house1.houseNum < house2.houseNum)
                return -1;
            return 0;
        }
    }


    public static class SortByHighNum implements Comparator {
        public int compare(Object o1, Object o2) {
            Floor floor1 = (Floor) o1;
            Floor floor2 = (Floor) o2;
            // Ascending by floor; for example, floors 12, 3 and 7 end up in the order 3, 7, 12.
            if (floor1.floor > floor2.floor)
                return 1;
            else if (floor1.floor < floor2.floor)
                return -1;
            return 0;
        }
    }

}
