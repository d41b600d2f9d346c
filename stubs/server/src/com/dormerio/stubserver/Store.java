// Stand-in for the app's backend: the in-memory data of the stand-in server (members and their roles, login
// tokens, SMS codes). Callers hold the StubServer's lock on this object.
package com.dormerio.stubserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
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
        public long renterValidTime;
    }

    public static class Agent {
        public int agentID, agentIsDisable;
        public String agentName, agentPhone, agentAddress = "";
        public long agentRegistTime;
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
    private final SecureRandom random = new SecureRandom();
    private int nextMemberID = 1, nextBoID = 1, nextRenterID = 1, nextAgentID = 1;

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
