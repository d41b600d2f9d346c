// Stand-in for the app's backend: real-name and bank card submissions. validateBO / validateRenter store the real
// name, the ID number and the three uploaded photos (front, back, hand-held) and put the identity in review
// (boStatus / renterStatus 10, 认证中); a reviewer's decision is not the app's (a test sets the status in Store).
// getBankList lists the banks a card may be of; validateBOBankCard stores a verified boss's card in review
// (bankStatus 2, 验证中).
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Fail;
import com.dormerio.stubserver.StubServer.Req;
import com.dormerio.stubserver.Store.Bo;
import com.dormerio.stubserver.Store.BoBank;
import com.dormerio.stubserver.Store.Member;
import com.dormerio.stubserver.Store.Renter;
import com.google.gson.JsonArray;

import static com.dormerio.stubserver.StubServer.obj;

final class AuthApi {
    private final StubServer server;

    private AuthApi(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        AuthApi a = new AuthApi(s);
        s.on("/bo/validateBO", a::validateBO);
        s.on("/renter/validateRenter", a::validateRenter);
        s.on("/bank/getBankList", a::getBankList);
        s.on("/bo/validateBOBankCard", a::validateBOBankCard);
    }

    private Object validateBO(Req r) {
        Bo b = boss(r);
        String[] id = identity(r, "boTrueName", "boIDCardNum", b.boValidateStatus, b.boStatus);
        String[] photos = photos(r);
        b.boTrueName = id[0];
        b.boIDCardNum = id[1];
        b.boFrontIDCardImgPath = photos[0];
        b.boBackIDCardImgPath = photos[1];
        b.boHandIDCardImgPath = photos[2];
        b.boStatus = 10;
        b.boValidateStatus = 0;
        b.boAuditSuggestion = "";
        return null;
    }

    private Object validateRenter(Req r) {
        Member m = r.me();
        if (m.renter == null) throw new Fail(40301, "您还不是租客");
        Renter t = m.renter;
        String[] id = identity(r, "renterTrueName", "renterIDCardNum", t.renterValidateStatus, t.renterStatus);
        String[] photos = photos(r);
        t.renterTrueName = id[0];
        t.renterIDCardNum = id[1];
        t.renterFrontIDCardImgPath = photos[0];
        t.renterBackIDCardImgPath = photos[1];
        t.renterHandIDCardImgPath = photos[2];
        t.renterStatus = 10;
        t.renterValidateStatus = 0;
        t.renterAuditSuggestion = "";
        return null;
    }

    /** The banks a card may be of (beans/BankBean; disabled banks are not listed). */
    private Object getBankList(Req r) {
        r.me();
        JsonArray list = new JsonArray();
        for (int i = 0; i < server.store.banks.size(); i++) {
            list.add(obj("bank_name", server.store.banks.get(i), "mb_list_id", i + 1, "is_disable", 0));
        }
        return list;
    }

    /** The app reads the boss's first card only: a new card takes the place of the one before. */
    private Object validateBOBankCard(Req r) {
        Bo b = boss(r);
        String bank = r.str("bankName"), num = r.str("bankNum"), name = r.str("bankAccountName");
        if (b.boValidateStatus != 1) throw new Fail(40050, "请先通过实名认证");
        if (!server.store.banks.contains(bank)) throw new Fail(40051, "暂不支持该银行");
        if (!num.matches("\\d{12,19}")) throw new Fail(40052, "银行卡号格式错误");
        if (!name.equals(b.boTrueName)) throw new Fail(40053, "开户人须与实名认证姓名一致");
        BoBank k = new BoBank();
        k.bankName = bank;
        k.bankNum = num;
        k.bankAccountName = name;
        k.bankStatus = 2;
        k.bankAddTime = Store.now();
        b.boBank.clear();
        b.boBank.add(k);
        return null;
    }

    private static Bo boss(Req r) {
        Member m = r.me();
        if (m.bo == null) throw new Fail(40300, "您还不是屋主");
        return m.bo;
    }

    /** Name and ID number of a submission; refused while in review or once verified. */
    private static String[] identity(Req r, String nameField, String idField, int validateStatus, int status) {
        if (validateStatus == 1) throw new Fail(40040, "您已通过实名认证");
        if (status == 10) throw new Fail(40041, "实名认证审核中，请勿重复提交");
        String name = r.str(nameField), id = r.str(idField).toUpperCase();
        if (!id.matches("\\d{17}[\\dX]|\\d{15}")) throw new Fail(40042, "身份证号码格式错误");
        return new String[]{name, id};
    }

    /** The URLs of the uploaded front, back and hand-held photos. */
    private String[] photos(Req r) {
        String[] fields = {"frontIDCardAffixID", "backIDCardAffixID", "handIDCardAffixID"};
        String[] urls = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Store.Affix a = server.affix(r.str(fields[i]));
            if (a == null) throw new Fail(40043, "身份证照片未上传");
            urls[i] = server.affixUrl(a.affixID);
        }
        return urls;
    }
}
