// Stand-in for the app's backend: leases (rent records) and their renters. A boss signs a lease on an empty room
// of his apartments with a main renter found by phone; a phone nobody has registered (or no phone) gets a new
// virtual member (memberIsVirtual 1) who can later log in by SMS code. Co-renters are added by phone/name or as a
// registered renter, removed, given an authorisation end date; the virtual main renter can be edited or replaced by a
// real member; the lease's terms can be edited and the lease ended (the room is empty again).
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Fail;
import com.dormerio.stubserver.StubServer.Req;
import com.dormerio.stubserver.Store.House;
import com.dormerio.stubserver.Store.Member;
import com.dormerio.stubserver.Store.RentRecord;
import com.dormerio.stubserver.Store.RentRenter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class RentApi {
    private final StubServer server;
    private final Store store;

    private RentApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer s) {
        RentApi a = new RentApi(s);
        s.on("/renter/signVirtualRenter", a::signVirtualRenter);
        s.on("/renter/addVirtualRenter", a::addVirtualRenter);
        s.on("/renter/addRenter", a::addRenter);
        s.on("/renter/deleteRenter", a::deleteRenter);
        s.on("/renter/editRenter", a::editRenter);
        s.on("/renter/editRenterInfo", a::editRenterInfo);
        s.on("/renter/editVirtualMainRenter", a::editVirtualMainRenter);
        s.on("/renter/replaceVirtualMainRenter", a::replaceVirtualMainRenter);
        s.on("/rentRecord/editRentRecord", a::editRentRecord);
        s.on("/rentRecord/finishRentRecord", a::finishRentRecord);
    }

    /** A new lease on an empty room of the caller, with its main renter (role 1) and ID photos. */
    private Object signVirtualRenter(Req r) {
        Member boss = r.me();
        House h = store.houses.get(r.integer("houseID"));
        if (h == null || store.communityOf(h).boMemberID != boss.memberID) throw new Fail(40041, "房间不存在");
        if (h.currentRent() != null) throw new Fail(40050, "该房间已出租");
        String name = r.str("renterName");
        long start = seconds(r, "rentTime"), due = seconds(r, "rentDueTime");
        if (due < start) throw new Fail(40051, "结束时间不能早于开始时间");
        phoneOrEmpty(r);
        RentRecord lease = store.newRentRecord(h, start, due);
        terms(lease, r.fields);
        put(r, lease, 1, name, "frontAffixId", "backAffixId");
        return null;
    }

    /** A co-renter (role 2) by phone, or by name only, with optional ID photos. */
    private Object addVirtualRenter(Req r) {
        put(r, roomLease(r), 2, r.str("renterTrueName"), "frontIDCardAffixID", "backIDCardAffixID");
        return null;
    }

    /** A registered renter (by renterID) as co-renter. */
    private Object addRenter(Req r) {
        RentRecord lease = roomLease(r);
        int renterID = r.integer("renterID");
        for (Member m : store.members.values()) {
            if (m.renter != null && m.renter.renterID == renterID) {
                store.addRenter(lease, notOn(lease, m), 2);
                return null;
            }
        }
        throw new Fail(40052, "租客不存在");
    }

    private Object deleteRenter(Req r) {
        RentRecord lease = roomLease(r);
        RentRenter x = onLease(lease, r.str("renterID"));
        if (x.renterRoleID == 1) throw new Fail(40053, "主租客不能删除");
        lease.renterInfo.remove(x);
        return null;
    }

    /** New ID photos of a renter (by memberID) of the lease: renterInfo {frontIDCardAffixID, backIDCardAffixID}. */
    private Object editRenter(Req r) {
        RentRecord lease = lease(r);
        int memberID = r.integer("memberID");
        JsonObject info = json(r, "renterInfo");
        for (RentRenter x : lease.renterInfo) {
            if (x.renterMemberID == memberID) {
                photos(x, text(info, "frontIDCardAffixID"), text(info, "backIDCardAffixID"));
                return null;
            }
        }
        throw new Fail(40052, "租客不存在");
    }

    /** The renter's authorisation end date (seconds). */
    private Object editRenterInfo(Req r) {
        RentRecord lease = roomLease(r);
        onLease(lease, r.str("renterID")).mDueRentTime = seconds(r, "endTime");
        return null;
    }

    /** The virtual main renter's name and phone; a phone of a registered member is refused (replace him instead). */
    private Object editVirtualMainRenter(Req r) {
        RentRecord lease = lease(r);
        RentRenter x = virtualMain(lease);
        String name = r.str("renterTrueName"), phone = phoneOrEmpty(r);
        Member v = store.members.get(x.renterMemberID);
        Member other = phone.isEmpty() ? null : store.byPhone(phone);
        if (other != null && other != v) throw new Fail(40054, "该手机号已注册，请直接绑定该用户");
        v.memberPhone = phone;
        v.memberNickName = v.renter.renterTrueName = x.renterTrueName = name;
        x.renterPhone = phone;
        return null;
    }

    /** A real member (memberID) becomes the main renter in place of the virtual one; the ID photos stay. */
    private Object replaceVirtualMainRenter(Req r) {
        RentRecord lease = lease(r);
        RentRenter old = virtualMain(lease);
        Member m = store.members.get(r.integer("memberID"));
        if (m == null || m.memberIsVirtual == 1) throw new Fail(40052, "租客不存在");
        for (Iterator<RentRenter> it = lease.renterInfo.iterator(); it.hasNext(); ) {
            if (it.next().renterMemberID == m.memberID) it.remove();
        }
        lease.renterInfo.remove(old);
        RentRenter x = store.addRenter(lease, m, 1);
        lease.renterInfo.remove(x);
        lease.renterInfo.add(0, x);
        if (x.renterTrueName.isEmpty()) x.renterTrueName = old.renterTrueName;
        x.renterIDCardObverseSidePath = old.renterIDCardObverseSidePath;
        x.renterIDCardReverseSidePath = old.renterIDCardReverseSidePath;
        return null;
    }

    /** New terms of a current lease: rentRecordInfo is the app's RentRecordData as JSON. */
    private Object editRentRecord(Req r) {
        RentRecord lease = lease(r);
        JsonObject info = json(r, "rentRecordInfo");
        Map<String, String> f = new HashMap<>();
        for (String k : info.keySet()) {
            if (text(info, k) != null) f.put(k, text(info, k));
        }
        long start = Long.parseLong(f.getOrDefault("rentTime", "" + lease.rentTime));
        long due = Long.parseLong(f.getOrDefault("rentDueTime", "" + lease.rentDueTime));
        if (due < start) throw new Fail(40051, "结束时间不能早于开始时间");
        lease.rentTime = start;
        lease.rentDueTime = due;
        terms(lease, f);
        return null;
    }

    /** Ends the lease; the room is empty again. */
    private Object finishRentRecord(Req r) {
        RentRecord lease = roomLease(r);
        lease.rentIsDisable = 1;
        store.houses.get(lease.houseID).houseStatus = "2";
        return null;
    }

    // ---- helpers ----

    /** The current lease (rentRecordID) on a room of the caller's apartments. */
    private RentRecord lease(Req r) {
        Member boss = r.me();
        RentRecord lease = store.rentRecords.get(r.integer("rentRecordID"));
        House h = lease == null ? null : store.houses.get(lease.houseID);
        if (h == null || store.communityOf(h).boMemberID != boss.memberID) throw new Fail(40042, "租约不存在");
        if (lease.rentIsDisable == 1) throw new Fail(40043, "该租约已终止");
        return lease;
    }

    /** The current lease, which must be the one of the room the app names (houseID). */
    private RentRecord roomLease(Req r) {
        RentRecord lease = lease(r);
        if (lease.houseID != r.integer("houseID")) throw new Fail(40042, "租约不存在");
        return lease;
    }

    private static RentRenter onLease(RentRecord lease, String renterID) {
        for (RentRenter x : lease.renterInfo) {
            if (x.renterID.equals(renterID)) return x;
        }
        throw new Fail(40052, "租客不存在");
    }

    private static Member notOn(RentRecord lease, Member m) {
        for (RentRenter x : lease.renterInfo) {
            if (x.renterMemberID == m.memberID) throw new Fail(40055, "该租客已在此租约中");
        }
        return m;
    }

    private static RentRenter virtualMain(RentRecord lease) {
        for (RentRenter x : lease.renterInfo) {
            if (x.renterRoleID == 1) {
                if (x.renterIsVirtual != 1) throw new Fail(40056, "主租客已绑定用户");
                return x;
            }
        }
        throw new Fail(40052, "租客不存在");
    }

    /** The member of this phone; an unknown or empty phone gets a new virtual member who logs in by SMS code. */
    private Member renterMember(String phone, String name) {
        Member m = phone.isEmpty() ? null : store.byPhone(phone);
        if (m == null) {
            m = store.newMember(phone);
            m.memberIsVirtual = 1;
            m.memberNickName = name;
            store.newRenter(m).renterTrueName = name;
        }
        return m;
    }

    /** Puts the renter the boss named (by phone, or by name only) on the lease in a role, with the ID photos sent. */
    private void put(Req r, RentRecord lease, int role, String name, String frontField, String backField) {
        Member m = renterMember(phoneOrEmpty(r), name);
        RentRenter x = store.addRenter(lease, notOn(lease, m), role);
        if (m.renter.renterValidateStatus != 1) x.renterTrueName = name;  // the typed name stands for an unverified one
        photos(x, r.opt(frontField), r.opt(backField));
    }

    private void photos(RentRenter x, String front, String back) {
        if (front != null && server.affix(front) != null) x.renterIDCardObverseSidePath = server.affixUrl(server.affix(front).affixID);
        if (back != null && server.affix(back) != null) x.renterIDCardReverseSidePath = server.affixUrl(server.affix(back).affixID);
    }

    /** The money and meter terms sent with a lease (absent ones stay); the room takes the lease's terms, which the
     *  screens showing a room's terms read from the room. */
    private void terms(RentRecord lease, Map<String, String> f) {
        lease.monthRent = f.getOrDefault("monthRent", lease.monthRent);
        lease.rentDeposit = f.getOrDefault("rentDeposit", lease.rentDeposit);
        lease.initElectric = f.getOrDefault("initElectric", lease.initElectric);
        lease.electricUnitPrice = f.getOrDefault("electricUnitPrice", lease.electricUnitPrice);
        lease.initWater = f.getOrDefault("initWater", lease.initWater);
        lease.waterUnitPrice = f.getOrDefault("waterUnitPrice", lease.waterUnitPrice);
        lease.otherChargePrice = f.getOrDefault("otherChargePrice", lease.otherChargePrice);
        lease.payDateMonth = number(f.getOrDefault("payDateMonth", "" + lease.payDateMonth));
        lease.rentRecordGraceDays = number(f.getOrDefault("rentGraceDay", "" + lease.rentRecordGraceDays));
        House h = store.houses.get(lease.houseID);
        h.houseMonthRent = lease.monthRent;
        h.houseRequestRentDeposit = lease.rentDeposit;
        h.houseInitElectric = lease.initElectric;
        h.houseElectricUnitPrice = lease.electricUnitPrice;
        h.houseInitWater = lease.initWater;
        h.houseWaterUnitPrice = lease.waterUnitPrice;
        h.houseOtherChargePrice = lease.otherChargePrice;
        h.houseOtherChargeDesc = lease.mOhterChargePriceDes;
    }

    private static String phoneOrEmpty(Req r) {
        String phone = r.opt("renterPhone") == null ? "" : r.opt("renterPhone").trim();
        if (!phone.isEmpty() && !phone.matches("1\\d{10}")) throw new Fail(40002, "手机号码格式错误");
        return phone;
    }

    private static long seconds(Req r, String name) {
        try {
            return Long.parseLong(r.str(name));
        } catch (NumberFormatException e) {
            throw new Fail(40001, "参数格式错误 " + name);
        }
    }

    private static int number(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(40001, "参数格式错误 " + v);
        }
    }

    private static JsonObject json(Req r, String name) {
        try {
            return new JsonParser().parse(r.str(name)).getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof Fail) throw e;
            throw new Fail(40001, "参数格式错误 " + name);
        }
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
