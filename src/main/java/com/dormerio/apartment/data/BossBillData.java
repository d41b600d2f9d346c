/*
 * Loads community house data into a local ORM table of BossBillDisplayBean rows and answers list
 * views by querying that table. Queries can filter by community and paid status, search text, and
 * order rows in one of three ways. The constructor wipes the table, then converts, saves and
 * indexes every house. Queries read only those rows, while single-house lookups and the
 * air-conditioning toggle use the in-memory map built in the same pass. Each query method clears
 * the caller's list and refills it, so the list passed in serves as the output.
 */
package com.dormerio.apartment.data;

import android.graphics.Color;

import com.orm.query.Select;
import com.dormerio.apartment.beans.BossBillCommunityBean;
import com.dormerio.apartment.beans.BossBillDisplayBean;
import com.dormerio.apartment.beans.HouseBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 老板账单房间排序的原始数据类<br>
 */
public class BossBillData {

    // 原始数据
    private ArrayList<BossBillCommunityBean> mOriginData;
    /**
     * In-memory index by houseId, filled alongside the table; a repeated houseId keeps the last
     * bean, while every row is still saved.
     */
    private HashMap<Integer, BossBillDisplayBean> mAllData = new HashMap<Integer, BossBillDisplayBean>();

    private static final int PAID_COLOR = Color.parseColor("#FF27EEE0"); // 已支付的显示颜色

    /**
     * 构造<br>
     * @param data 数据源
     */
    public BossBillData(ArrayList<BossBillCommunityBean> data) {
        mOriginData = data;
        fillHashData(); // 入库数据体
    }
    
    /**
     * A null source list throws inside the try and is reported as empty.
     */
    public boolean isEmpty() {
        try {
            if (mOriginData.isEmpty() == false)
                return false;
            else
                return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 将数据转换为需要的HashMap数据体并入库<br>
     */
    private void fillHashData() {
        // 将数据完全清空
        BossBillDisplayBean.deleteAll(BossBillDisplayBean.class);
        if (mOriginData != null) {
            for (int i=0; i< mOriginData.size(); i++ ) {
                BossBillCommunityBean communityBean = mOriginData.get(i);
                // houseInfo must be non-null for each community, or the loop throws and the
                // remaining houses are never stored.
                for (int j=0; j<communityBean.houseInfo.size(); j++) {
                    HouseBean houseBean = communityBean.houseInfo.get(j);
                    // 将具体的HouseBean进行转换并填入HashMap中
                    BossBillDisplayBean item = new BossBillDisplayBean();
                    item.originData = houseBean;
                    item.communityName = communityBean.communityName;
                    item.address = communityBean.communityAddress;
                    // 填写经营信息
                    item.handleData();
                    item.save();
                    mAllData.put(item.houseId, item);
                }
            }
        }
    }

    // 转义单引号，使值可安全放入SQL字符串字面量
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside a quoted literal; a null value
        // becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    public void getDefaultSortWithSearch(ArrayList<BossBillDisplayBean> res, ArrayList<String> filter, ArrayList<String> statusfilter, String searchStr) {
        // The term sits between percent wildcards, so a house number, renter name or phone
        // containing it anywhere matches. Example: "12" gives '%%12%%'.
        String search = "'%%" + escapeSql(searchStr) + "%%'";
        // The parentheses keep the OR group apart from the filter conditions appended after AND.
        String whereStr = "(house_num LIKE " + search + " OR renter_name LIKE " + search + " OR phone LIKE " + search + ") AND ";
        whereStr = whereStr + getWhere(filter, statusfilter);
        if (res != null) {
            res.clear();
            List<BossBillDisplayBean> list = Select.from(BossBillDisplayBean.class).where(whereStr).orderBy("community_name_pin_yin, house_num").list();
            for (int i=0; i<list.size(); i++) {
                res.add(list.get(i));
            }
        }
    }

    public void getMoneySortWithSearch(ArrayList<BossBillDisplayBean> res, ArrayList<String> filter, ArrayList<String> statusfilter, String searchStr) {
        String search = "'%%" + escapeSql(searchStr) + "%%'";
        String whereStr = "(house_num LIKE " + search + " OR renter_name LIKE " + search + " OR phone LIKE " + search + ") AND ";
        whereStr = whereStr + getWhere(filter, statusfilter);
        if (res != null) {
            res.clear();
            // Ascending by bill money, with ties broken by community pinyin and then house number;
            // the date variant below uses bill_time instead.
            List<BossBillDisplayBean> list = Select.from(BossBillDisplayBean.class).where(whereStr).orderBy("bill_money, community_name_pin_yin, house_num").list();
            for (int i=0; i<list.size(); i++) {
                res.add(list.get(i));
            }
        }
    }

    public void getBillDateSortWithSearch(ArrayList<BossBillDisplayBean> res, ArrayList<String> filter, ArrayList<String> statusfilter, String searchStr) {
        String search = "'%%" + escapeSql(searchStr) + "%%'";
        String whereStr = "(house_num LIKE " + search + " OR renter_name LIKE " + search + " OR phone LIKE " + search + ") AND ";
        whereStr = whereStr + getWhere(filter, statusfilter);
        if (res != null) {
            res.clear();
            List<BossBillDisplayBean> list = Select.from(BossBillDisplayBean.class).where(whereStr).orderBy("bill_time, community_name_pin_yin, house_num").list();
            for (int i=0; i<list.size(); i++) {
                res.add(list.get(i));
            }
        }
    }

    public void getDefaultSort(ArrayList<BossBillDisplayBean> res, ArrayList<String> filter, ArrayList<String> statusfilter) {
        if (res != null) {
            res.clear();
            List<BossBillDisplayBean> list = Select.from(BossBillDisplayBean.class).where(getWhere(filter, statusfilter)).orderBy("community_name_pin_yin, house_num").list();
            for (int i=0; i<list.size(); i++) {
                res.add(list.get(i));
            }
        }
    }

    public void getMoneySort(ArrayList<BossBillDisplayBean> res, ArrayList<String> filter, ArrayList<String> statusfilter) {
        if (res != null) {
            res.clear();
            List<BossBillDisplayBean> list = Select.from(BossBillDisplayBean.class).where(getWhere(filter, statusfilter)).orderBy("bill_money, community_name_pin_yin, house_num").list();
            for (int i=0; i<list.size(); i++) {
                res.add(list.get(i));
            }
        }
    }

    public void getBillDateSort(ArrayList<BossBillDisplayBean> res, ArrayList<String> filter, ArrayList<String> statusfilter) {
        if (res != null) {
            res.clear();
            List<BossBillDisplayBean> list = Select.from(BossBillDisplayBean.class).where(getWhere(filter, statusfilter)).orderBy("bill_time, community_name_pin_yin, house_num").list();
            for (int i=0; i<list.size(); i++) {
                res.add(list.get(i));
            }
        }
    }

    public String getWhere(ArrayList<String> filter, ArrayList<String> statusfilter) {
        // Example: communities [A, B] and statuses [1] give community_name in ('A','B')and
        // paid_status in ('1'). An empty list yields in (), which no row satisfies.
        String whereStr = "community_name in (";
        try {
            for (int i = 0; i<filter.size(); i++) {
                whereStr += ("'" + escapeSql(filter.get(i)) + "'");
                if (i < filter.size() - 1) {
                    whereStr += ",";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        whereStr += ")";

        String statusStr = "paid_status in (";
        try {
            for (int i = 0; i<statusfilter.size(); i++) {
                statusStr += ("'" + escapeSql(statusfilter.get(i)) + "'");
                if (i < statusfilter.size() - 1) {
                    statusStr += ",";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        statusStr += ")";

        return whereStr + "and " + statusStr;
    }
    
    public void getFilter(ArrayList<BossBillDisplayBean> res, ArrayList<String> filter, ArrayList<String> statusfilter) {
        // Builds the same condition as getWhere but without the try blocks, so a null list throws
        // here.
        String whereStr = "community_name in (";
        for (int i=0; i<filter.size(); i++) {
            whereStr += ("'" + escapeSql(filter.get(i)) + "'");
            if (i < filter.size() - 1) {
                whereStr += ",";
            }
        }
        whereStr += ")";

        String statusStr = "paid_status in (";
        for (int i=0; i<statusfilter.size(); i++) {
            statusStr += ("'" + escapeSql(statusfilter.get(i)) + "'");
            if (i < statusfilter.size() - 1) {
                statusStr += ",";
            }
        }
        statusStr += ")";
        whereStr += "and " + statusStr;

        if (res != null) {
            res.clear();
            List<BossBillDisplayBean> list = Select.from(BossBillDisplayBean.class).where(whereStr).orderBy("community_name_pin_yin, house_num").list();
            for (int i=0; i<list.size(); i++) {
                res.add(list.get(i));
            }
        }
    }

    public HouseBean getHouseBean(int houseID) {
        // Throws NullPointerException when houseID was never loaded, because the map lookup
        // returns null.
        return mAllData.get(houseID).originData;
    }

    public BossBillDisplayBean getHouseById(int houseID) {
        return mAllData.get(houseID);
    }

    /**
     * Search without filters: the OR conditions alone select matching rows from every community
     * and status.
     */
    public void search(ArrayList<BossBillDisplayBean> res, String searchStr) {
        String search = "'%%" + escapeSql(searchStr) + "%%'";
        String whereStr = "house_num LIKE " + search + " OR renter_name LIKE " + search + " OR phone LIKE " + search;
        if (res != null) {
            res.clear();
            List<BossBillDisplayBean> list = Select.from(BossBillDisplayBean.class).where(whereStr).orderBy("community_name_pin_yin, house_num").list();
            for (int i=0; i<list.size(); i++) {
                res.add(list.get(i));
            }
        }
    }
    
    /**
     * Writes the value to both the original HouseBean and the display bean, but saves only the
     * display row; an unknown houseID throws.
     */
    public void setAcEnable(int houseID, boolean ban) {
        mAllData.get(houseID).originData.acEnable = ban;
        BossBillDisplayBean item = mAllData.get(houseID);
        item.acEnable = ban;
        item.save();
    }

    /**
     * Orders by billMoney, smallest first, for in-memory sorting; arguments of another type fail
     * the cast with ClassCastException. Example: billMoney 5 against 3 returns 1.
     */
    public static class SortByMoney implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            BossBillDisplayBean house1 = (BossBillDisplayBean) o1;
            BossBillDisplayBean house2 = (BossBillDisplayBean) o2;
            return house1.billMoney > house2.billMoney ? 1 : (house1.billMoney < house2.billMoney ? -1 : 0);
        }
    }

    public static class SortByBillDate implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            BossBillDisplayBean house1 = (BossBillDisplayBean) o1;
            BossBillDisplayBean house2 = (BossBillDisplayBean) o2;

            // The same three-way comparison on billTime, earliest first.
            return house1.billTime > house2.billTime ? 1 : (house1.billTime < house2.billTime ? -1 : 0);
        }
    }

}
