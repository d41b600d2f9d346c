/*
 * Aggregates a community charge response into money totals, counts and flags for a rental business
 * summary. The constructor and setData store the bean and run calculate, which picks one of two
 * paths by data.hasBill. Without bills, rent and other charges come from each renting room's
 * listed prices and utility costs come from meter records. With bills, rooms without a bill or not
 * renting are removed from the bean's own list, and every cost comes from bill order amounts. Both
 * paths use the public fields as accumulators, then derive mTotal and the unpaid counts; the
 * result can be round-tripped through Gson JSON.
 */
package com.dormerio.apartment.data;

import com.google.gson.Gson;
import com.dormerio.apartment.beans.BillOrderBean;
import com.dormerio.apartment.beans.GetCommunityChargeInfoBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.utils.BigFloat;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 本地账单信息<br>
 */
public class BillInfo {

    /**
     * Set when at least one counted room has an electricity record with a non-null cost, so
     * callers can tell whether any meter data was seen.
     */
    public boolean mHasElecRecord = false;

    /**
     * Counted rooms without a completed electricity bill, derived as mRoomCount minus mElecPaid;
     * mWaterNotPaid is derived the same way for water.
     */
    public int mElecNotPaid;
    public int mWaterNotPaid;
    /**
     * Sum of renter list sizes taken from each room's first active rent record;
     * mReadyOverRoomCount counts rooms whose active record CommonUtils.isExpiredSoon reports.
     */
    public int mRenterCount;
    public int mRoomCount;
    public int mReadyOverRoomCount;

    /**
     * In order: summed usage (electricUseAmount), summed meter readings (electricTotalAmount) and
     * summed cost; the water fields below follow the same pattern.
     */
    public float mElecTotal;
    public float mElecRead;
    public float mElecTotalCost;

    public boolean mHasWaterRecord = false;
    public int mElecPaid;
    public int mWaterPaid;
    
    public float mWaterTotal;
    public float mWaterRead;
    public float mWaterTotalCost;

    public float mRentTotalCost;
    /**
     * Outstanding amount: both paths add the amounts of unpaid bill orders, and the no-bill path
     * also adds each room's rent, other charge and utility record costs.
     */
    public float mDueInTotal;
    /**
     * Sum of the electricity, water, rent and other cost totals, computed once after the room
     * loop.
     */
    public float mTotal;
    public float mOtherTotalCost;

    public String mOtherDetail;
    /**
     * Source bean; the bill path filters its chargeInfo list in place, so the caller's bean is
     * changed too.
     */
    public GetCommunityChargeInfoBean mBill;

    /**
     * Copied from data.hasBill and used to choose which calculate path runs.
     */
    public boolean mHasBill = false;

    /**
     * Computes immediately; a null bean or a missing data or chargeInfo leaves every field at its
     * default.
     */
    public BillInfo(GetCommunityChargeInfoBean bill) {
        mBill = bill;
        calculate();
    }

    /**
     * resetValues must run before calculate because both paths only add to the accumulators;
     * without it the old totals would be stacked onto the new ones.
     */
    public void setData(GetCommunityChargeInfoBean bill) {
        mBill = bill;
        resetValues();
        calculate(); // 计算值
    }

    private void resetValues() {
        mHasElecRecord = false;
        mHasWaterRecord = false;
        mHasBill = false;
        mElecNotPaid = mWaterNotPaid = mRenterCount = mRoomCount = mReadyOverRoomCount = 0;
        mElecPaid = mWaterPaid = 0;
        mElecTotal = mElecRead = mElecTotalCost = 0f;
        mWaterTotal = mWaterRead = mWaterTotalCost = 0f;
        mRentTotalCost = mDueInTotal = mTotal = mOtherTotalCost = 0f;
        mOtherDetail = null;
    }

    /**
     * 计算各种收费的累加动作<br>
     */
    private void calculate() {
        // Nothing to add up: fields keep their reset or default values and mHasBill stays false.
        if (mBill == null || mBill.data == null || mBill.data.chargeInfo == null) {
            return;
        }
        mHasBill = mBill.data.hasBill;
        if (mHasBill) { // 只有账单数据才新的逻辑来算
    	    calculateRealBill();
        } else {
            ArrayList<GetCommunityChargeInfoBean.ChargeInfo> chargeInfo = mBill.data.chargeInfo;
            if (!chargeInfo.isEmpty()) {
                // The other-charge description is taken from the first room only, whatever that
                // room's status.
                mOtherDetail = chargeInfo.get(0).houseOtherChargeDesc;
            }
            for (int i = 0; i < chargeInfo.size(); i++) {
                // Only rooms with houseStatus "1" are counted; other rooms add nothing, not even
                // to mRoomCount.
                if ("1".equals(chargeInfo.get(i).houseStatus)) { // 代表是可以算钱的对象
                    // NOTE:此处要累加其下房间的费用
                    mRoomCount++;
                    // houseMonthRent and houseOtherChargePrice are parsed without a null check, so
                    // each counted room needs numeric strings here or strToFloat throws.
                    mRentTotalCost = (float) BigFloat.add(mRentTotalCost, strToFloat(chargeInfo
                            .get(i).houseMonthRent));
                    mDueInTotal = (float) BigFloat.add(mDueInTotal, strToFloat(chargeInfo.get(i).houseMonthRent));
                    mOtherTotalCost = (float) BigFloat.add(mOtherTotalCost,
                            strToFloat(chargeInfo.get(i).houseOtherChargePrice));
                    mDueInTotal = (float) BigFloat.add(mDueInTotal, strToFloat(chargeInfo
                            .get(i).houseOtherChargePrice));
                    
                    // A room without charge details still counts, and its rent and other charge
                    // stay in the totals. It adds no utility, payment or renter data, so it ends
                    // up in both unpaid counts.
                    if (chargeInfo.get(i).houseChargeInfo == null) {
                        continue;
                    }
                    // 统计代收水电费
                    GetCommunityChargeInfoBean.RecordInfo info = chargeInfo.get(i).houseChargeInfo.recordInfo;
                    if (info != null) {
                        GetCommunityChargeInfoBean.ElectricRecord elecRecord = info.electricRecord;
                        if (elecRecord != null) {
                            if (elecRecord.electricCost != null) {
                                mHasElecRecord = true;
                                mElecTotalCost = (float) BigFloat.add(mElecTotalCost,
                                        strToFloat(elecRecord.electricCost));
                                mDueInTotal = (float) BigFloat.add(mDueInTotal, strToFloat(elecRecord.electricCost));
                            }
                            if (elecRecord.electricUseAmount != null) {
                                mElecTotal = (float) BigFloat.add(mElecTotal,
                                        strToFloat(elecRecord.electricUseAmount));
                            }
                            if (elecRecord.electricTotalAmount != null) {
                                mElecRead = (float) BigFloat.add(mElecRead,
                                        strToFloat(elecRecord.electricTotalAmount));
                            }
                        }
                        GetCommunityChargeInfoBean.WaterRecord waterRecord = info.waterRecord;
                        if (waterRecord != null) {
                            if (waterRecord.waterCost != null) {
                                mHasWaterRecord = true;
                                mWaterTotalCost = (float) BigFloat.add(mWaterTotalCost,
                                        strToFloat(waterRecord.waterCost));
                                mDueInTotal = (float) BigFloat.add(mDueInTotal, strToFloat(waterRecord.waterCost));
                            }
                            if (waterRecord.waterUseAmount != null) {
                                mWaterTotal = (float) BigFloat.add(mWaterTotal,
                                        strToFloat(waterRecord.waterUseAmount));
                            }
                            if (waterRecord.waterTotalAmount != null) {
                                mWaterRead = (float) BigFloat.add(mWaterRead,
                                        strToFloat(waterRecord.waterTotalAmount));
                            }
                        }
                    }
                    // 判断水电费是否支付了
                    GetCommunityChargeInfoBean.BillInfo billInfo = chargeInfo.get(i).houseChargeInfo.billInfo;
                    if (billInfo != null) {
                        BillOrderBean elecBill = billInfo.electricBill;
                        if (elecBill != null) {
                            // An unpaid bill's orderGoodsAmount is added to mDueInTotal on top of
                            // the record cost added earlier; a completed bill only increments
                            // mElecPaid.
                            if (elecBill.isPayBillComplete()) {
                                mElecPaid++;
                            } else {
                                mDueInTotal = (float) BigFloat.add(mDueInTotal, strToFloat(elecBill.orderGoodsAmount));
                            }
                        }
                        BillOrderBean waterBill = billInfo.waterBill;
                        if (waterBill != null) {
                            if (waterBill.isPayBillComplete()) {
                                mWaterPaid++;
                            } else {
                                mDueInTotal = (float) BigFloat.add(mDueInTotal, strToFloat(waterBill.orderGoodsAmount));
                            }
                        }
                    }
                    // 统计正常状态的租客
                    ArrayList<RentInfoBean> rentInfo = chargeInfo.get(i).houseChargeInfo.rentInfo;
                    if (rentInfo != null && !rentInfo.isEmpty()) {
                        for (int k = 0; k < rentInfo.size(); k++) {
                            RentInfoBean rent = rentInfo.get(k);
                            // Only the first rent record that is not disabled ("0") and has status
                            // "1" is used; break stops there, so a room adds at most once to
                            // mReadyOverRoomCount.
                            if ("0".equals(rent.rentIsDisable) && "1".equals(rent.rentRecordStatus)) {
                                ArrayList<RenterInfoBean> renters = rent.renterInfo;
                                if (renters != null) {
                                    mRenterCount += renters.size();
                                }
                                if (CommonUtils.isExpiredSoon(rent.rentTime, rent.rentDueTime)) {
                                    mReadyOverRoomCount++;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            mTotal = (float) BigFloat.add(mTotal, mElecTotalCost);
            mTotal = (float) BigFloat.add(mTotal, mWaterTotalCost);
            mTotal = (float) BigFloat.add(mTotal, mRentTotalCost);
            mTotal = (float) BigFloat.add(mTotal, mOtherTotalCost);
            // A room with no electricity bill object also counts as unpaid here. Example: 5
            // counted rooms with 3 completed bills give mElecNotPaid 2.
            mElecNotPaid = mRoomCount - mElecPaid;
            mWaterNotPaid = mRoomCount - mWaterPaid;
            CommonUtils.debug("计算得出总电费 " + mElecTotalCost + ", 总水费 " + mWaterTotalCost);
        }
    }

    // 以账单方式进行经营信息的计算
    private void calculateRealBill() {
        ArrayList<GetCommunityChargeInfoBean.ChargeInfo> chargeInfo = mBill.data.chargeInfo;
        // 首先要将没有账单的房间剔除出列表
        int tmpCount = chargeInfo.size();
        // Elements are removed while iterating, so after each removal both i and tmpCount drop and
        // the element that shifted into slot i is checked next. Example: for [A without bill, B],
        // A is removed at i=0, i goes to -1 and then back to 0, tmpCount becomes 1, and B is
        // examined at index 0.
        for(int i=0; i< tmpCount; i++) {
            GetCommunityChargeInfoBean.ChargeInfo obj = chargeInfo.get(i);
            if (obj.houseChargeInfo == null) {
                tmpCount--;
                i--;
                chargeInfo.remove(obj);
            } else if (obj.houseChargeInfo.hasBill == false) { // 移除无账单的房间
                tmpCount--;
                i--;
                chargeInfo.remove(obj);
            }
        }

        // 移除未在出租的房间
        tmpCount = chargeInfo.size();
        for(int i=0; i< tmpCount; i++) {
            GetCommunityChargeInfoBean.ChargeInfo obj = chargeInfo.get(i);
            if ("1".equals(obj.houseStatus) == false) {
                tmpCount--;
                i--;
                chargeInfo.remove(obj);
            }
        }

        CommonUtils.debug("有账单且正在出租的房间数：" + chargeInfo.size());
        mRoomCount = chargeInfo.size();
        for (int i = 0; i < chargeInfo.size(); i++) {
            // 统计代收水电费
            GetCommunityChargeInfoBean.RecordInfo info = chargeInfo.get(i).houseChargeInfo.recordInfo;
            if (info != null) {
                GetCommunityChargeInfoBean.ElectricRecord elecRecord = info.electricRecord;
                if (elecRecord != null) {
                    // In this path records only set the flags and the usage and reading sums; the
                    // costs come from the bill orders below.
                    if (elecRecord.electricCost != null) {
                        mHasElecRecord = true;
                    }
                    if (elecRecord.electricUseAmount != null) {
                        mElecTotal = (float) BigFloat.add(mElecTotal,
                                strToFloat(elecRecord.electricUseAmount));
                    }

                    if (elecRecord.electricTotalAmount != null) {
                        mElecRead = (float) BigFloat.add(mElecRead,
                                strToFloat(elecRecord.electricTotalAmount));
                    }
                }
                GetCommunityChargeInfoBean.WaterRecord waterRecord = info.waterRecord;
                if (waterRecord != null) {
                    if (waterRecord.waterCost != null) {
                        mHasWaterRecord = true;
                    }
                    if (waterRecord.waterUseAmount != null) {
                        mWaterTotal = (float) BigFloat.add(mWaterTotal,
                                strToFloat(waterRecord.waterUseAmount));
                    }
                    if (waterRecord.waterTotalAmount != null) {
                        mWaterRead = (float) BigFloat.add(mWaterRead,
                                strToFloat(waterRecord.waterTotalAmount));
                    }
                }
            }
            // 判断水电费是否支付了及获取账单详细
            GetCommunityChargeInfoBean.BillInfo billInfo = chargeInfo.get(i).houseChargeInfo.billInfo;
            if (billInfo != null) {
                BillOrderBean elecBill = billInfo.electricBill;
                if (elecBill != null) {
                    // Costs are the bill order amounts whether paid or not, and unpaid ones are
                    // also added to mDueInTotal. Example: electricity 30 unpaid and water 20 paid
                    // give mElecTotalCost 30, mWaterTotalCost 20 and a utility share of
                    // mDueInTotal of 30.
                    mElecTotalCost = (float) BigFloat.add(mElecTotalCost, strToFloat(elecBill.orderGoodsAmount));
                    if (elecBill.isPayBillComplete()) {
                        mElecPaid++;
                    } else {
                        mDueInTotal = (float) BigFloat.add(mDueInTotal, strToFloat(elecBill.orderGoodsAmount));
                    }
                }
                BillOrderBean waterBill = billInfo.waterBill;
                if (waterBill != null) {
                    mWaterTotalCost = (float) BigFloat.add(mWaterTotalCost, strToFloat(waterBill.orderGoodsAmount));
                    if (waterBill.isPayBillComplete()) {
                        mWaterPaid++;
                    } else {
                        mDueInTotal = (float) BigFloat.add(mDueInTotal, strToFloat(waterBill.orderGoodsAmount));
                    }
                }
                // Rent and other charges also come from bills here, not from the room's listed
                // prices as in the no-bill path.
                BillOrderBean rentBill = billInfo.rentBill;
                if (rentBill != null) {
                    mRentTotalCost = (float) BigFloat.add(mRentTotalCost, strToFloat(rentBill.orderGoodsAmount));
                    if (rentBill.isPayBillComplete() == false) {
                        mDueInTotal = (float) BigFloat.add(mDueInTotal, strToFloat(rentBill.orderGoodsAmount));
                    }
                }
                BillOrderBean otherBill = billInfo.otherBill;
                if (otherBill != null) {
                    mOtherTotalCost = (float) BigFloat.add(mOtherTotalCost, strToFloat(otherBill.orderGoodsAmount));
                    if (otherBill.isPayBillComplete() == false) {
                        mDueInTotal = (float) BigFloat.add(mDueInTotal, strToFloat(otherBill.orderGoodsAmount));
                    }
                }
            }
            // 统计正常状态的租客
            ArrayList<RentInfoBean> rentInfo = chargeInfo.get(i).houseChargeInfo.rentInfo;
            if (rentInfo != null && !rentInfo.isEmpty()) {
                for (int k = 0; k < rentInfo.size(); k++) {
                    RentInfoBean rent = rentInfo.get(k);
                    if ("0".equals(rent.rentIsDisable) && "1".equals(rent.rentRecordStatus)) {
                        ArrayList<RenterInfoBean> renters = rent.renterInfo;
                        if (renters != null) {
                            mRenterCount += renters.size();
                        }
                        if (CommonUtils.isExpiredSoon(rent.rentTime, rent.rentDueTime)) {
                            mReadyOverRoomCount++;
                        }
                        break;
                    }
                }
            }
        }
        mTotal = (float) BigFloat.add(mTotal, mElecTotalCost);
        mTotal = (float) BigFloat.add(mTotal, mWaterTotalCost);
        mTotal = (float) BigFloat.add(mTotal, mRentTotalCost);
        mTotal = (float) BigFloat.add(mTotal, mOtherTotalCost);
        // Rooms that have a bill but no electricity or water bill object also count as unpaid.
        mElecNotPaid = mRoomCount - mElecPaid;
        mWaterNotPaid = mRoomCount - mWaterPaid;
        CommonUtils.debug("计算得出总电费 " + mElecTotalCost + ", 总水费 " + mWaterTotalCost);
    }

    /**
     * Gson serializes every non-transient field, including the nested mBill bean.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Fields are restored straight from the JSON and calculate does not run, so the totals are
     * whatever was stored.
     */
    public static BillInfo newInstance(String jsonString) {
        Gson gson = new Gson();
        BillInfo bill = gson.fromJson(jsonString, BillInfo.class);
        return bill;
    }

    /**
     * Float.parseFloat throws NullPointerException on null and NumberFormatException on
     * non-numeric text, and no caller here catches either, so one bad amount aborts the whole
     * calculation.
     */
    private float strToFloat(String num) {
        return Float.parseFloat(num);
    }

    private int strToInt(String num) {
        return Integer.parseInt(num);
    }

    private String intToStr(int num) {
        return num + "";
    }

}
