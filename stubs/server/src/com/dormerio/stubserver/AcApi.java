// Stand-in for the app's backend: door access (AC). Per apartment its door controllers, per renter and room the
// door-opening rights by means (phone, IC card, ID card), the rooms' door state (House.hasAC / acEnable) and the door
// log; the phone's Bluetooth unlock records are uploaded into that log.
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Fail;
import com.dormerio.stubserver.StubServer.Req;
import com.dormerio.stubserver.Store.AcLog;
import com.dormerio.stubserver.Store.Access;
import com.dormerio.stubserver.Store.Bill;
import com.dormerio.stubserver.Store.Community;
import com.dormerio.stubserver.Store.Door;
import com.dormerio.stubserver.Store.House;
import com.dormerio.stubserver.Store.Member;
import com.dormerio.stubserver.Store.RentRecord;
import com.dormerio.stubserver.Store.RentRenter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.dormerio.stubserver.StubServer.obj;

final class AcApi {
    /** Means of opening: 0 phone, 1 IC card, 2 ID card; their log categories and names. */
    private static final int[] CATEGORY = {13, 1, 7};
    private static final String[] MEANS = {"手机", "IC卡", "身份证"};
    private static final String[] FIELD = {"acMobile", "acICCard", "acIDCard"};
    /** A renter whose ID card is not verified opens by phone for this long after the lease starts. */
    static final long NOAUTH_SECONDS = 14 * 86400L;

    private final Store store;

    private AcApi(Store store) {
        this.store = store;
    }

    static void register(StubServer s) {
        AcApi a = new AcApi(s.store);
        s.on("/ac/getRenterAccess", a::getRenterAccess);
        s.on("/ac/getRenterACOptStatusInfo", a::getRenterACOptStatusInfo);
        String[] names = {"Mobile", "ICCard", "IdentityCard"};
        for (int i = 0; i < names.length; i++) {
            final int means = i;
            s.on("/ac/openRenter" + names[i] + "Access", r -> a.open(r, means));
            s.on("/ac/closeRenter" + names[i] + "Access", r -> a.close(r, means));
        }
        s.on("/ac/deleteRenterAccess", a::deleteRenterAccess);
        s.on("/ac/getRenterAcLog", a::getRenterAcLog);
        s.on("/ac/getRenterSelfAcLog", a::getRenterSelfAcLog);
        s.on("/ac/getRenterAcLogList", a::getRenterAcLogList);
        s.on("/ac/uploadACLog", a::uploadACLog);
    }

    /** A renter on the current lease of a room. */
    private static final class Row {
        Community c;
        House h;
        RentRecord lease;
        RentRenter x;
        Member m;
        Access a;
    }

    // ---- rights ----

    /** The renters of the boss's rooms with their rights, filtered as DoorAccessActivity asks, one page. */
    private Object getRenterAccess(Req r) {
        Member me = boss(r);
        List<Integer> communityIDs = r.ints("communityIDs"), houseIDs = r.ints("houseIDs");
        int status = num(r, "accessStatusID", -1), role = num(r, "renterRoleID", -1);
        String search = r.opt("searchContent") == null ? "" : r.opt("searchContent").trim();
        long now = Store.now(), today = Store.dayStart(now);
        List<JsonObject> list = new ArrayList<>();
        for (Row w : rows(me)) {
            if (!communityIDs.isEmpty() && !communityIDs.contains(w.c.communityID)) continue;
            if (!houseIDs.isEmpty() && !houseIDs.contains(w.h.houseID)) continue;
            if (role != -1 && w.x.renterRoleID != role) continue;
            boolean[] exist = exist(w);
            int[] open = {open(w, 0), open(w, 1), open(w, 2)};
            boolean anyClosed = false, allClosed = exist[0] || exist[1] || exist[2];
            for (int i = 0; i < 3; i++) {
                if (exist[i] && open[i] == 0) anyClosed = true;
                if (exist[i] && open[i] == 1) allClosed = false;
            }
            if (status == 1 && !allClosed) continue;
            if (status >= 2 && status <= 4 && !(exist[status - 2] && open[status - 2] == 0)) continue;
            if (flag(r, "closeAC") && !anyClosed) continue;
            if (flag(r, "openICCard") && !(exist[1] && open[1] == 1)) continue;
            if (flag(r, "openIDCard") && !(exist[2] && open[2] == 1)) continue;
            AcLog last = lastLog(w.h.houseID, w.m.memberID);
            long lastTime = last == null ? 0 : last.acLogTime;
            if (flag(r, "noOpenACWeek") && lastTime > now - 7 * 86400L) continue;
            if (flag(r, "openACWeek") && lastTime <= now - 7 * 86400L) continue;
            if (flag(r, "openACThreeDay") && lastTime <= now - 3 * 86400L) continue;
            if (flag(r, "openACToday") && lastTime < today) continue;
            if (!search.isEmpty() && !matches(search, num(r, "searchType", 0), name(w.m), w.m.memberPhone,
                    houseName(w.c, w.h))) continue;
            Bill bill = BillApi.current(store, w.h);
            JsonObject o = obj("memberName", w.m.memberNickName, "memberAvatar", w.m.memberAvatar,
                    "memberPhone", w.m.memberPhone, "memberTrueName", w.x.renterTrueName,
                    "houseName", houseName(w.c, w.h), "renterID", Integer.parseInt(w.x.renterID),
                    "houseID", w.h.houseID, "memberID", w.m.memberID, "renterIDCardNum", w.x.renterIDCardNum,
                    "renterRoleID", w.x.renterRoleID, "rentRecordDueTime", w.lease.rentDueTime,
                    "houseNum", w.h.houseNum, "payBillComplete", bill == null ? 1 : bill.payBillIsComplete,
                    "payBillEndTime", bill == null ? 0 : bill.payBillEndTime, "memberIsValidate", w.x.renterIsValidate,
                    "acLogDes", last == null ? "暂无开门记录"
                            : "最近" + MEANS[means(last.category)] + "开门 " + time(last.acLogTime),
                    "acLastestLogTime", lastTime);
            for (int i = 0; i < 3; i++) {
                o.addProperty(FIELD[i] + "Exist", exist[i]);
                o.addProperty(FIELD[i] + "Status", open[i]);
            }
            list.add(o);
        }
        return r.page(list);
    }

    /** One renter's rights on the room: per means whether it exists, open (1) or closed, why and until when. */
    private Object getRenterACOptStatusInfo(Req r) {
        Row w = row(boss(r), r);
        boolean[] exist = exist(w);
        JsonObject o = new JsonObject();
        for (int i = 0; i < 3; i++) {
            int open = open(w, i);
            o.addProperty(FIELD[i] + "Exist", exist[i]);
            o.addProperty(FIELD[i] + "Status", open);
            o.addProperty(FIELD[i] + "CloseReason", open == 1 ? "" : !w.h.acEnable ? "房间门禁已被禁用" : w.a.reason[i]);
            o.addProperty(FIELD[i] + "CloseDueTime", open == 1 || !w.h.acEnable ? ""
                    : w.a.dueTime[i] == -1 ? "永久" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(w.a.dueTime[i] * 1000L)));
        }
        return o;
    }

    private Object open(Req r, int means) {
        Row w = row(boss(r), r);
        if (!exist(w)[means]) throw new Fail(40060, "该租客未开通" + MEANS[means] + "开门");
        if (!w.h.acEnable) throw new Fail(40061, "房间门禁已被禁用，请先开启房间门禁");
        w.a.status[means] = 1;
        w.a.reason[means] = "";
        w.a.dueTime[means] = 0;
        return null;
    }

    /** Closes the means for `days` days (-1 for ever) with a reason; it opens again by itself when the days are over.
     *  The time is counted as CloseAccessDialog predicts it: the day after the last closed day. */
    private Object close(Req r, int means) {
        Row w = row(boss(r), r);
        int days = r.integer("days");
        String reason = r.opt("reason") == null ? "" : r.opt("reason").trim();
        if (days == 0 || days < -1) throw new Fail(40062, "禁用天数错误");
        if (reason.isEmpty()) throw new Fail(40063, "请输入原因");
        if (!exist(w)[means]) throw new Fail(40060, "该租客未开通" + MEANS[means] + "开门");
        w.a.status[means] = 0;
        w.a.reason[means] = reason;
        w.a.dueTime[means] = days == -1 ? -1 : Store.now() + (days + 1) * 86400L;
        return null;
    }

    /** Takes a renter (not the main renter) off the room: off its lease, with the door rights. */
    private Object deleteRenterAccess(Req r) {
        Row w = row(boss(r), r);
        if (w.x.renterRoleID == 1) throw new Fail(40064, "主租客不能删除");
        w.lease.renterInfo.remove(w.x);
        store.access.remove(w.h.houseID + "|" + w.x.renterID);
        return null;
    }

    // ---- door log ----

    /** The door log of the boss's rooms, filtered, searched, sorted (time or room, forward 1 = descending). */
    private Object getRenterAcLog(Req r) {
        Member me = boss(r);
        List<Integer> communityIDs = r.ints("communityIDs"), houseIDs = r.ints("houseIDs");
        String search = r.opt("searchContent") == null ? "" : r.opt("searchContent").trim();
        int searchType = num(r, "searchType", 0);
        List<AcLog> logs = new ArrayList<>();
        for (AcLog l : logs(r)) {
            House h = store.houses.get(l.houseID);
            Community c = h == null ? null : store.communityOf(h);
            if (c == null || c.boMemberID != me.memberID) continue;
            if (!communityIDs.isEmpty() && !communityIDs.contains(c.communityID)) continue;
            if (!houseIDs.isEmpty() && !houseIDs.contains(h.houseID)) continue;
            Member m = store.members.get(l.memberID);
            if (!search.isEmpty() && !matches(search, searchType, name(m), m.memberPhone, houseName(c, h))) continue;
            logs.add(l);
        }
        return logLines(sorted(logs, r), r);
    }

    /** The caller's own door log (houseID 0: of all the caller's rooms). */
    private Object getRenterSelfAcLog(Req r) {
        Member me = r.me();
        int houseID = num(r, "houseID", 0);
        List<AcLog> logs = new ArrayList<>();
        for (AcLog l : logs(r)) {
            if (l.memberID == me.memberID && (houseID == 0 || l.houseID == houseID)) logs.add(l);
        }
        return logLines(sorted(logs, r), r);
    }

    /** One renter's door log at one of the boss's rooms, newest first: {acLogList: [{logCategoryName, unlockingTime}]}. */
    private Object getRenterAcLogList(Req r) {
        Row w = row(boss(r), r);
        List<AcLog> logs = new ArrayList<>();
        for (AcLog l : logs(r)) {
            if (l.houseID == w.h.houseID && l.memberID == w.m.memberID) logs.add(l);
        }
        List<JsonObject> list = new ArrayList<>();
        for (AcLog l : sorted(logs, r)) {
            list.add(obj("logCategoryName", MEANS[means(l.category)] + "开门", "unlockingTime", l.acLogTime));
        }
        return obj("acLogList", r.page(list));
    }

    /** The phone's stored Bluetooth unlocks [{appID, unlockType, unlockTime, isUnlock, unlockUser}]: each unlock of a
     *  door of an apartment where the caller rents a room goes into that room's door log; answers [{appID,
     *  unlockTime}] of the records taken (texts as sent), so that the app marks them uploaded. */
    private Object uploadACLog(Req r) {
        Member me = r.me();
        JsonArray records;
        try {
            records = new JsonParser().parse(r.str("acLog")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(40001, "开门记录格式错误");
        }
        JsonArray taken = new JsonArray();
        for (JsonElement e : records) {
            JsonObject rec = e.getAsJsonObject();
            String appID = text(rec, "appID"), unlockTime = text(rec, "unlockTime");
            House h = rentedAt(me, appID);
            long time;
            int type;
            try {
                time = Long.parseLong(unlockTime);
                type = text(rec, "unlockType").isEmpty() ? CATEGORY[0] : Integer.parseInt(text(rec, "unlockType"));
            } catch (NumberFormatException x) {
                continue;
            }
            if (h == null || !"1".equals(text(rec, "isUnlock"))) continue;
            boolean stored = false;
            for (AcLog l : store.acLogs) {
                stored |= l.memberID == me.memberID && l.acLogTime == time && appID.equals(l.appID);
            }
            if (!stored) store.newAcLog(h, me, CATEGORY[means(type)], time, appID);
            taken.add(obj("appID", appID, "unlockTime", unlockTime));
        }
        return taken;
    }

    // ---- the login's door controllers ----

    /** The door controllers the member's phone may open now: [{acAPPID, effectiveTime}], for each room the member
     *  rents whose door is on and whose phone opening is open; until the lease ends once the ID card is verified,
     *  else for NOAUTH_SECONDS after the lease starts. */
    static JsonArray acInfo(Store store, Member m) {
        JsonArray list = new JsonArray();
        long now = Store.now();
        for (Community c : store.communities.values()) {
            for (House h : c.houseInfoList) {
                RentRecord lease = h.currentRent();
                if (lease == null || !h.hasAC || !h.acEnable || !store.doors.containsKey(c.communityID)) continue;
                for (RentRenter x : lease.renterInfo) {
                    if (x.renterMemberID != m.memberID) continue;
                    Access a = store.access.get(h.houseID + "|" + x.renterID);
                    long until = x.renterIsValidate == 1 ? lease.rentDueTime
                            : Math.min(lease.rentTime + NOAUTH_SECONDS, lease.rentDueTime);
                    if (until < now || (a != null && openNow(a, 0) == 0)) continue;
                    for (Door d : store.doors.get(c.communityID)) {
                        list.add(obj("acAPPID", d.acAPPID, "effectiveTime", until));
                    }
                }
            }
        }
        return list;
    }

    // ---- helpers ----

    private static Member boss(Req r) {
        Member m = r.me();
        if (m.bo == null) throw new Fail(40300, "您还不是屋主");
        return m;
    }

    /** The renters on the current leases of the boss's rooms. */
    private List<Row> rows(Member boss) {
        List<Row> rows = new ArrayList<>();
        for (Community c : store.communities.values()) {
            if (c.boMemberID != boss.memberID) continue;
            for (House h : c.houseInfoList) {
                RentRecord lease = h.currentRent();
                if (lease == null) continue;
                for (RentRenter x : lease.renterInfo) {
                    Row w = new Row();
                    w.c = c;
                    w.h = h;
                    w.lease = lease;
                    w.x = x;
                    w.m = store.members.get(x.renterMemberID);
                    w.a = store.accessOf(h.houseID, x.renterID);
                    if (w.m != null) rows.add(w);
                }
            }
        }
        return rows;
    }

    /** The renter (renterID) on the current lease of the boss's room (houseID); refuses any other. */
    private Row row(Member boss, Req r) {
        int houseID = r.integer("houseID");
        String renterID = String.valueOf(r.integer("renterID"));
        for (Row w : rows(boss)) {
            if (w.h.houseID == houseID && w.x.renterID.equals(renterID)) return w;
        }
        throw new Fail(40065, "该租客不在此房间");
    }

    /** Which means exist: phone where the room has a door, ID card once verified, IC card once issued. */
    private boolean[] exist(Row w) {
        boolean ac = w.h.hasAC && store.doors.containsKey(w.c.communityID);
        return new boolean[]{ac, ac && w.a.icCard, ac && w.x.renterIsValidate == 1};
    }

    /** 1 when the means opens the door now: the room's door is on and the means is not closed (or its days are over). */
    private static int open(Row w, int means) {
        return w.h.acEnable ? openNow(w.a, means) : 0;
    }

    private static int openNow(Access a, int means) {
        if (a.status[means] == 0 && a.dueTime[means] > 0 && Store.now() >= a.dueTime[means]) {
            a.status[means] = 1;
            a.reason[means] = "";
            a.dueTime[means] = 0;
        }
        return a.status[means];
    }

    /** The room of an apartment with this door controller where the member rents now, or null. */
    private House rentedAt(Member m, String appID) {
        for (Community c : store.communities.values()) {
            List<Door> doors = store.doors.get(c.communityID);
            boolean here = false;
            for (int i = 0; doors != null && i < doors.size(); i++) here |= doors.get(i).acAPPID.equalsIgnoreCase(appID);
            if (!here) continue;
            for (House h : c.houseInfoList) {
                RentRecord lease = h.currentRent();
                for (int i = 0; lease != null && i < lease.renterInfo.size(); i++) {
                    if (lease.renterInfo.get(i).renterMemberID == m.memberID) return h;
                }
            }
        }
        return null;
    }

    /** The door log filtered by category (acCategory, -1 all) and time (startTime / endTime, 0 = open). */
    private List<AcLog> logs(Req r) {
        int category = num(r, "acCategory", -1);
        long start = lng(r, "startTime"), end = lng(r, "endTime");
        List<AcLog> logs = new ArrayList<>();
        for (AcLog l : store.acLogs) {
            if (category != -1 && l.category != category) continue;
            if (start > 0 && l.acLogTime < start) continue;
            if (end > 0 && l.acLogTime >= end) continue;
            logs.add(l);
        }
        return logs;
    }

    /** sortType 0 by time, 1 by room number; forward 1 descending, 0 ascending (DoorRecordActivity's sort rows). */
    private List<AcLog> sorted(List<AcLog> logs, Req r) {
        final boolean byRoom = num(r, "sortType", 0) == 1;
        Comparator<AcLog> cmp = new Comparator<AcLog>() {
            @Override
            public int compare(AcLog a, AcLog b) {
                long x = byRoom ? store.houses.get(a.houseID).houseNum : a.acLogTime;
                long y = byRoom ? store.houses.get(b.houseID).houseNum : b.acLogTime;
                return x != y ? Long.compare(x, y) : Integer.compare(a.acLogID, b.acLogID);
            }
        };
        Collections.sort(logs, num(r, "forward", 1) == 0 ? cmp : Collections.reverseOrder(cmp));
        return logs;
    }

    /** GetRenterAcLogBean lines of one page. */
    private List<JsonObject> logLines(List<AcLog> logs, Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (AcLog l : logs) {
            House h = store.houses.get(l.houseID);
            Member m = store.members.get(l.memberID);
            list.add(obj("acLogID", l.acLogID, "acLogTime", l.acLogTime,
                    "acLogCategoryName", MEANS[means(l.category)] + "开门", "acLogHouseName", houseName(store.communityOf(h), h),
                    "acLogMemberName", name(m), "acLogMemberAvatar", m.memberAvatar, "acLogMemberPhone", m.memberPhone));
        }
        return r.page(list);
    }


    private AcLog lastLog(int houseID, int memberID) {
        AcLog last = null;
        for (AcLog l : store.acLogs) {
            if (l.houseID == houseID && l.memberID == memberID && (last == null || l.acLogTime > last.acLogTime)) last = l;
        }
        return last;
    }


    /** searchType 0: renter name or phone; 1: room. */
    private static boolean matches(String search, int type, String name, String phone, String room) {
        return type == 1 ? room.contains(search) : name.contains(search) || phone.contains(search);
    }

    private static String name(Member m) {
        return m.renter != null && !m.renter.renterTrueName.isEmpty() ? m.renter.renterTrueName : m.memberNickName;
    }

    /** The apartment's name and the room number, e.g. 阳光公寓302 (RenterAccessInfoActivity cuts the name off at the
     *  first digit). */
    private static String houseName(Community c, House h) {
        return c.communityName + h.houseNum;
    }

    private static int means(int category) {
        return category == CATEGORY[1] ? 1 : category == CATEGORY[2] ? 2 : 0;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
    }


    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }


    private static int num(Req r, String name, int absent) {
        String v = r.opt(name);
        return v == null || v.trim().isEmpty() ? absent : r.integer(name);
    }

    private static long lng(Req r, String name) {
        String v = r.opt(name);
        try {
            return v == null || v.trim().isEmpty() ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(40001, "参数格式错误 " + name);
        }
    }

    private static boolean flag(Req r, String name) {
        return num(r, name, 0) == 1;
    }
}
