// Stand-in for the app's backend: apartments (communities) and rooms (houses) of a boss, and a renter's own rooms.
// The Store objects are written out as the app's beans read them.
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Fail;
import com.dormerio.stubserver.StubServer.Req;
import com.dormerio.stubserver.Store.Community;
import com.dormerio.stubserver.Store.House;
import com.dormerio.stubserver.Store.Member;
import com.dormerio.stubserver.Store.RentRecord;
import com.dormerio.stubserver.Store.RentRenter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dormerio.stubserver.StubServer.GSON;
import static com.dormerio.stubserver.StubServer.obj;

final class CommunityApi {
    private final StubServer server;
    private final Store store;

    CommunityApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer s) {
        CommunityApi c = new CommunityApi(s);
        s.on("/community/getCommunityInfo", c::getCommunityInfo);
        s.on("/community/getCommunityHouseList", c::getCommunityHouseList);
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

    private Object getCommunityHouseList(Req r) {
        return own(r, r.integer("communityID")).houseInfoList;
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

    /** The rooms the caller rents now: [{houseInfo, rentInfo: [the current lease]}]. */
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
