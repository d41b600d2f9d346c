// Stand-in for the app's backend: the electricity and water readings of a boss's rooms (one per room, kind and month,
// kept in House.readings for the bills), and the listing of apartments open for rent (find a house).
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Fail;
import com.dormerio.stubserver.StubServer.Req;
import com.dormerio.stubserver.Store.Area;
import com.dormerio.stubserver.Store.Community;
import com.dormerio.stubserver.Store.CommunityTag;
import com.dormerio.stubserver.Store.House;
import com.dormerio.stubserver.Store.Member;
import com.dormerio.stubserver.Store.Reading;
import com.dormerio.stubserver.Store.RentRecord;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.dormerio.stubserver.StubServer.GSON;
import static com.dormerio.stubserver.StubServer.obj;

final class RecordApi {
    static final int ELECTRIC = 0, WATER = 1;
    /** The bill time of a room nobody rents (the app sorts it last and shows "未入住"). */
    static final long NOT_RENTED = 253402185600L;
    /** communityStatus of an apartment the operator has approved: open for rent. */
    static final int OPEN = 30;

    private final Store store;
    private final CommunityApi communities;

    private RecordApi(StubServer server) {
        this.store = server.store;
        this.communities = new CommunityApi(server);
    }

    static void register(StubServer s) {
        RecordApi a = new RecordApi(s);
        s.on("/community/getCommunityRecord", a::getCommunityRecord);
        s.on("/house/recordHouseElectric", r -> a.record(r, ELECTRIC, "electricRecordValue"));
        s.on("/house/recordHouseWater", r -> a.record(r, WATER, "waterRecordValue"));
        s.on("/house/getHouseRecordLog", a::getHouseRecordLog);
        s.on("/community/getCommunityRentInfoList", a::getCommunityRentInfoList);
    }

    /** The apartment's rooms with their leases, next bill time and this month's readings against the last ones. */
    private Object getCommunityRecord(Req r) {
        Community c = communities.own(r, r.integer("communityID"));
        JsonArray list = new JsonArray();
        for (House h : c.houseInfoList) {
            JsonObject o = GSON.toJsonTree(h).getAsJsonObject();
            RentRecord lease = h.currentRent();
            o.addProperty("billTime", lease == null ? NOT_RENTED : nextBillTime(lease));
            o.addProperty("preElectricRecord", lease == null ? 0 : previous(h, lease, ELECTRIC));
            o.addProperty("curElectricRecord", lease == null ? 0 : thisMonth(h, lease, ELECTRIC));
            o.addProperty("preWaterRecord", lease == null ? 0 : previous(h, lease, WATER));
            o.addProperty("curWaterRecord", lease == null ? 0 : thisMonth(h, lease, WATER));
            list.add(o);
        }
        return list;
    }

    /**
     * Stores this month's reading of each rented room in recordInfo ([{rentRecordID, houseID, houseNum, value}]);
     * a value of 0 is a room left blank (the app sends every rented room). A reading below the last one is refused,
     * and so is a list with nothing entered.
     */
    private Object record(Req r, int kind, String valueName) {
        Community c = communities.own(r, r.integer("communityID"));
        List<Object[]> taken = new ArrayList<>();
        for (JsonElement e : GSON.fromJson(r.str("recordInfo"), JsonArray.class)) {
            JsonObject item = e.getAsJsonObject();
            House h = store.houses.get(item.get("houseID").getAsInt());
            if (h == null || h.communityID != c.communityID) throw new Fail(40041, "房间不存在");
            RentRecord lease = h.currentRent();
            if (lease == null || lease.rentRecordID != item.get("rentRecordID").getAsInt()) {
                throw new Fail(40050, h.houseNum + "房未入住");
            }
            float value;
            try {
                value = Float.parseFloat(item.get(valueName).getAsString());
            } catch (RuntimeException x) {
                throw new Fail(40001, h.houseNum + "房的读数格式错误");
            }
            if (value <= 0) continue;
            if (value < previous(h, lease, kind)) throw new Fail(40051, h.houseNum + "房的读数不能小于上次读数");
            taken.add(new Object[]{h, lease, value});
        }
        if (taken.isEmpty()) throw new Fail(40052, "请输入读数");
        for (Object[] t : taken) {
            House h = (House) t[0];
            RentRecord lease = (RentRecord) t[1];
            Reading x = reading(h, lease, kind, month(Store.now()));
            if (x == null) {
                x = new Reading();
                x.recordID = store.nextRecordID++;
                x.houseID = h.houseID;
                x.rentRecordID = lease.rentRecordID;
                x.kind = kind;
                h.readings.add(x);
            }
            x.recordValue = (Float) t[2];
            x.createTime = Store.now();
        }
        return null;
    }

    /** A room's readings, newest first: {electricInfo: [{createTime, recordValue}], waterInfo: [...]}. */
    private Object getHouseRecordLog(Req r) {
        Member m = r.me();
        House h = communities.house(m, r.integer("houseID"));
        JsonArray electric = new JsonArray(), water = new JsonArray();
        for (int i = h.readings.size() - 1; i >= 0; i--) {
            Reading x = h.readings.get(i);
            (x.kind == ELECTRIC ? electric : water).add(obj("createTime", x.createTime, "recordValue", x.recordValue));
        }
        return obj("electricInfo", electric, "waterInfo", water);
    }

    /** The lease's reading of this kind in this month (yyyyMM), or null. */
    private static Reading reading(House h, RentRecord lease, int kind, int month) {
        for (Reading x : h.readings) {
            if (x.rentRecordID == lease.rentRecordID && x.kind == kind && month(x.createTime) == month) return x;
        }
        return null;
    }

    private static float thisMonth(House h, RentRecord lease, int kind) {
        Reading x = reading(h, lease, kind, month(Store.now()));
        return x == null ? 0 : x.recordValue;
    }

    /** The lease's latest reading before this month; the lease's initial meter value when there is none. */
    private static float previous(House h, RentRecord lease, int kind) {
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(monthStart.get(Calendar.YEAR), monthStart.get(Calendar.MONTH), 1, 0, 0, 0);
        return BillApi.reading(h, lease, kind, monthStart.getTimeInMillis() / 1000L);
    }

    private static int month(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000L);
        return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
    }

    /** The next day (from today) that is the lease's bill day of the month, at 00:00, in seconds. */
    private static long nextBillTime(RentRecord lease) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int today = c.get(Calendar.DAY_OF_MONTH);
        if (lease.payDateMonth < today) c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(lease.payDateMonth, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c.getTimeInMillis() / 1000L;
    }


    /**
     * The open apartments of a city (their area node under the city's in the area tree) for renters to find:
     * filtered by area nodes (any of areaIDs), feature tags (all of tagIDs) and rent range ([min, max], overlapping the
     * apartment's room rents); sorted by empty rooms (sortType 0) or lowest rent (1), most first when forward is true
     * (the app's arrow down); paged from pageNum 1. With the city's areas and all feature tags for the filter choices.
     */
    private Object getCommunityRentInfoList(Req r) {
        r.me();
        String city = r.str("cityName");
        List<Integer> areaIDs = r.ints("areaIDs"), tagIDs = r.ints("tagIDs"), rent = r.ints("rentRange");
        int sortType = r.integer("sortType");
        final String key = sortType == 1 ? "communityHouseRentMin" : "communityEmptyHouseAmount";
        final boolean forward = !"false".equals(r.opt("forward"));
        JsonArray areas = new JsonArray();
        Set<Integer> areaSeen = new HashSet<>();
        List<JsonObject> found = new ArrayList<>();
        Area cityNode = node(store.areas, city);
        for (Community c : store.communities.values()) {
            if (c.communityStatus != OPEN || c.communityIsDisable != 0 || !holds(cityNode, c.communityNodeID)) continue;
            if (!areaName(c).isEmpty() && areaSeen.add(c.communityNodeID)) {
                areas.add(obj("nodeID", c.communityNodeID, "nodeName", areaName(c)));
            }
            if (!areaIDs.isEmpty() && !areaIDs.contains(c.communityNodeID)) continue;
            Set<Integer> tags = new HashSet<>();
            for (CommunityTag t : c.tagInfoList) tags.add(t.communityTagsID);
            if (!tags.containsAll(tagIDs)) continue;
            JsonObject o = listing(c);
            if (rent.size() == 2 && (o.get("communityHouseRentMin").getAsFloat() > rent.get(1)
                    || o.get("communityHouseRentMax").getAsFloat() < rent.get(0))) continue;
            found.add(o);
        }
        found.sort((a, b) -> {
            int d = Float.compare(a.get(key).getAsFloat(), b.get(key).getAsFloat());
            return forward ? -d : d;
        });
        return obj("cityNodeInfoList", areas, "communityTagsList", store.communityTags, "communityInfoList",
                r.page(found));
    }

    /** An apartment as a renter sees it (CommunityListDisplayBean): no rooms or leases, but counts, rents and owner. */
    private JsonObject listing(Community c) {
        JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
        o.remove("houseInfoList");
        o.addProperty("communityNodeName", areaName(c));
        int empty = 0;
        BigDecimal min = null, max = null;
        for (House h : c.houseInfoList) {
            if (h.currentRent() == null) empty++;
            BigDecimal rent = BillApi.dec(h.houseMonthRent);
            if (min == null || rent.compareTo(min) < 0) min = rent;
            if (max == null || rent.compareTo(max) > 0) max = rent;
        }
        Member boss = store.members.get(c.boMemberID);
        o.addProperty("communityHouseAmount", c.houseInfoList.size());
        o.addProperty("communityEmptyHouseAmount", empty);
        o.addProperty("communityHouseRentMin", min == null ? BigDecimal.ZERO : min);
        o.addProperty("communityHouseRentMax", max == null ? BigDecimal.ZERO : max);
        o.addProperty("communityBOName", boss.bo != null && !boss.bo.boTrueName.isEmpty()
                ? boss.bo.boTrueName : boss.memberNickName);
        o.addProperty("communityBOPhone", boss.memberPhone);
        return o;
    }

    /** The name of the apartment's area node (its district), "" when it has none. */
    private String areaName(Community c) {
        return areaName(store.areas, c.communityNodeID);
    }

    /** The area node of this name, or null. */
    private static Area node(List<Area> nodes, String name) {
        for (Area a : nodes) {
            Area found = a.node_name.equals(name) ? a : node(a.sub, name);
            if (found != null) return found;
        }
        return null;
    }

    /** Whether the area node is this one or lies under it (a null area holds none). */
    private static boolean holds(Area a, int nodeID) {
        if (a == null || a.node_id == nodeID) return a != null;
        for (Area sub : a.sub) {
            if (holds(sub, nodeID)) return true;
        }
        return false;
    }

    private static String areaName(List<Area> nodes, int nodeID) {
        for (Area a : nodes) {
            String name = a.node_id == nodeID ? a.node_name : areaName(a.sub, nodeID);
            if (!name.isEmpty()) return name;
        }
        return "";
    }
}
