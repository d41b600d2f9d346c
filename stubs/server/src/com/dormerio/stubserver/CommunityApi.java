// Stand-in for the app's backend: the area tree, apartments (communities) and rooms (houses) of a boss, their unpaid
// bills, and a renter's own rooms. The Store objects are written out as the app's beans read them.
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Fail;
import com.dormerio.stubserver.StubServer.Req;
import com.dormerio.stubserver.Store.Bill;
import com.dormerio.stubserver.Store.Community;
import com.dormerio.stubserver.Store.House;
import com.dormerio.stubserver.Store.Member;
import com.dormerio.stubserver.Store.RentRecord;
import com.dormerio.stubserver.Store.RentRenter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.dormerio.stubserver.StubServer.GSON;
import static com.dormerio.stubserver.StubServer.obj;

final class CommunityApi {
    private final StubServer server;
    final Store store;

    CommunityApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer s) {
        CommunityApi c = new CommunityApi(s);
        s.on("/area/getAreaList", r -> c.store.areas);
        s.on("/community/createNewCommunity", c::createNewCommunity);
        s.on("/community/editCommunityInfo", c::editCommunityInfo);
        s.on("/community/deleteCommunity", c::deleteCommunity);
        s.on("/community/getCommunityInfo", c::getCommunityInfo);
        s.on("/community/getCommunityHouseList", c::getCommunityHouseList);
        s.on("/community/getCommunityNoPayOrder", c::getCommunityNoPayOrder);
        s.on("/house/createNewHouse", c::createNewHouse);
        s.on("/house/editHouseInfo", c::editHouseInfo);
        s.on("/house/deleteHouse", c::deleteHouse);
        s.on("/house/getHouseInfo", c::getHouseInfo);
        s.on("/house/getHouseInfoBean", c::getHouseInfo);
        s.on("/house/getAvailableHouseInfo", c::getAvailableHouseInfo);
    }

    /** The caller's apartments with their rooms, leases and renters; communityID 0 = all of them. */
    private Object getCommunityInfo(Req r) {
        Member m = r.me();
        int id = r.integer("communityID");
        List<Community> list = new ArrayList<>();
        for (Community c : store.communities.values()) {
            if (c.boMemberID == m.memberID && (id == 0 || c.communityID == id)) list.add(c);
        }
        return list;
    }

    /** A new apartment of the caller, in review (status 10) until approved: {communityID}. */
    private Object createNewCommunity(Req r) {
        Community c = store.newCommunity(r.me(), r.str("communityName"));
        try {
            fill(c, r);
        } catch (Fail f) {
            store.communities.remove(c.communityID);
            throw f;
        }
        return obj("communityID", c.communityID);
    }

    /** Changes the caller's apartment; a rejected one (status 20) goes back to review. */
    private Object editCommunityInfo(Req r) {
        Community c = own(r, r.integer("communityID"));
        c.communityName = r.str("communityName");
        fill(c, r);
        if (c.communityStatus == 20) {
            c.communityStatus = 10;
            c.communitySubmitTime = Store.now();
        }
        return null;
    }

    /** The form's fields; uploaded pictures (picAffixs, an affix id) are served back at their URLs. */
    private void fill(Community c, Req r) {
        c.communityAddress = r.str("communityAddress");
        c.communityNodeID = r.integer("communityNodeID");
        c.communityCity = text(r, "communityCity", c.communityCity);
        c.communityPhone = text(r, "communityPhone", c.communityPhone);
        c.communityElectricUnitPrice = price(r, "communityElectricUnitPrice", c.communityElectricUnitPrice);
        c.communityWaterUnitPrice = price(r, "communityWaterUnitPrice", c.communityWaterUnitPrice);
        c.communityOtherChargePrice = price(r, "communityOtherChargePrice", c.communityOtherChargePrice);
        c.communityOtherChargeDesc = text(r, "communityOtherChargeDesc", c.communityOtherChargeDesc);
        c.certificateAffixs = text(r, "certificateAffixs", c.certificateAffixs);
        String pic = r.opt("picAffixs");
        if (pic != null && !pic.trim().isEmpty() && !pic.equals(c.picAffixs)) {
            if (server.affix(pic) == null) throw new Fail(40045, "图片不存在，请重新上传");
            c.picAffixs = pic.trim();
            c.communityPicAffixs.clear();
            c.communityPicAffixs.add(server.affixUrl(Integer.parseInt(c.picAffixs)));
        }
    }

    /** Deletes an apartment that has no rooms left. */
    private Object deleteCommunity(Req r) {
        Community c = own(r, r.integer("communityID"));
        if (!c.houseInfoList.isEmpty()) throw new Fail(40042, "公寓内还有房间，不能删除");
        store.communities.remove(c.communityID);
        return null;
    }

    private Object getCommunityHouseList(Req r) {
        return own(r, r.integer("communityID")).houseInfoList;
    }

    /** Per room with arrears, its unpaid bills as orders: [{houseID, noPayOrder: {rentOrder: [...], ...}}]. A bill
     *  covers the month's rent and charges together, so it is listed as a rent order. */
    private Object getCommunityNoPayOrder(Req r) {
        JsonArray list = new JsonArray();
        for (House h : own(r, r.integer("communityID")).houseInfoList) {
            JsonArray rent = new JsonArray();
            for (Bill b : BillApi.bills(store, h)) {
                if (new BigDecimal(b.payBillNotPay).signum() <= 0) continue;
                rent.add(obj("orderID", String.valueOf(b.payBillID), "orderTitle", b.payBillName,
                        "orderGoodsAmount", b.payBillNotPay, "orderAmount", b.payBillTotalPay,
                        "orderRentRecordID", String.valueOf(b.payBillRentRecordID),
                        "orderAddTime", String.valueOf(b.payBillTime), "orderCategory", "rent", "orderState", "10"));
            }
            if (rent.size() == 0) continue;
            list.add(obj("houseID", String.valueOf(h.houseID), "noPayOrder", obj("rentOrder", rent,
                    "electricOrder", new JsonArray(), "waterOrder", new JsonArray(), "otherOrder", new JsonArray(),
                    "telecomOrder", new JsonArray())));
        }
        return list;
    }

    /** Rooms of the caller's apartment from a JSON list of AddRoomBean; refuses a room number the apartment already
     *  has. Answers {houseNum: {result, houseID}}. */
    private Object createNewHouse(Req r) {
        Community c = own(r, r.integer("communityID"));
        JsonArray rooms;
        try {
            rooms = new JsonParser().parse(r.str("houseInfo")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(40001, "参数格式错误 houseInfo");
        }
        Set<Integer> nums = new HashSet<>();
        for (House h : c.houseInfoList) nums.add(h.houseNum);
        for (JsonElement e : rooms) {
            int num = houseNum(e.getAsJsonObject().get("houseNum").getAsString());
            if (!nums.add(num)) throw new Fail(40043, "房间号 " + num + " 已存在");
        }
        JsonObject result = new JsonObject();
        for (JsonElement e : rooms) {
            JsonObject o = e.getAsJsonObject();
            House h = store.newHouse(c, houseNum(o.get("houseNum").getAsString()));
            h.houseMonthRent = price(o, "monthRent");
            h.houseRequestRentDeposit = price(o, "rentDeposit");
            h.houseInitElectric = price(o, "initElectric");
            h.houseInitWater = price(o, "initWater");
            h.houseElectricUnitPrice = price(o, "houseElectricUnitPrice");
            h.houseWaterUnitPrice = price(o, "houseWaterUnitPrice");
            h.houseOtherChargePrice = price(o, "houseOtherChargePrice");
            h.houseOtherChargeDesc = o.has("houseOtherChargeDesc") ? o.get("houseOtherChargeDesc").getAsString() : "";
            result.add(String.valueOf(h.houseNum), obj("result", true, "houseID", String.valueOf(h.houseID)));
        }
        return result;
    }

    /** Changes a room's number and terms; refuses a number another room of the apartment has. */
    private Object editHouseInfo(Req r) {
        House h = house(r.me(), r.integer("houseID"));
        int num = houseNum(r.str("houseNum"));
        for (House o : store.communityOf(h).houseInfoList) {
            if (o != h && o.houseNum == num) throw new Fail(40043, "房间号 " + num + " 已存在");
        }
        h.houseNum = num;
        h.houseHightNum = String.valueOf(Math.max(num / 100, 1));
        h.houseMonthRent = price(r, "houseMonthRent", h.houseMonthRent);
        h.houseRequestRentDeposit = price(r, "houseRequestRentDeposit", h.houseRequestRentDeposit);
        h.houseInitElectric = price(r, "houseInitElectric", h.houseInitElectric);
        h.houseInitWater = price(r, "houseInitWater", h.houseInitWater);
        h.houseElectricUnitPrice = price(r, "houseElectricUnitPrice", h.houseElectricUnitPrice);
        h.houseWaterUnitPrice = price(r, "houseWaterUnitPrice", h.houseWaterUnitPrice);
        h.houseOtherChargePrice = price(r, "houseOtherChargePrice", h.houseOtherChargePrice);
        h.houseOtherChargeDesc = text(r, "houseOtherChargeDesc", h.houseOtherChargeDesc);
        return null;
    }

    /** Deletes a room that has no current lease. */
    private Object deleteHouse(Req r) {
        House h = house(r.me(), r.integer("houseID"));
        if (h.currentRent() != null) throw new Fail(40044, "房间已出租，不能删除");
        store.communityOf(h).houseInfoList.remove(h);
        store.houses.remove(h.houseID);
        return null;
    }

    private static int houseNum(String s) {
        try {
            int num = Integer.parseInt(s.trim());
            if (num > 0) return num;
        } catch (RuntimeException e) {
            // refused below
        }
        throw new Fail(40046, "房间号只能是数字");
    }

    /** A field as given, or the old value when it is absent. */
    private static String text(Req r, String name, String old) {
        String v = r.opt(name);
        return v == null ? old : v.trim();
    }

    /** A price or meter field: empty is 0, anything else must be a non-negative number. */
    private static String price(Req r, String name, String old) {
        String v = r.opt(name);
        return v == null ? old : price(name, v);
    }

    private static String price(JsonObject o, String name) {
        return price(name, o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "");
    }

    private static String price(String name, String v) {
        v = v.trim();
        if (v.isEmpty()) return "0";
        try {
            if (new BigDecimal(v).signum() >= 0) return v;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Fail(40047, "金额格式错误 " + name);
    }

    /** A room of the caller's apartments; with isGetRentInfo "true" its current lease, else no lease. */
    private Object getHouseInfo(Req r) {
        Member m = r.me();
        House h = house(m, r.integer("houseID"));
        JsonObject o = GSON.toJsonTree(h).getAsJsonObject();
        JsonArray rent = new JsonArray();
        RentRecord cur = h.currentRent();
        if (cur != null && "true".equals(r.opt("isGetRentInfo"))) rent.add(GSON.toJsonTree(cur));
        o.add("rentInfo", rent);
        return o;
    }

    /** The rooms the caller rents now: [{houseInfo, rentInfo: [the current lease]}]; the room's starting readings as whole numbers. */
    private Object getAvailableHouseInfo(Req r) {
        Member m = r.me();
        JsonArray list = new JsonArray();
        for (House h : store.houses.values()) {
            RentRecord cur = h.currentRent();
            if (cur == null) continue;
            for (RentRenter x : cur.renterInfo) {
                if (x.renterMemberID != m.memberID) continue;
                JsonObject house = GSON.toJsonTree(h).getAsJsonObject();
                house.remove("rentInfo");
                // the renter's app reads these two as whole numbers, rounded as CommonUtils.formatInteger
                house.addProperty("houseInitElectric", Math.round(BillApi.dec(h.houseInitElectric).floatValue()));
                house.addProperty("houseInitWater", Math.round(BillApi.dec(h.houseInitWater).floatValue()));
                JsonArray rent = new JsonArray();
                rent.add(GSON.toJsonTree(cur));
                list.add(obj("houseInfo", house, "rentInfo", rent));
                break;
            }
        }
        return list;
    }

    /** The caller's apartment of this id; refuses another boss's. */
    Community own(Req r, int communityID) {
        Community c = store.communities.get(communityID);
        if (c == null || c.boMemberID != r.me().memberID) throw new Fail(40040, "公寓不存在");
        return c;
    }

    /** A room of one of the member's apartments; refuses any other. */
    House house(Member m, int houseID) {
        House h = store.houses.get(houseID);
        if (h == null || store.communityOf(h).boMemberID != m.memberID) throw new Fail(40041, "房间不存在");
        return h;
    }
}
