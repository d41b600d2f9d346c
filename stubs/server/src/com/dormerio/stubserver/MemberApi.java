// Stand-in for the app's backend: member endpoints of the stand-in server (SMS codes, register, login by password or
// SMS code, logout, find/reset password, virtual member, role, base info, boss info) and the /misc web pages.
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Fail;
import com.dormerio.stubserver.StubServer.Req;
import com.dormerio.stubserver.Store.Agent;
import com.dormerio.stubserver.Store.Bo;
import com.dormerio.stubserver.Store.BoBank;
import com.dormerio.stubserver.Store.Member;
import com.dormerio.stubserver.Store.Renter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static com.dormerio.stubserver.StubServer.obj;

final class MemberApi {
    private final Store store;

    private MemberApi(Store store) {
        this.store = store;
    }

    static void register(StubServer s) {
        MemberApi m = new MemberApi(s.store);
        s.on("/sms/sendRegistSMS", m::sendRegistSMS);
        s.on("/sms/sendLoginSMS", m::sendLoginSMS);
        s.on("/sms/sendFindSMS", m::sendFindSMS);
        s.on("/sms/sendResetPasswordSMS", m::sendResetPasswordSMS);
        s.on("/member/regist", m::regist);
        s.on("/member/loginAccount", m::loginAccount);
        s.on("/member/loginPhone", m::loginPhone);
        s.on("/member/logout", m::logout);
        s.on("/member/findPassword", m::findPassword);
        s.on("/member/resetPassword", m::resetPassword);
        s.on("/member/editVirtualMemberInfo", m::editVirtualMemberInfo);
        s.on("/member/getMemberBaseInfo", m::getMemberBaseInfo);
        s.on("/member/getMemberInfoByPhone", m::getMemberInfoByPhone);
        s.on("/member/setMemberRole", m::setMemberRole);
        s.on("/bo/getBOInfo", m::getBOInfo);
        s.page("/misc/protocol", r -> html("用户协议", PROTOCOL));
        s.page("/misc/userAgreement", r -> m.rentPage(r, "安全承诺书"));
        s.page("/misc/myContract", r -> m.rentPage(r, "租赁合同"));
    }

    // ---- SMS codes ----

    private Object sendRegistSMS(Req r) {
        String phone = phone(r);
        Member m = store.byPhone(phone);
        if (m != null && m.memberIsVirtual == 0) throw new Fail(40020, "该手机号已注册");
        store.sendSms(phone, "register");
        return null;
    }

    private Object sendLoginSMS(Req r) {
        store.sendSms(existing(phone(r)).memberPhone, "login");
        return null;
    }

    private Object sendFindSMS(Req r) {
        store.sendSms(existing(phone(r)).memberPhone, "find");
        return null;
    }

    private Object sendResetPasswordSMS(Req r) {
        store.sendSms(r.me().memberPhone, "reset");
        return null;
    }

    // ---- account ----

    /** Creates the member; a virtual member (made by a boss when signing) of that phone is taken over instead. */
    private Object regist(Req r) {
        String phone = phone(r), pwd = r.str("password"), nick = r.str("memberNickName");
        Member m = store.byPhone(phone);
        if (m != null && m.memberIsVirtual == 0) throw new Fail(40020, "该手机号已注册");
        store.useSms(phone, "register", r.str("smsCode"));
        if (m == null) m = store.newMember(phone);
        m.password = pwd;
        m.memberNickName = nick;
        m.memberIsVirtual = 0;
        return null;
    }

    private Object loginAccount(Req r) {
        String phone = phone(r), pwd = r.str("password");
        Member m = store.byPhone(phone);
        if (m == null) throw new Fail(40022, "账号或密码错误");
        enabled(m);
        // a virtual member has no password yet: the app reads this login data (memberIsVirtual 1) from the refusal
        // and asks for SMS login; it is sent both as rmsg text and as data
        if (m.memberIsVirtual == 1) {
            JsonObject data = loginData(m, null);
            throw new Fail(40023, StubServer.GSON.toJson(data), data);
        }
        if (m.password == null || !m.password.equalsIgnoreCase(pwd)) throw new Fail(40022, "账号或密码错误");
        return loginData(m, store.newToken(m));
    }

    private Object loginPhone(Req r) {
        Member m = existing(phone(r));
        store.useSms(m.memberPhone, "login", r.str("smsCode"));
        return loginData(m, store.newToken(m));
    }

    private Object logout(Req r) {
        r.me();
        store.dropToken(r.fields.containsKey("key") ? r.fields.get("key") : r.fields.get("token"));
        return null;
    }

    private Object findPassword(Req r) {
        String pwd = r.str("password");
        Member m = existing(phone(r));
        store.useSms(m.memberPhone, "find", r.str("smsCode"));
        m.password = pwd;
        return null;
    }

    private Object resetPassword(Req r) {
        Member m = r.me();
        String pwd = r.str("newPassword"), old = r.str("oldPassword");
        if (m.password == null || !m.password.equalsIgnoreCase(old)) throw new Fail(40024, "原密码错误");
        store.useSms(m.memberPhone, "reset", r.str("smsCode"));
        m.password = pwd;
        return null;
    }

    /** A virtual member sets the real name and a password, and becomes an ordinary member. */
    private Object editVirtualMemberInfo(Req r) {
        Member m = r.me();
        String name = r.str("memberNickName"), pwd = r.str("password");
        if (m.memberIsVirtual != 1) throw new Fail(40025, "该账号不是虚拟会员");
        m.memberNickName = name;
        if (m.renter != null && m.renter.renterValidateStatus != 1) m.renter.renterTrueName = name;
        m.password = pwd;
        m.memberIsVirtual = 0;
        return null;
    }

    /** 1 = boss (屋主): creates the bo record; 2 = renter (租客): creates the renter record. Both start 待认证 (0). */
    private Object setMemberRole(Req r) {
        Member m = r.me();
        int role = r.integer("memberRoleID");
        if (role == 1) {
            if (m.bo == null) store.newBo(m);
        } else if (role == 2) {
            if (m.renter == null) store.newRenter(m);
        } else {
            throw new Fail(40001, "角色参数错误");
        }
        return null;
    }

    private Object getMemberBaseInfo(Req r) {
        Member m = r.me();
        return obj("memberID", m.memberID, "memberPhone", m.memberPhone, "memberNickName", m.memberNickName,
                "memberAvatar", m.memberAvatar, "memberSex", m.memberSex, "memberAddress", m.memberAddress,
                "memberRegistTime", m.memberRegistTime,
                "bo", m.bo == null ? null : boJson(m.bo), "renter", m.renter == null ? null : renterJson(m.renter));
    }

    /** Members with this phone: a list of 0 or 1. */
    private Object getMemberInfoByPhone(Req r) {
        r.me();
        JsonArray list = new JsonArray();
        Member m = store.byPhone(phone(r));
        if (m != null) {
            JsonObject renter = m.renter == null ? null : renterJson(m.renter);
            if (renter != null) renter.addProperty("renterValidTime", String.valueOf(m.renter.renterValidTime));
            list.add(obj("memberID", m.memberID, "memberPhone", m.memberPhone, "memberNickName", m.memberNickName,
                    "memberAvatar", m.memberAvatar, "memberSex", String.valueOf(m.memberSex),
                    "memberAddress", m.memberAddress, "memberRegistTime", String.valueOf(m.memberRegistTime),
                    "memberAvailablePD", money(m.availablePD), "memberFreezePD", money(m.freezePD),
                    "bo", m.bo == null ? null : boJson(m.bo), "renter", renter));
        }
        return list;
    }

    /** The boss's member data (all values as text) with the bo record and its bank cards. */
    private Object getBOInfo(Req r) {
        Member m = r.me();
        if (m.bo == null) throw new Fail(40300, "您还不是屋主");
        return obj("memberID", String.valueOf(m.memberID), "memberPhone", m.memberPhone,
                "memberNickName", m.memberNickName, "memberAvatar", m.memberAvatar,
                "memberSex", String.valueOf(m.memberSex), "memberAddress", m.memberAddress,
                "memberRegistTime", String.valueOf(m.memberRegistTime), "memberAvailablePD", money(m.availablePD),
                "memberFreezePD", money(m.freezePD), "memberIsDisable", String.valueOf(m.isDisable),
                "bo", boJson(m.bo));
    }

    // ---- data shapes ----

    /** The login data (beans/LoginSuccessBean); token null for the virtual-member refusal. */
    JsonObject loginData(Member m, String token) {
        return obj("key", token, "memberIsDisable", String.valueOf(m.isDisable),
                "bo", m.bo == null ? null : boJson(m.bo), "renter", m.renter == null ? null : renterJson(m.renter),
                "agent", m.agent == null ? null : agentJson(m.agent),
                "acInfo", AcApi.acInfo(store, m),  // the door controllers of the member's rented rooms
                "memberID", m.memberID, "memberPhone", m.memberPhone, "memberNickName", m.memberNickName,
                "memberAddress", m.memberAddress, "memberAvatar", m.memberAvatar, "memberSex", m.memberSex,
                "memberIsVirtual", m.memberIsVirtual, "memberAPPID", m.memberAPPID,
                "memberRegistTime", String.valueOf(m.memberRegistTime), "memberAvailablePD", money(m.availablePD),
                "memberFreezePD", money(m.freezePD), "rentRecordInfo", RenterBillApi.lease(store, m));
    }

    /** beans/BoBean (boBank as BoBankBean). */
    static JsonObject boJson(Bo b) {
        JsonArray banks = new JsonArray();
        for (BoBank k : b.boBank) {
            banks.add(obj("bankName", k.bankName, "bankNum", k.bankNum, "bankAccountName", k.bankAccountName,
                    "bankAddr", k.bankAddr, "bankStatus", k.bankStatus, "bankAddTime", String.valueOf(k.bankAddTime)));
        }
        return obj("boID", b.boID, "boTrueName", b.boTrueName, "boCertificateNum", b.boCertificateNum,
                "boIDCardNum", b.boIDCardNum, "boFrontIDCardImgPath", b.boFrontIDCardImgPath,
                "boBackIDCardImgPath", b.boBackIDCardImgPath, "boValidTime", b.boValidTime,
                "boMaxHouseNum", b.boMaxHouseNum, "boValidateStatus", b.boValidateStatus,
                "boAuditSuggestion", b.boAuditSuggestion, "boIsDisable", b.boIsDisable, "boStatus", b.boStatus,
                "boBank", banks);
    }

    /** beans/RenterBean. */
    static JsonObject renterJson(Renter t) {
        return obj("renterID", t.renterID, "renterTrueName", t.renterTrueName, "renterIDCardNum", t.renterIDCardNum,
                "renterFrontIDCardImgPath", t.renterFrontIDCardImgPath,
                "renterBackIDCardImgPath", t.renterBackIDCardImgPath, "renterStatus", t.renterStatus,
                "renterIsDisable", t.renterIsDisable, "renterValidateStatus", t.renterValidateStatus,
                "renterValidTime", t.renterValidTime, "renterAuditSuggestion", t.renterAuditSuggestion);
    }

    /** beans/AgentBean. */
    static JsonObject agentJson(Agent a) {
        return obj("agentID", a.agentID, "agentName", a.agentName, "agentPhone", a.agentPhone,
                "agentAddress", a.agentAddress, "agentRegistTime", a.agentRegistTime,
                "agentIsDisable", a.agentIsDisable);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- checks ----

    private static String phone(Req r) {
        String phone = r.str("memberPhone");
        if (!phone.matches("1\\d{10}")) throw new Fail(40002, "手机号码格式错误");
        return phone;
    }

    private Member existing(String phone) {
        Member m = store.byPhone(phone);
        if (m == null) throw new Fail(40021, "该手机号未注册");
        return enabled(m);
    }

    private static Member enabled(Member m) {
        if (m.isDisable == 1) throw new Fail(StubServer.ACCOUNT_DISABLED, "您的账号已被禁用，请联系客服");
        return m;
    }

    // ---- web pages ----

    /** A page about the rent of house `houseID` for the member of token `key`. */
    private String rentPage(Req r, String title) {
        String key = r.opt("key");
        Member m = key == null ? null : store.byToken(key);
        if (m == null) return html(title, "<p>登录已过期，请重新登录</p>");
        Store.House h = null;
        try {
            h = store.houses.get(Integer.parseInt(r.opt("houseID").trim()));
        } catch (RuntimeException e) {
            // no such room: answered below
        }
        Store.RentRecord lease = h == null ? null : h.currentRent();
        Store.Community c = h == null ? null : store.communityOf(h);
        boolean mine = c != null && c.boMemberID == m.memberID;
        Store.RentRenter main = null;
        for (Store.RentRenter x : lease == null ? new ArrayList<Store.RentRenter>() : lease.renterInfo) {
            if (x.renterMemberID == m.memberID) mine = true;
            if (x.renterRoleID == 1) main = x;
        }
        if (lease == null || !mine) {
            return html(title, "<p>未找到该房间的租约（房间 " + esc(r.opt("houseID")) + "）</p>");
        }
        Store.Member boss = store.members.get(c.boMemberID);
        String party = "<p>出租方（甲方）：" + esc(boss.bo != null && !boss.bo.boTrueName.isEmpty() ? boss.bo.boTrueName
                : boss.memberNickName) + "</p><p>承租方（乙方）：" + esc(main == null ? "" : main.renterTrueName + " "
                + main.renterPhone) + "</p><p>房屋：" + esc(c.communityName + " " + h.houseNum + "房 " + c.communityAddress)
                + "</p><p>租期：" + day(lease.rentTime) + " 至 " + day(lease.rentDueTime) + "</p>";
        if ("安全承诺书".equals(title)) {
            return html(title, party + "<p>乙方承诺在租期内安全使用房屋及水、电、燃气设施，不私拉电线，不存放易燃易爆物品，"
                    + "不将门禁权限转借他人；因乙方过错造成的损失由乙方承担。</p>");
        }
        return html(title, party + "<p>月租金：" + esc(lease.monthRent) + " 元，押金：" + esc(lease.rentDeposit)
                + " 元，每月 " + lease.payDateMonth + " 日出账，出账后 " + lease.rentRecordGraceDays + " 天内缴清。</p><p>电费："
                + esc(lease.electricUnitPrice) + " 元/度（初始读数 " + esc(lease.initElectric) + "），水费："
                + esc(lease.waterUnitPrice) + " 元/吨（初始读数 " + esc(lease.initWater) + "），其他费用："
                + esc(lease.otherChargePrice) + " 元/月 " + esc(lease.mOhterChargePriceDes) + "</p>");
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static final String PROTOCOL = "<p>欢迎使用本公寓租赁服务。注册或使用本服务即表示您同意本协议。</p>"
            + "<p>一、账号：您应使用本人手机号注册，妥善保管密码与验证码，因账号保管不善造成的损失由您自行承担。</p>"
            + "<p>二、实名认证：屋主与租客须提交真实的身份信息，平台仅将其用于身份核验与租约管理。</p>"
            + "<p>三、租约与费用：租金、水电及其他费用以屋主与租客签订的租约为准，平台提供账单记录与缴费通道。</p>"
            + "<p>四、门禁：门禁权限随租约生效与终止，请勿将开门权限转借他人。</p>"
            + "<p>五、隐私：平台依法保护您的个人信息，未经同意不向第三方提供，法律法规另有规定的除外。</p>"
            + "<p>六、违规处理：对违反本协议或法律法规的账号，平台有权限制或禁用。</p>";
}
