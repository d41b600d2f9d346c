/*
 * Builds a floor-grouped, sorted room list from a list of HouseBean and also records for each room
 * whether it has rent info. The constructor fills mData with one Room per houseID, then buckets
 * the rooms by floor. Each bucket is sorted by houseNum, and the floors are sorted ascending into
 * mQueue, which getGroupCount and getGroup then index. The fill step must run before the sort
 * step, because grouping reads only mData. The result is computed once and is not refreshed from
 * the source list afterwards.
 */
package com.dormerio.apartment.data;

import com.dormerio.apartment.beans.HouseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// 公寓签约 收租 开关门的房型列表
public class BossSignRoomListData {

    /**
     * Keyed by houseID; a duplicate ID keeps only the last bean's Room.
     */
    public HashMap<Integer, Room> mData = new HashMap<Integer, Room>();  // 房间、层数的映射数据  key 房间ID
    /**
     * Index is the group position; 0 is the lowest floor once the constructor has finished.
     */
    public ArrayList<Floor> mQueue = new ArrayList<Floor>();   // 已经排好序的楼层数据

    private ArrayList<HouseBean> mCommunitBeanData;

    public BossSignRoomListData(ArrayList<HouseBean> data) {
        mCommunitBeanData = data;
        fillOriginData();   // 填充原始数据
        sortFloorAndRoom(); // 对楼层排序
    }

    // 房间按楼层分组, 再对房号和楼层排序
    private void sortFloorAndRoom() {
        // A temporary map from floor number to its Floor, so each floor gets exactly one bucket.
        HashMap<Integer, Floor> floorList = new HashMap<Integer, Floor>();
        Iterator<Map.Entry<Integer, Room>> iterator = mData.entrySet().iterator();
        Map.Entry<Integer, Room> entry = null;
        Room child = null;
        Floor parent = null;
        while (iterator.hasNext()) {
            entry = iterator.next();
            child = entry.getValue();
            parent = floorList.get(child.floor);
            if (parent == null) {
                parent = new Floor();
                parent.floor = child.floor;
                // This replaces the list created by the field initializer with a fresh empty one.
                parent.houseList = new ArrayList<Room>();
                floorList.put(parent.floor, parent);
            }
            parent.houseList.add(child);
        }

        Iterator<Map.Entry<Integer, Floor>> iter = floorList.entrySet().iterator();
        Map.Entry<Integer, Floor> floorEntry = null;
        Floor floor = null;
        // Clearing keeps mQueue from holding duplicate floors if grouping runs again.
        mQueue.clear();
        while (iter.hasNext()) {
            floorEntry = iter.next();
            // Rooms are sorted inside each floor before the floor is queued; the floors themselves
            // are sorted after the loop.
            floor = floorEntry.getValue();
            // 排房号
            Collections.sort(floor.houseList, new SortByHouseNum());
            // 取楼层
            mQueue.add(floor);
        }
        // 排楼层
        Collections.sort(mQueue, new SortByHighNum());
    }

    public int getGroupCount() {
        return mQueue.size();
    }

    public Floor getGroup(int pos) {
        // Throws IndexOutOfBoundsException for a pos outside 0 to getGroupCount() - 1.
        return mQueue.get(pos);
    }

    // 填充原始数据
    private void fillOriginData() {
        ArrayList<HouseBean> houseBeanArrayList = mCommunitBeanData;
        for (int i = 0; i < houseBeanArrayList.size(); i++) {
            HouseBean bean = houseBeanArrayList.get(i);
            Room item = new Room();
            item.houseID = bean.houseID;
            item.houseNum = bean.houseNum;
            // A null or non-numeric houseHightNum makes parseInt throw NumberFormatException out
            // of the constructor.
            item.floor = Integer.parseInt(bean.houseHightNum);
            // A room is marked empty exactly when getValidureRentInfo() returns null; any non-null
            // value marks it occupied.
            if (bean.getValidureRentInfo() != null)
                item.isEmpty = false;
            else
                item.isEmpty = true;
            mData.put(bean.houseID, item);
        }
    }

    public static class Room {
        public int houseID;
        public int houseNum;
        public int floor;

        /**
         * Set only in fillOriginData and returned unchanged by isEmpty().
         */
        public boolean isEmpty;

        public String getHouseName() {
            return houseNum + " 房";
        }

        public boolean isEmpty() {
            return isEmpty;
        }
    }

    public class Floor {
        public ArrayList<Room> houseList = new ArrayList<Room>();
        public int floor;

        private String getFloorName() {
            return floor + " 层";
        }

        public String getGroupName() {
            return getFloorName();
        }
    }

    public static class SortByHouseNum implements Comparator {
        public int compare(Object o1, Object o2) {
            Room house1 = (Room) o1;
            Room house2 = (Room) o2;
            // Branch comparison avoids int overflow; ties return 0 and keep their prior order
            // under the stable Collections.sort.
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
            // Ascending floor order, so getGroup(0) is the lowest floor.
            if (floor1.floor > floor2.floor)
                return 1;
            else if (floor1.floor < floor2.floor)
                return -1;
            return 0;
        }
    }

}
