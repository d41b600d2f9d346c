// Stand-in for the app's backend: the in-memory data of the stand-in server (members and their roles, login
// tokens, SMS codes, uploaded files, the area tree, apartments, rooms, leases and their renters, meter readings,
// bills, payments, the members' balance logs, broadband packages and orders, door controllers, door-opening rights
// and door logs).
// Callers hold the StubServer's lock on this object. The rental objects are written out by Gson as the app's beans
// read them (CommunityBean → houseInfoList → HouseBean → rentInfo → RentInfoBean → renterInfo → RenterInfoBean);
// transient fields are the server's own.
package com.dormerio.stubserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    /** An SMS code stays usable this long (seconds) unless a newer one is sent or it is used. */
    static final long SMS_VALID_SECONDS = 10 * 60;

    public static class Member {
        public int memberID;
        public String memberPhone, password, memberNickName = "", memberAvatar = "",
                memberAddress = "", memberAPPID;
        public int memberSex, memberIsVirtual, isDisable;
        public long memberRegistTime;
        public BigDecimal availablePD = BigDecimal.ZERO, freezePD = BigDecimal.ZERO;
        public Bo bo;
        public Renter renter;
        public Agent agent;
    }

    public static class Bo {
        public int boID, boMaxHouseNum, boValidateStatus, boStatus, boIsDisable;
        public String boTrueName = "", boCertificateNum = "", boIDCardNum = "", boFrontIDCardImgPath = "",
                boBackIDCardImgPath = "", boAuditSuggestion = "";
        transient String boHandIDCardImgPath = "";
        public long boValidTime;
        public final List<BoBank> boBank = new ArrayList<>();
    }

    public static class BoBank {
        public String bankName, bankNum, bankAccountName, bankAddr = "";
        public int bankStatus;
        public long bankAddTime;
    }

    public static class Renter {
        public int renterID, renterStatus, renterIsDisable, renterValidateStatus;
        public String renterTrueName = "", renterIDCardNum = "", renterFrontIDCardImgPath = "",
                renterBackIDCardImgPath = "", renterAuditSuggestion = "";
        transient String renterHandIDCardImgPath = "";
        public long renterValidTime;
    }

    public static class Agent {
        public int agentID, agentIsDisable;
        public String agentName, agentPhone, agentAddress = "";
        public long agentRegistTime;
    }

    /** An uploaded file (affix), served back at {@link StubServer#affixUrl}. */
    public static class Affix {
        public int affixID;
        public String fileName, contentType;
        public byte[] bytes;
    }

    /** An apartment (community) of a boss; status 10 in review, 20 rejected, 30 open. */
    public static class Community {
        public int communityID, communityNodeID, communityStatus = 10, communityIsDisable;
        public long communitySubmitTime;
        public String communityName = "", communityShortName = "", communityCity = "", communityAddress = "",
                communityPhone = "", communityElectricUnitPrice = "0", communityWaterUnitPrice = "0",
                communityOtherChargePrice = "0", communityOtherChargeDesc = "", certificateAffixs = "", picAffixs = "",
                communityAuditSuggestion = "";
        public List<String> communityPicAffixs = new ArrayList<>();
        public List<CommunityTag> tagInfoList = new ArrayList<>();
        public final List<House> houseInfoList = new ArrayList<>();
        transient int boMemberID;
    }

    /** A feature tag of apartments (set by the operator; find-house filters by it); RGB is hex without "#". */
    public static class CommunityTag {
        public int communityTagsID;
        public String communityTagName, communityTagRGB, communityTagDescription = "";

        CommunityTag(int id, String name, String rgb) {
            communityTagsID = id;
            communityTagName = name;
            communityTagRGB = rgb;
        }
    }

    /** A room; its current lease is the one in rentInfo with rentIsDisable 0. */
    public static class House {
        public int houseID, houseNum;
        public String houseHightNum = "", houseStatus = "2", houseMonthRent = "0", houseRequestRentDeposit = "0",
                houseInitElectric = "0", houseInitWater = "0", houseElectricUnitPrice = "0", houseWaterUnitPrice = "0",
                houseOtherChargePrice = "0", houseOtherChargeDesc = "", houseAddr = "", houseAddress = "";
        public boolean hasAC = true, acEnable = true;
        public final List<RentRecord> rentInfo = new ArrayList<>();
        transient int communityID;
        public transient final List<Reading> readings = new ArrayList<>();
        public transient final List<Bill> bills = new ArrayList<>();

        public RentRecord currentRent() {
            for (RentRecord r : rentInfo) {
                if (r.rentIsDisable == 0) return r;
            }
            return null;
        }
    }

    /** A lease (rent record) of a room; rentIsDisable 1 once it is ended. Times in UNIX seconds. */
    public static class RentRecord {
        public int rentRecordID, houseID, rentIsDisable, payDateMonth = 1, rentRecordGraceDays, hasPayBill;
        public long rentTime, rentDueTime;
        public String rentRecordStatus = "1", rentDeposit = "0", monthRent = "0", initElectric = "0",
                electricUnitPrice = "0", initWater = "0", waterUnitPrice = "0", otherChargePrice = "0",
                mOhterChargePriceDes = "", rentDepositTime = "", renterAddress = "";
        public final List<RentRenter> renterInfo = new ArrayList<>();
    }

    /** A renter on a lease (role 1 main renter, 2 co-renter, 3 visitor), as RenterInfoBean reads it. */
    public static class RentRenter {
        public String renterID, houseID, renterTrueName = "", renterPhone = "", renterMemberSex = "0",
                renterIDCardNum = "", renterIDCardObverseSidePath = "", renterIDCardReverseSidePath = "",
                renterIDCardHandleSidePath = "", renterMemberAvatar = "", renterTime;
        public int renterMemberID, renterRoleID, renterStatus, renterIsValidate, renterIsVirtual;
        public long mDueRentTime;  // authorisation end date (s) set by the boss; 0 = until the lease ends
    }

    /** A meter reading of a room: kind 0 electricity, 1 water. */
    public static class Reading {
        public int recordID, houseID, rentRecordID, kind;
        public float recordValue;
        public long createTime;
    }

    /** A monthly bill of a lease, as BillInfoBean reads it. */
    public static class Bill {
        public int payBillID, payBillRentRecordID, payBillIsComplete, payBillStatus;
        public String billStartDate = "", billEndDate = "", payBillTotalPay = "0", payBillRefundPay = "0",
                payBillFreezingPay = "0", payBillNotPay = "0", payBillHavePay = "0", payBillName = "", payBillDesc = "";
        public long payBillEndTime, payBillIsCompleteTime, payBillTime;
        public float payBillVariableCostInfo, payBillFixedCostInfo;
        public boolean payBillCanUnpaid;
        public final List<Goods> goodsInfo = new ArrayList<>();
        transient int houseID;
        /** End of the bill's period (the next bill day) and the meter readings at its start and end. */
        transient long billEnd;
        transient float preElectric, curElectric, preWater, curWater;
        transient final List<PayBillLog> logs = new ArrayList<>();
    }

    /** An item of a bill (GoodsInfoBean): goodsID 1 水费, 2 电费, 3 租费, 4 其他费用, 5 之前欠款, 6 房东修改. */
    public static class Goods {
        public int goodsID;
        public String goodsName, goodsPrice;
    }

    /** A change of a bill's outstanding amount (PayBillLogBean); money signed, residue the outstanding after it. */
    public static class PayBillLog {
        public int payBillLogID, payBillLogPayBillID, payBillLogOperationID;
        public String payBillLogOperationMoney, payBillLogCommon, payBillLogResidueMoney;
        public long payBillLogTime;
    }

    /** A payment received for a bill (IncomeItemDisplayBean); orderPayWay 1 微信, 2 支付宝, 3 现金. */
    public static class Payment {
        public String communityName, renterName, renterAvatar;
        public int houseNum, houseID, orderPayWay, payId;
        public long orderPayTime;
        public float orderPayAmount;
        transient int payBillID, communityID, boMemberID;
    }

    /** A line of a member's balance log (RechargeBean): lgType recharge 租金转入, cash_apply 申请提现, …; amounts signed. */
    public static class PdLog {
        public String lgID, lgMemberID, lgMemberName, lgType, lgAvAmount, lgFreezeAmount = "0", lgAddTime, lgDesc = "",
                buyerName = "", buyerID = "";
    }

    /** A node of the area tree (province → city → town), as AreaBean reads it. */
    public static class Area {
        public int node_id, node_parent_id, node_deep, node_is_disable;
        public String node_name, node_nick_name;
        public final List<Area> sub = new ArrayList<>();
    }

    /** A broadband package of the shop (mvc), as NetOutBroadBandMealDetailsBean reads it (its two web pages are served
     *  by TelecomApi). */
    public static class Meal {
        public String telecomID, telecomName, telecomImage = "", telecomPrices, telecomPricesPeriod = "月",
                telecomServiceDesc, telecomHandleInstruction, telecomInstallationFees = "0", telecomAdvancedPaymentMin = "0";
        public final List<Integer> telecomAdvancedPaymentEligibly = new ArrayList<>();
    }

    /** A broadband product of the old shop, as GetTelecomGoodsListBean.TelecomGoods reads it (goodsPrice per month). */
    public static class TelecomGoods {
        public int goodsID, itemsID, servicerID, isDisable;
        public String goodsName, goodsDesc, goodsPrice, goodsCategory = "宽带";
        public final List<String> goodsAffixs = new ArrayList<>();
    }

    /** A broadband order of a member for the room he rents (houseID 0 when none), from either shop, as the mvc order
     *  beans read it. orderState: 1 applied, not paid; 0 booked to pay offline; 10 paid; 20 opened (account set);
     *  30 cancelled. Times in UNIX seconds. */
    public static class TelecomOrder {
        public static final int APPLIED = 1, BOOKED = 0, PAID = 10, OPENED = 20, CANCELLED = 30;
        public int orderID, orderState = APPLIED, userIsValidate;
        public long orderDate, telecomAddTime;
        public String orderSN, orderPrices, telecomID = "", telecomName, telecomPrices, telecomPricesPeriod = "月",
                telecomServiceDesc = "", telecomHandleInstruction = "", telecomServiceDescURL = "",
                telecomHandleInstructionURL = "", telecomInstallationFees = "0", telecomAdvancedPayment = "0",
                userTrueName = "", userPhoneNumber = "", userAddress = "", telecomAccount = "", telecomPassword = "";
        public List<String> telecomImage = new ArrayList<>();
        public transient int memberID, houseID;
        public transient int timeLength;
        transient long paymentTime;
    }

    /** A door controller of an apartment; its Bluetooth name is "TRD_" + acAPPID. */
    public static class Door {
        public String acAPPID;
        transient int communityID;
    }

    /** A renter's door-opening rights on a room, per means (0 phone, 1 IC card, 2 ID card): open, or closed for a
     *  reason until dueTime (UNIX seconds; -1 for ever). An IC card exists only once issued (icCard). */
    public static class Access {
        public boolean icCard;
        public final int[] status = {1, 1, 1};
        public final String[] reason = {"", "", ""};
        public final long[] dueTime = new long[3];
    }

    /** A door opening: category 1 IC card, 7 ID card, 13 phone (UnlockRecordBean's unlock types). */
    public static class AcLog {
        public int acLogID, category, houseID, memberID;
        public long acLogTime;
        public String appID;
    }

    static class Sms {
        String code;
        long sentAt;
        boolean used;
    }

    public final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();         // phone + "|" + purpose -> latest code
    final Map<String, String> lastSms = new HashMap<>();  // phone -> latest code of any purpose
    final Map<Integer, Affix> affixes = new HashMap<>();
    public final Map<Integer, Community> communities = new LinkedHashMap<>();
    public final Map<Integer, House> houses = new HashMap<>();
    public final Map<Integer, RentRecord> rentRecords = new HashMap<>();
    /** The area tree's provinces; the app's default town 石岐区 (广东省中山市) is among them. */
    public final List<Area> areas = new ArrayList<>();
    public final Map<Integer, Bill> bills = new HashMap<>();
    public final List<Payment> payments = new ArrayList<>();
    public final List<PdLog> pdLogs = new ArrayList<>();
    public final List<Meal> meals = new ArrayList<>();
    public final List<TelecomGoods> telecomGoods = new ArrayList<>();
    public final Map<Integer, TelecomOrder> telecomOrders = new LinkedHashMap<>();
    public final Map<Integer, List<Door>> doors = new HashMap<>();         // communityID -> its door controllers
    public final Map<String, Access> access = new HashMap<>();             // houseID + "|" + renterID -> rights
    public final List<AcLog> acLogs = new ArrayList<>();
    public final List<CommunityTag> communityTags = new ArrayList<>(Arrays.asList(new CommunityTag(1, "近地铁", "4A90E2"),
            new CommunityTag(2, "拎包入住", "E55959"), new CommunityTag(3, "独立卫浴", "5CB85C"),
            new CommunityTag(4, "可短租", "F0AD4E")));
    /** The banks a boss's card may be of (getBankList). */
    public final List<String> banks = new ArrayList<>(Arrays.asList("工商银行", "农业银行", "中国银行", "建设银行",
            "交通银行", "招商银行", "光大银行", "华夏银行", "浦发银行"));
    private final SecureRandom random = new SecureRandom();
    private int nextMemberID = 1, nextBoID = 1, nextRenterID = 1, nextAgentID = 1, nextAffixID = 1,
            nextCommunityID = 1, nextHouseID = 1, nextRentRecordID = 1;
    int nextRecordID = 1, nextBillID = 1, nextPayBillLogID = 1, nextPaymentID = 1, nextPdLogID = 1,
            nextTelecomOrderID = 1, nextAcLogID = 1;
    private int nextAreaID = 1;

    Store() {
        Area gd = area(null, "广东省");
        Area zs = area(gd, "中山市");
        for (String town : new String[]{"石岐区", "东区", "西区", "南区"}) area(zs, town);
        Area gz = area(gd, "广州市");
        for (String town : new String[]{"天河区", "越秀区"}) area(gz, town);
    }

    /** A new area node under the parent (null = a province). */
    public Area area(Area parent, String name) {
        Area a = new Area();
        a.node_id = nextAreaID++;
        a.node_name = a.node_nick_name = name;
        if (parent == null) {
            a.node_deep = 1;
            areas.add(a);
        } else {
            a.node_parent_id = parent.node_id;
            a.node_deep = parent.node_deep + 1;
            parent.sub.add(a);
        }
        return a;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The start (00:00, local time) of the day of a time in seconds. */
    public static long dayStart(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000L);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000L;
    }

    public Member byPhone(String phone) {
        for (Member m : members.values()) {
            if (m.memberPhone.equals(phone)) return m;
        }
        return null;
    }

    Member byToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : members.get(id);
    }

    public Member newMember(String phone) {
        Member m = new Member();
        m.memberID = nextMemberID++;
        m.memberPhone = phone;
        m.memberRegistTime = now();
        m.memberAPPID = hex(8);
        members.put(m.memberID, m);
        return m;
    }

    public Bo newBo(Member m) {
        m.bo = new Bo();
        m.bo.boID = nextBoID++;
        return m.bo;
    }

    public Renter newRenter(Member m) {
        m.renter = new Renter();
        m.renter.renterID = nextRenterID++;
        m.renter.renterValidTime = now();
        return m.renter;
    }

    Affix newAffix(String fileName, String contentType, byte[] bytes) {
        Affix a = new Affix();
        a.affixID = nextAffixID++;
        a.fileName = fileName;
        a.contentType = contentType;
        a.bytes = bytes;
        affixes.put(a.affixID, a);
        return a;
    }

    public Community newCommunity(Member boss, String name) {
        Community c = new Community();
        c.communityID = nextCommunityID++;
        c.boMemberID = boss.memberID;
        c.communityName = name;
        c.communitySubmitTime = now();
        communities.put(c.communityID, c);
        return c;
    }

    /** A room of the apartment; the floor is the room number without its last two digits (302 → "3"). */
    public House newHouse(Community c, int houseNum) {
        House h = new House();
        h.houseID = nextHouseID++;
        h.communityID = c.communityID;
        h.houseNum = houseNum;
        h.houseHightNum = String.valueOf(Math.max(houseNum / 100, 1));
        h.houseAddr = h.houseAddress = c.communityAddress;
        c.houseInfoList.add(h);
        houses.put(h.houseID, h);
        return h;
    }

    public Community communityOf(House h) {
        return communities.get(h.communityID);
    }

    /** A lease on an empty room from rentTime to rentDueTime, the room's terms copied; the room becomes rented. */
    public RentRecord newRentRecord(House h, long rentTime, long rentDueTime) {
        RentRecord r = new RentRecord();
        r.rentRecordID = nextRentRecordID++;
        r.houseID = h.houseID;
        r.rentTime = rentTime;
        r.rentDueTime = rentDueTime;
        r.monthRent = h.houseMonthRent;
        r.rentDeposit = h.houseRequestRentDeposit;
        r.initElectric = h.houseInitElectric;
        r.initWater = h.houseInitWater;
        r.electricUnitPrice = h.houseElectricUnitPrice;
        r.waterUnitPrice = h.houseWaterUnitPrice;
        r.otherChargePrice = h.houseOtherChargePrice;
        r.mOhterChargePriceDes = h.houseOtherChargeDesc;
        h.rentInfo.add(r);
        h.houseStatus = "1";
        rentRecords.put(r.rentRecordID, r);
        return r;
    }

    /** Puts a member on the lease in a role (1 main renter, 2 co-renter); gives the member a renter record if needed. */
    public RentRenter addRenter(RentRecord r, Member m, int role) {
        if (m.renter == null) newRenter(m);
        RentRenter x = new RentRenter();
        x.renterID = String.valueOf(m.renter.renterID);
        x.houseID = String.valueOf(r.houseID);
        x.renterMemberID = m.memberID;
        x.renterRoleID = role;
        x.renterTrueName = m.renter.renterTrueName.isEmpty() ? m.memberNickName : m.renter.renterTrueName;
        x.renterPhone = m.memberPhone;
        x.renterMemberSex = String.valueOf(m.memberSex);
        x.renterMemberAvatar = m.memberAvatar;
        x.renterIDCardNum = m.renter.renterIDCardNum;
        x.renterIsValidate = m.renter.renterValidateStatus == 1 ? 1 : 0;
        x.renterStatus = m.renter.renterStatus;  // 10/30: the renter's own ID photos are on file, shown for the lease
        x.renterIDCardObverseSidePath = m.renter.renterFrontIDCardImgPath;
        x.renterIDCardReverseSidePath = m.renter.renterBackIDCardImgPath;
        x.renterIsVirtual = m.memberIsVirtual;
        x.renterTime = String.valueOf(now());
        r.renterInfo.add(x);
        return x;
    }

    /** A new unpaid broadband order of the member for the room (0: none). */
    public TelecomOrder newTelecomOrder(Member m, int houseID) {
        TelecomOrder o = new TelecomOrder();
        o.orderID = nextTelecomOrderID++;
        o.orderDate = now();
        o.orderSN = "T" + o.orderDate + String.format("%04d", o.orderID);
        o.memberID = m.memberID;
        o.houseID = houseID;
        telecomOrders.put(o.orderID, o);
        return o;
    }

    /** The member's broadband orders for a room (houseID 0: all of his rooms), oldest first. */
    public List<TelecomOrder> telecomOrders(int memberID, int houseID) {
        List<TelecomOrder> list = new ArrayList<>();
        for (TelecomOrder o : telecomOrders.values()) {
            if (o.memberID == memberID && (houseID == 0 || o.houseID == houseID)) list.add(o);
        }
        return list;
    }

    /** A door controller for the apartment (installed hardware: no endpoint creates one). */
    public Door newDoor(Community c) {
        List<Door> list = doors.get(c.communityID);
        if (list == null) doors.put(c.communityID, list = new ArrayList<>());
        Door d = new Door();
        d.communityID = c.communityID;
        // type 02 (door), a six-digit device id, the installation date yyyyMMdd (core/bluetooth/AppId)
        d.acAPPID = String.format("02%06d", c.communityID * 100 + list.size() % 100)
                + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        list.add(d);
        return d;
    }

    /** The renter's rights on the room (all open until closed). */
    public Access accessOf(int houseID, String renterID) {
        Access a = access.get(houseID + "|" + renterID);
        if (a == null) access.put(houseID + "|" + renterID, a = new Access());
        return a;
    }

    /** Stores a door opening by the member at the room's door. */
    public AcLog newAcLog(House h, Member m, int category, long time, String appID) {
        AcLog l = new AcLog();
        l.acLogID = nextAcLogID++;
        l.houseID = h.houseID;
        l.memberID = m.memberID;
        l.category = category;
        l.acLogTime = time;
        l.appID = appID;
        acLogs.add(l);
        return l;
    }

    Member addAgent(String phone, String md5Pwd) {
        Member m = byPhone(phone);
        if (m == null) m = newMember(phone);
        m.password = md5Pwd;
        m.memberIsVirtual = 0;
        if (m.memberNickName.isEmpty()) m.memberNickName = phone;
        if (m.agent == null) {
            m.agent = new Agent();
            m.agent.agentID = nextAgentID++;
            m.agent.agentName = m.memberNickName;
            m.agent.agentPhone = phone;
            m.agent.agentRegistTime = now();
        }
        return m;
    }

    /** A new login token for the member. */
    String newToken(Member m) {
        String token = hex(16);
        tokens.put(token, m.memberID);
        return token;
    }

    void dropToken(String token) {
        tokens.remove(token);
    }

    /** Makes a new code for (phone, purpose), replacing the previous one, and "sends" it to the console. */
    String sendSms(String phone, String purpose) {
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.sentAt = now();
        sms.put(phone + "|" + purpose, s);
        lastSms.put(phone, s.code);
        System.out.println("[SMS] " + phone + " " + purpose + " code " + s.code);
        return s.code;
    }

    /** Accepts the latest unused, unexpired code of (phone, purpose) once; refuses anything else. */
    void useSms(String phone, String purpose, String code) {
        Sms s = sms.get(phone + "|" + purpose);
        if (s == null || s.used || !s.code.equals(code == null ? null : code.trim())) {
            throw new StubServer.Fail(40010, "验证码错误");
        }
        if (now() - s.sentAt > SMS_VALID_SECONDS) throw new StubServer.Fail(40011, "验证码已过期，请重新获取");
        s.used = true;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** MD5 hex of a text (lower case), for seeding accounts from a plain password. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
