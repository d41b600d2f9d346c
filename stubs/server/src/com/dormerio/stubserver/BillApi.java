// Stand-in for the app's backend: the bills of the leases (one each bill day, made from the lease terms and the meter
// readings), their payments and change log, the account book and received payments, a room's door switch, and the
// boss's balance log and withdrawals to the bank card.
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Fail;
import com.dormerio.stubserver.StubServer.Req;
import com.dormerio.stubserver.Store.Bill;
import com.dormerio.stubserver.Store.BoBank;
import com.dormerio.stubserver.Store.Community;
import com.dormerio.stubserver.Store.Goods;
import com.dormerio.stubserver.Store.House;
import com.dormerio.stubserver.Store.Member;
import com.dormerio.stubserver.Store.PayBillLog;
import com.dormerio.stubserver.Store.Payment;
import com.dormerio.stubserver.Store.PdLog;
import com.dormerio.stubserver.Store.Reading;
import com.dormerio.stubserver.Store.RentRecord;
import com.dormerio.stubserver.Store.RentRenter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.dormerio.stubserver.MemberApi.money;
import static com.dormerio.stubserver.StubServer.GSON;
import static com.dormerio.stubserver.StubServer.obj;

public final class BillApi {
    /** Payment ways (IncomeItemDisplayBean): 1 微信, 2 支付宝, 3 现金. */
    public static final int WECHAT = 1, ALIPAY = 2, CASH = 3;
    private static final String[] GOODS = {"", "水费", "电费", "租费", "其他费用", "之前欠款", "房东修改"};
    private static final long DAY = 86400L;

    private final Store store;
    private final CommunityApi rooms;

    private BillApi(StubServer server) {
        this.store = server.store;
        this.rooms = new CommunityApi(server);
    }

    static void register(StubServer s) {
        BillApi b = new BillApi(s);
        s.on("/community/getCommunityAvailableBill", b::getCommunityAvailableBill);
        s.on("/house/getHouseAvailableBill", b::getHouseAvailableBill);
        s.on("/house/getHouseAllAvailabelBillList", b::getHouseAllAvailabelBillList);
        s.on("/house/getHouseElectricDetail", r -> b.meterDetail(r, 0));
        s.on("/house/getHouseWaterDetail", r -> b.meterDetail(r, 1));
        s.on("/house/payHouseCharge", b::payHouseCharge);
        s.on("/house/operateHouseAC", b::operateHouseAC);
        s.on("/payBill/editHousePayBill", b::editHousePayBill);
        s.on("/payBill/setHousePayBillUnpaid", b::setHousePayBillUnpaid);
        s.on("/payBill/getHousePayBillLog", b::getHousePayBillLog);
        s.on("/payBill/getAccountBook", b::getAccountBook);
        s.on("/payBill/getIncomeTotal", b::getIncomeTotal);
        s.on("/pd/getPDRechargeLog", b::getPDRechargeLog);
        s.on("/pd/withdrawCash", b::withdrawCash);
    }

    // ---- making bills ----

    /**
     * The room's bills, those of its current lease brought up to now: one each bill day (payDateMonth, the first on or
     * after the lease start) before the lease ends, with rent and other charges, electricity and water used in the bill's
     * period (readings × unit price) and what the previous bill left unpaid. The latest is the current bill; until
     * anything is paid or changed on it, it follows new readings.
     */
    public static List<Bill> bills(Store s, House h) {
        RentRecord r = h.currentRent();
        if (r == null) return h.bills;
        Bill prev = null, last = null;
        int k = 0;
        for (Bill b : h.bills) {
            if (b.payBillRentRecordID != r.rentRecordID) continue;
            prev = last;
            last = b;
            k++;
        }
        if (last != null && last.logs.isEmpty()) fill(h, r, last, prev, k - 1);
        for (long t; (t = billDay(r, k)) <= Store.now() && t < r.rentDueTime; k++) {
            Bill b = new Bill();
            b.payBillID = s.nextBillID++;
            b.payBillRentRecordID = r.rentRecordID;
            b.houseID = h.houseID;
            b.payBillName = GOODS[3];
            b.payBillTime = t;
            fill(h, r, b, last, k);
            h.bills.add(b);
            s.bills.put(b.payBillID, b);
            last = b;
        }
        return h.bills;
    }

    /** The room's current bill (the latest of its current lease), or null. */
    static Bill current(Store s, House h) {
        RentRecord r = h.currentRent();
        List<Bill> all = bills(s, h);
        Bill b = all.isEmpty() ? null : all.get(all.size() - 1);
        return r == null || b == null || b.payBillRentRecordID != r.rentRecordID ? null : b;
    }

    /** The k-th bill of the lease: its period, deadline (grace days after the bill day) and items. */
    private static void fill(House h, RentRecord r, Bill b, Bill prev, int k) {
        b.billEnd = billDay(r, k + 1);
        b.payBillEndTime = b.payBillTime + r.rentRecordGraceDays * DAY;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        b.billStartDate = f.format(new Date(b.payBillTime * 1000L));
        b.billEndDate = f.format(new Date((b.billEnd - DAY) * 1000L));
        b.preElectric = k == 0 ? dec(r.initElectric).floatValue() : reading(h, r, 0, b.payBillTime);
        b.curElectric = Math.max(b.preElectric, reading(h, r, 0, b.billEnd));
        b.preWater = k == 0 ? dec(r.initWater).floatValue() : reading(h, r, 1, b.payBillTime);
        b.curWater = Math.max(b.preWater, reading(h, r, 1, b.billEnd));
        BigDecimal rent = dec(r.monthRent), other = dec(r.otherChargePrice);
        BigDecimal electric = use(b.preElectric, b.curElectric).multiply(dec(r.electricUnitPrice));
        BigDecimal water = use(b.preWater, b.curWater).multiply(dec(r.waterUnitPrice));
        b.goodsInfo.clear();
        goods(b, 3, rent);
        goods(b, 4, other);
        goods(b, 2, electric);
        goods(b, 1, water);
        BigDecimal total = rent.add(other).add(electric).add(water);
        if (prev != null && dec(prev.payBillNotPay).signum() > 0) {
            goods(b, 5, dec(prev.payBillNotPay));
            total = total.add(dec(prev.payBillNotPay));
        }
        b.payBillFixedCostInfo = rent.add(other).floatValue();
        b.payBillVariableCostInfo = electric.add(water).floatValue();
        b.payBillTotalPay = b.payBillNotPay = money(total);
    }

    /** Day k of the lease's bill days (UNIX s, 00:00): the first is the first bill day on or after the lease start. */
    private static long billDay(RentRecord r, int k) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(Store.dayStart(r.rentTime) * 1000L);
        return billOn(start, r, billOn(start, r, 0).before(start) ? k + 1 : k).getTimeInMillis() / 1000L;
    }

    /** Day payDateMonth (or the month's last day) of the month `months` after the start's. */
    private static Calendar billOn(Calendar start, RentRecord r, int months) {
        Calendar c = (Calendar) start.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, Math.min(Math.max(r.payDateMonth, 1), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    /** The lease's latest reading of this kind (0 electricity, 1 water) taken before t, else its initial one. */
    static float reading(House h, RentRecord r, int kind, long t) {
        Reading latest = null;
        for (Reading x : h.readings) {
            if (x.rentRecordID == r.rentRecordID && x.kind == kind && x.createTime < t
                    && (latest == null || x.createTime >= latest.createTime)) latest = x;
        }
        return latest != null ? latest.recordValue : dec(kind == 0 ? r.initElectric : r.initWater).floatValue();
    }

    private static BigDecimal use(float pre, float cur) {
        return new BigDecimal(Float.toString(cur)).subtract(new BigDecimal(Float.toString(pre)));
    }

    /** Adds the amount to the bill's item of this goodsID (creating it). */
    private static void goods(Bill b, int goodsID, BigDecimal amount) {
        for (Goods g : b.goodsInfo) {
            if (g.goodsID == goodsID) {
                g.goodsPrice = money(dec(g.goodsPrice).add(amount));
                return;
            }
        }
        Goods g = new Goods();
        g.goodsID = goodsID;
        g.goodsName = GOODS[goodsID];
        g.goodsPrice = money(amount);
        b.goodsInfo.add(g);
    }

    // ---- paying ----

    /**
     * Records a payment of the bill: cash taken by the boss (CASH), or an online payment the billing service completed
     * (WECHAT, ALIPAY), which goes to the boss's balance as "租金转入". The bill is paid once nothing is outstanding; the
     * boss may set a bill he marked paid in cash back to unpaid.
     */
    public static void pay(Store s, Bill b, BigDecimal amount, int payWay, String remarks) {
        House h = s.houses.get(b.houseID);
        Community c = s.communityOf(h);
        log(s, b, amount.negate(), remarks);
        b.payBillNotPay = money(dec(b.payBillNotPay).subtract(amount));
        b.payBillHavePay = money(dec(b.payBillHavePay).add(amount));
        RentRecord r = s.rentRecords.get(b.payBillRentRecordID);
        RentRenter main = r.renterInfo.isEmpty() ? null : r.renterInfo.get(0);
        for (RentRenter x : r.renterInfo) {
            if (x.renterRoleID == 1) main = x;
        }
        if (amount.signum() > 0) {
            Payment p = new Payment();
            p.payId = s.nextPaymentID++;
            p.payBillID = b.payBillID;
            p.communityID = c.communityID;
            p.boMemberID = c.boMemberID;
            p.communityName = c.communityName;
            p.houseNum = h.houseNum;
            p.houseID = h.houseID;
            p.renterName = main == null ? "" : main.renterTrueName;
            p.renterAvatar = main == null ? "" : main.renterMemberAvatar;
            p.orderPayWay = payWay;
            p.orderPayTime = Store.now();
            p.orderPayAmount = amount.floatValue();
            s.payments.add(p);
        }
        if (payWay != CASH) {
            Member boss = s.members.get(c.boMemberID);
            boss.availablePD = boss.availablePD.add(amount);
            PdLog l = pdLog(s, boss, "recharge", money(amount), "0", c.communityName + h.houseNum + "房 " + b.billStartDate);
            l.buyerName = main == null ? "" : main.renterTrueName;
            l.buyerID = main == null ? "" : String.valueOf(main.renterMemberID);
        }
        if (dec(b.payBillNotPay).signum() <= 0) {
            b.payBillIsComplete = b.payBillStatus = 1;
            b.payBillIsCompleteTime = Store.now();
            b.payBillCanUnpaid = payWay == CASH;
        }
    }

    private static void log(Store s, Bill b, BigDecimal money, String common) {
        PayBillLog l = new PayBillLog();
        l.payBillLogID = s.nextPayBillLogID++;
        l.payBillLogPayBillID = b.payBillID;
        l.payBillLogOperationID = s.communityOf(s.houses.get(b.houseID)).boMemberID;
        l.payBillLogOperationMoney = money(money);
        l.payBillLogTime = Store.now();
        l.payBillLogCommon = common;
        l.payBillLogResidueMoney = money(dec(b.payBillNotPay).add(money));
        b.logs.add(l);
    }

    private static PdLog pdLog(Store s, Member m, String type, String av, String freeze, String desc) {
        PdLog l = new PdLog();
        l.lgID = String.valueOf(s.nextPdLogID++);
        l.lgMemberID = String.valueOf(m.memberID);
        l.lgMemberName = m.memberNickName;
        l.lgType = type;
        l.lgAvAmount = av;
        l.lgFreezeAmount = freeze;
        l.lgAddTime = String.valueOf(Store.now());
        l.lgDesc = desc;
        s.pdLogs.add(l);
        return l;
    }

    // ---- endpoints: bills ----

    /** The caller's apartments that have current bills, each with houseInfo: its rooms with their current bill. */
    private Object getCommunityAvailableBill(Req r) {
        Member m = r.me();
        JsonArray list = new JsonArray();
        for (Community c : store.communities.values()) {
            if (c.boMemberID != m.memberID) continue;
            JsonArray houses = new JsonArray();
            for (House h : c.houseInfoList) {
                Bill b = current(store, h);
                if (b != null) houses.add(houseJson(h, b));
            }
            if (houses.size() == 0) continue;
            JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
            o.remove("houseInfoList");
            o.add("houseInfo", houses);
            list.add(o);
        }
        return list;
    }

    /** [the room with billInfo: its latest bill made by the end of month monthDate (yyyyMM)]. */
    private Object getHouseAvailableBill(Req r) {
        House h = rooms.house(r.me(), r.integer("houseID"));
        String month = r.str("monthDate");
        Bill found = null;
        for (Bill b : bills(store, h)) {
            if (month(b.payBillTime).compareTo(month) <= 0) found = b;
        }
        if (found == null) throw new Fail(40050, "没有账单");
        JsonArray list = new JsonArray();
        list.add(houseJson(h, found));
        return list;
    }

    private Object getHouseAllAvailabelBillList(Req r) {
        House h = rooms.house(r.me(), r.integer("houseID"));
        JsonArray list = new JsonArray();
        for (Bill b : bills(store, h)) list.add(billJson(store, b));
        return list;
    }

    /** The readings and cost of electricity (kind 0) or water (1) of the bill of month monthDate of the boss's room or of the
     *  room the caller rents. */
    private Object meterDetail(Req r, int kind) {
        Bill b = monthBill(RenterBillApi.room(rooms, r.me(), r.integer("houseID")), r.str("monthDate"));
        RentRecord rent = store.rentRecords.get(b.payBillRentRecordID);
        float pre = kind == 0 ? b.preElectric : b.preWater, cur = kind == 0 ? b.curElectric : b.curWater;
        BigDecimal use = use(pre, cur), cost = use.multiply(dec(kind == 0 ? rent.electricUnitPrice : rent.waterUnitPrice));
        String name = kind == 0 ? "Electric" : "Water";
        return obj("house" + name + "UnitPrice", kind == 0 ? rent.electricUnitPrice : rent.waterUnitPrice,
                "houseInit" + name, dec(kind == 0 ? rent.initElectric : rent.initWater).floatValue(),
                "pre" + name + "Record", pre, "cur" + name + "Record", cur, "cur" + name + "Use", use.floatValue(),
                "cur" + name + "Cost", cost.floatValue(),
                "billCycle", obj("startTime", b.payBillTime, "endTime", b.billEnd - DAY));
    }

    /** The boss marks the room's bill of month monthDate (yyyyMM) paid in cash. */
    private Object payHouseCharge(Req r) {
        Bill b = monthBill(rooms.house(r.me(), r.integer("houseID")), r.str("monthDate"));
        if (b.payBillIsComplete == 1) throw new Fail(40051, "该月费用已缴清");
        String remarks = r.opt("remarks");
        pay(store, b, dec(b.payBillNotPay), CASH, remarks == null || remarks.isEmpty() ? "线下现金支付" : remarks);
        return null;
    }

    /** Bans (isBan true) or opens the room's door access. */
    private Object operateHouseAC(Req r) {
        House h = rooms.house(r.me(), r.integer("houseID"));
        h.acEnable = !Boolean.parseBoolean(r.str("isBan"));
        return null;
    }

    /** Outstanding = outstanding − cash + payBillAmount: the change goes to item 6 (房东修改), the cash is a payment. */
    private Object editHousePayBill(Req r) {
        Bill b = bill(r);
        BigDecimal amount = dec(r.str("payBillAmount")), cash = dec(r.str("cash"));
        if (cash.signum() < 0) throw new Fail(40052, "收款金额不能小于0");
        if (dec(b.payBillNotPay).subtract(cash).add(amount).signum() < 0) throw new Fail(40053, "剩余待缴不能小于0");
        if (amount.signum() != 0) {
            log(store, b, amount, amount.signum() > 0 ? "增加待缴金额" : "减少待缴金额");
            goods(b, 6, amount);
            b.payBillTotalPay = money(dec(b.payBillTotalPay).add(amount));
            b.payBillNotPay = money(dec(b.payBillNotPay).add(amount));
        }
        if (cash.signum() > 0 || dec(b.payBillNotPay).signum() == 0) pay(store, b, cash, CASH, "线下现金收款");
        return null;
    }

    /** Undoes the cash payments of a bill the boss marked paid. */
    private Object setHousePayBillUnpaid(Req r) {
        Bill b = bill(r);
        if (b.payBillIsComplete != 1 || !b.payBillCanUnpaid) throw new Fail(40054, "该账单不能设为未缴");
        BigDecimal cash = BigDecimal.ZERO;
        for (int i = store.payments.size() - 1; i >= 0; i--) {
            Payment p = store.payments.get(i);
            if (p.payBillID == b.payBillID && p.orderPayWay == CASH) {
                cash = cash.add(new BigDecimal(Float.toString(p.orderPayAmount)));
                store.payments.remove(i);
            }
        }
        log(store, b, cash, "设为未缴");
        b.payBillNotPay = money(dec(b.payBillNotPay).add(cash));
        b.payBillHavePay = money(dec(b.payBillHavePay).subtract(cash));
        b.payBillIsComplete = b.payBillStatus = 0;
        b.payBillIsCompleteTime = 0;
        b.payBillCanUnpaid = false;
        return null;
    }

    private Object getHousePayBillLog(Req r) {
        return bill(r).logs;
    }

    /** Totals of the caller's current bills: outstanding, of it overdue, and the payments received this month. */
    private Object getAccountBook(Req r) {
        Member m = r.me();
        BigDecimal due = BigDecimal.ZERO, overdue = BigDecimal.ZERO, income = BigDecimal.ZERO;
        for (Community c : store.communities.values()) {
            if (c.boMemberID != m.memberID) continue;
            for (House h : c.houseInfoList) {
                Bill b = current(store, h);
                if (b == null || b.payBillIsComplete == 1) continue;
                due = due.add(dec(b.payBillNotPay));
                if (overdue(b)) overdue = overdue.add(dec(b.payBillNotPay));
            }
        }
        for (Payment p : store.payments) {
            if (p.boMemberID == m.memberID && month(p.orderPayTime).equals(month(Store.now()))) {
                income = income.add(new BigDecimal(Float.toString(p.orderPayAmount)));
            }
        }
        return obj("dueInTotal", due.floatValue(), "incomeTotal", income.floatValue(),
                "overTimeTotal", overdue.floatValue());
    }

    /**
     * The payments received this month in the apartments communityIDs by the ways payWay (JSON lists), sorted by
     * sortType (0 time, 1 amount, 2 room; forward = ascending), page pageNum (from 1) of pageSize.
     */
    private Object getIncomeTotal(Req r) {
        Member m = r.me();
        List<Integer> communities = r.ints("communityIDs"), ways = r.ints("payWay");
        final int sort = r.integer("sortType");
        List<Payment> list = new ArrayList<>();
        for (Payment p : store.payments) {
            if (p.boMemberID == m.memberID && month(p.orderPayTime).equals(month(Store.now()))
                    && (communities.isEmpty() || communities.contains(p.communityID))
                    && (ways.isEmpty() || ways.contains(p.orderPayWay))) list.add(p);
        }
        Comparator<Payment> order = new Comparator<Payment>() {
            @Override
            public int compare(Payment a, Payment b) {
                return sort == 1 ? Float.compare(a.orderPayAmount, b.orderPayAmount)
                        : sort == 2 ? Integer.compare(a.houseNum, b.houseNum) : Long.compare(a.orderPayTime, b.orderPayTime);
            }
        };
        Collections.sort(list, Boolean.parseBoolean(r.opt("forward")) ? order : Collections.reverseOrder(order));
        return obj("payBillOrderList", r.page(list));
    }

    // ---- endpoints: balance ----

    /** The caller's balance log, newest first. */
    private Object getPDRechargeLog(Req r) {
        Member m = r.me();
        List<PdLog> list = new ArrayList<>();
        for (PdLog l : store.pdLogs) {
            if (l.lgMemberID.equals(String.valueOf(m.memberID))) list.add(0, l);
        }
        return list;
    }

    /** Moves the amount from the boss's balance to the frozen sum until the bank pays it to the verified card. */
    private Object withdrawCash(Req r) {
        Member m = r.me();
        if (m.bo == null) throw new Fail(40300, "您还不是屋主");
        BoBank card = m.bo.boBank.isEmpty() ? null : m.bo.boBank.get(0);
        if (card == null || card.bankStatus != 1) throw new Fail(40055, "请验证银行卡");
        BigDecimal amount = dec(r.str("amount"));
        if (amount.signum() <= 0) throw new Fail(40056, "请填写有效金额");
        if (amount.compareTo(m.availablePD) > 0) throw new Fail(40057, "提现金额不能大于总金额");
        m.availablePD = m.availablePD.subtract(amount);
        m.freezePD = m.freezePD.add(amount);
        String num = card.bankNum == null ? "" : card.bankNum;
        pdLog(store, m, "cash_apply", "-" + money(amount), money(amount),
                "提现至" + card.bankName + "(" + num.substring(Math.max(num.length() - 4, 0)) + ")");
        return null;
    }

    // ---- helpers ----

    /** The bill payBillID of a room of the caller. */
    private Bill bill(Req r) {
        Bill b = store.bills.get(r.integer("payBillID"));
        if (b == null) throw new Fail(40058, "账单不存在");
        rooms.house(r.me(), b.houseID);
        return b;
    }

    /** The room's bill made in month monthDate (yyyyMM). */
    private Bill monthBill(House h, String monthDate) {
        for (Bill b : bills(store, h)) {
            if (month(b.payBillTime).equals(monthDate)) return b;
        }
        throw new Fail(40050, "该月没有账单");
    }

    private JsonObject houseJson(House h, Bill b) {
        JsonObject o = GSON.toJsonTree(h).getAsJsonObject();
        o.add("billInfo", billJson(store, b));
        return o;
    }

    /** The bill as BillInfoBean reads it, with its lease (rentInfo). */
    static JsonObject billJson(Store s, Bill b) {
        JsonObject o = GSON.toJsonTree(b).getAsJsonObject();
        o.add("rentInfo", GSON.toJsonTree(s.rentRecords.get(b.payBillRentRecordID)));
        return o;
    }

    /** Unpaid a full day after its deadline (as the app counts it). */
    static boolean overdue(Bill b) {
        return b.payBillIsComplete == 0 && Store.dayStart(Store.now()) - Store.dayStart(b.payBillEndTime) >= DAY;
    }


    /** yyyyMM of a time (UNIX s), as the app sends monthDate. */
    private static String month(long t) {
        return new SimpleDateFormat("yyyyMM").format(new Date(t * 1000L));
    }

    /** An amount as text; empty (a lease term left blank) is 0. */
    static BigDecimal dec(String s) {
        if (s == null || s.trim().isEmpty()) return BigDecimal.ZERO;
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(40001, "金额格式错误");
        }
    }
}
