// Stand-in for the app's backend: the in-memory data of the stand-in server (members and their roles, login
// tokens, SMS codes, uploaded files, apartments, rooms, leases and their renters, meter readings, bills).
// Callers hold the StubServer's lock on this object. The rental objects are written out by Gson as the app's beans
// read them (CommunityBean → houseInfoList → HouseBean → rentInfo → RentInfoBean → renterInfo → RenterInfoBean);
// transient fields are the server's own.
package com.dormerio.stubserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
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
        public final List<House> houseInfoList = new ArrayList<>();
        transient int boMemberID;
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
        transient final List<Reading> readings = new ArrayList<>();
        transient final List<Bill> bills = new ArrayList<>();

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
        transient int houseID;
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
    /** The banks a boss's card may be of (getBankList). */
    public final List<String> banks = new ArrayList<>(Arrays.asList("工商银行", "农业银行", "中国银行", "建设银行",
            "交通银行", "招商银行", "光大银行", "华夏银行", "浦发银行"));
    private final SecureRandom random = new SecureRandom();
    private int nextMemberID = 1, nextBoID = 1, nextRenterID = 1, nextAgentID = 1, nextAffixID = 1,
            nextCommunityID = 1, nextHouseID = 1, nextRentRecordID = 1;
    int nextRecordID = 1, nextBillID = 1;

    public static long now() {
        return System.currentTimeMillis() / 1000L;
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
        x.renterIsVirtual = m.memberIsVirtual;
        x.renterTime = String.valueOf(now());
        r.renterInfo.add(x);
        return x;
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
