// Stand-in for the app's backend: the renter's side of the bills (made by BillApi): the bills of his lease, and the
// payment order of a bill that the main renter hands to Alipay or WeChat. Both are billing services (stand-ins that
// answer unpaid): the bill stays unpaid until the payment is reported (BillApi.pay).
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Fail;
import com.dormerio.stubserver.StubServer.Req;
import com.dormerio.stubserver.Store.Bill;
import com.dormerio.stubserver.Store.House;
import com.dormerio.stubserver.Store.Member;
import com.dormerio.stubserver.Store.RentRecord;
import com.dormerio.stubserver.Store.RentRenter;
import com.google.gson.JsonArray;

import static com.dormerio.stubserver.StubServer.obj;

final class RenterBillApi {
    private final Store store;

    private RenterBillApi(Store store) {
        this.store = store;
    }

    static void register(StubServer s) {
        RenterBillApi b = new RenterBillApi(s.store);
        s.on("/rentRecord/getRentRecordAvailabelBillList", b::getRentRecordAvailabelBillList);
        s.on("/payBill/payBill", b::payBill);
    }

    /** The bills of lease rentRecordID, for a renter on it. */
    private Object getRentRecordAvailabelBillList(Req r) {
        Member m = r.me();
        RentRecord lease = store.rentRecords.get(r.integer("rentRecordID"));
        if (lease == null || renter(lease, m) == null) throw new Fail(40060, "租约不存在");
        JsonArray list = new JsonArray();
        for (Bill b : BillApi.bills(store, store.houses.get(lease.houseID))) {
            if (b.payBillRentRecordID == lease.rentRecordID) list.add(BillApi.billJson(store, b));
        }
        return list;
    }

    /** The payment order of an unpaid bill of the caller's lease, for WeChat and Alipay; only the main renter pays. */
    private Object payBill(Req r) {
        Member m = r.me();
        Bill b = store.bills.get(r.integer("payBillID"));
        RentRenter me = b == null ? null : renter(store.rentRecords.get(b.payBillRentRecordID), m);
        if (me == null) throw new Fail(40058, "账单不存在");
        if (me.renterRoleID != 1) throw new Fail(40061, "主要租客才能支付账单");
        if (b.payBillIsComplete == 1) throw new Fail(40051, "该账单已缴清");
        String sn = String.format("B%08d", b.payBillID);
        return obj("weixinPay", obj("appid", "wx" + sn, "key", "", "mch_id", "1000" + b.payBillID,
                "prepay_id", "wx" + sn + b.payBillID),
                "aliPay", obj("payURL", "out_trade_no=\"" + sn + "\"&subject=\"" + b.payBillName + " " + b.billStartDate
                        + "\"&total_fee=\"" + b.payBillNotPay + "\""));
    }

    /** The lease the member is on now (a renter's rentRecordInfo), or null. */
    static RentRecord lease(Store s, Member m) {
        for (House h : s.houses.values()) {
            RentRecord cur = h.currentRent();
            if (cur != null && renter(cur, m) != null) return cur;
        }
        return null;
    }

    /** A room of the member's apartments, or the room he rents now; refuses any other. */
    static House room(CommunityApi rooms, Member m, int houseID) {
        House h = rooms.store.houses.get(houseID);
        RentRecord cur = h == null ? null : h.currentRent();
        return cur != null && renter(cur, m) != null ? h : rooms.house(m, houseID);
    }

    private static RentRenter renter(RentRecord lease, Member m) {
        for (RentRenter x : lease.renterInfo) {
            if (x.renterMemberID == m.memberID) return x;
        }
        return null;
    }
}
