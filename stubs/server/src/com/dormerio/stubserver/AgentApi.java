// Stand-in for the app's backend: the agent's view of broadband use. getTelecomInfoList answers the open apartments
// (no agent–apartment link exists, so an agent sees them all) as TelecomInfoListBean reads them: the apartment, its
// rooms in houseInfo, each room's leases and renters, and each renter's opened broadband at that room
// (the broadband orders TelecomApi keeps) in telecomInfo, the newest first.
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Fail;
import com.dormerio.stubserver.StubServer.Req;
import com.dormerio.stubserver.Store.Community;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.dormerio.stubserver.StubServer.GSON;

final class AgentApi {
    private final Store store;

    private AgentApi(Store store) {
        this.store = store;
    }

    static void register(StubServer s) {
        s.on("/agent/getTelecomInfoList", new AgentApi(s.store)::getTelecomInfoList);
    }

    private Object getTelecomInfoList(Req r) {
        if (r.me().agent == null) throw new Fail(40300, "您不是经纪人");
        JsonArray list = new JsonArray();
        for (Community c : store.communities.values()) {
            if (c.communityStatus != 30 || c.communityIsDisable == 1) continue;
            JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
            JsonArray houses = o.remove("houseInfoList").getAsJsonArray();
            for (JsonElement h : houses) {
                int houseID = h.getAsJsonObject().get("houseID").getAsInt();
                for (JsonElement rent : h.getAsJsonObject().getAsJsonArray("rentInfo")) {
                    for (JsonElement x : rent.getAsJsonObject().getAsJsonArray("renterInfo")) {
                        JsonObject renter = x.getAsJsonObject();
                        renter.add("telecomInfo", telecomInfo(renter.get("renterMemberID").getAsInt(), houseID));
                    }
                }
            }
            o.add("houseInfo", houses);
            list.add(o);
        }
        return list;
    }

    /** The member's opened broadband at the room (telecomStatus 1; the app counts every line as open), the newest
     *  first; the broadband password is not the agent's to see. */
    private JsonArray telecomInfo(int memberID, int houseID) {
        JsonArray a = new JsonArray(), all = TelecomApi.telecomInfo(store, memberID, houseID);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("telecomStatus").getAsInt() != 1) continue;
            all.get(i).getAsJsonObject().remove("telecomPassword");
            a.add(all.get(i));
        }
        return a;
    }
}
