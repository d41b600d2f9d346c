// Stand-in for the app's backend: broadband. The shop of the mvc screens (packages and their two web pages, the
// broadband page's advert, applications, online payment, offline booking and its cancelling, the account password,
// order history, latest order) and the old shop's products, orders and current broadband. Orders of both shops are
// kept per member and room (Store.telecomOrders). Payment is a billing stand-in: payOrder hands out payment parameters
// and no payment ever arrives, so an order stays unpaid (tests alone may set orderState).
package com.dormerio.stubserver;

import com.dormerio.stubserver.StubServer.Fail;
import com.dormerio.stubserver.StubServer.Req;
import com.dormerio.stubserver.Store.House;
import com.dormerio.stubserver.Store.Meal;
import com.dormerio.stubserver.Store.Member;
import com.dormerio.stubserver.Store.RentRecord;
import com.dormerio.stubserver.Store.RentRenter;
import com.dormerio.stubserver.Store.TelecomGoods;
import com.dormerio.stubserver.Store.TelecomOrder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static com.dormerio.stubserver.StubServer.GSON;
import static com.dormerio.stubserver.StubServer.obj;

final class TelecomApi {
    private static final String SERVICE_PAGE = "/telecom/serviceDesc", INSTRUCTION_PAGE = "/telecom/handleInstruction";
    private static final long MONTH = 30 * 86400L;

    private final StubServer server;
    private final Store store;
    private String imageUrl;

    private TelecomApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer s) {
        TelecomApi t = new TelecomApi(s);
        t.seed();
        s.on("/advertise/getHostAdvInfoList", t::getHostAdvInfoList);
        s.on("/telecom/getTelecomInfoList", t::getTelecomInfoList);
        s.on("/telecom/getTelecomInfoDetail", t::getTelecomInfoDetail);
        s.on("/telecom/applyTelecom", t::applyTelecom);
        s.on("/order/payOrder", t::payOrder);
        s.on("/telecom/bookingTelecom", t::bookingTelecom);
        s.on("/telecom/cancelBookingTelecom", t::cancelBookingTelecom);
        s.on("/telecom/getTelecomOrderInfoDetail", t::getTelecomOrderInfoDetail);
        s.on("/telecom/setTelecomAccountPassword", t::setTelecomAccountPassword);
        s.on("/telecom/getTelecomOrderInfoList", t::getTelecomOrderInfoList);
        s.on("/telecom/getLatestTelecomOrderInfo", t::getLatestTelecomOrderInfo);
        s.on("/telecom/getTelecomGoodsList", t::getTelecomGoodsList);
        s.on("/telecom/createTelecomGoodsOrder", t::createTelecomGoodsOrder);
        s.on("/telecom/getCurrentTelecomInfo", t::getCurrentTelecomInfo);
        s.page(SERVICE_PAGE, r -> MemberApi.html("套餐内容", "<p>" + MemberApi.esc(t.meal(r).telecomServiceDesc) + "</p>"));
        s.page(INSTRUCTION_PAGE, r -> MemberApi.html("办理须知", "<p>" + MemberApi.esc(t.meal(r).telecomHandleInstruction) + "</p>"));
    }

    /** The operator's catalogue: two packages of the shop, two products of the old shop, one picture for all. */
    private void seed() {
        BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int affixID = store.newAffix("broadband.png", "image/png", png.toByteArray()).affixID;
        imageUrl = StubServer.AFFIX_FILE + affixID;
        meal("1", "100M光纤宽带", "100", "50", "100", "100M光纤入户，不限流量，包月使用。",
                "办理后工作人员将在三个工作日内上门安装。预存金额用于抵扣月费。", 100, 200, 300, 600);
        meal("2", "200M光纤宽带", "150", "50", "150", "200M光纤入户，不限流量，包月使用，赠送无线路由器。",
                "办理后工作人员将在三个工作日内上门安装。预存金额用于抵扣月费。", 150, 300, 450, 900);
        goods(1, "20M", "50", "20M宽带，适合日常上网");
        goods(2, "50M", "80", "50M宽带，适合高清视频");
    }

    private void meal(String id, String name, String price, String installation, String min, String desc,
                      String instruction, Integer... eligibly) {
        Meal m = new Meal();
        m.telecomID = id;
        m.telecomName = name;
        m.telecomPrices = price;
        m.telecomInstallationFees = installation;
        m.telecomAdvancedPaymentMin = min;
        m.telecomServiceDesc = desc;
        m.telecomHandleInstruction = instruction;
        Collections.addAll(m.telecomAdvancedPaymentEligibly, eligibly);
        store.meals.add(m);
    }

    private void goods(int id, String name, String price, String desc) {
        TelecomGoods g = new TelecomGoods();
        g.goodsID = g.itemsID = id;
        g.goodsName = name;
        g.goodsPrice = price;
        g.goodsDesc = desc;
        store.telecomGoods.add(g);
    }

    // ---- the shop (mvc) ----

    /** The broadband page's advert: [{advImageURL, advImageLink}] (the page reads the data as a list). */
    private Object getHostAdvInfoList(Req r) {
        r.me();
        JsonArray list = new JsonArray();
        list.add(obj("advImageURL", server.getBaseUrl() + imageUrl, "advImageLink", ""));
        return list;
    }

    /** A page (pageNum from 1, pageSize) of the packages: {telecomInfoList}. */
    private Object getTelecomInfoList(Req r) {
        r.me();
        JsonArray list = new JsonArray();
        for (Meal m : r.page(store.meals)) {
            list.add(obj("telecomID", m.telecomID, "telecomImage", server.getBaseUrl() + imageUrl,
                    "telecomName", m.telecomName, "telecomPrices", m.telecomPrices,
                    "telecomPricesPeriod", m.telecomPricesPeriod, "telecomServiceDesc", m.telecomServiceDesc));
        }
        return obj("telecomInfoList", list);
    }

    /** A package with the addresses of its content and instruction pages. */
    private Object getTelecomInfoDetail(Req r) {
        r.me();
        Meal m = meal(r);
        JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
        o.addProperty("telecomServiceDescURL", pageUrl(SERVICE_PAGE, m));
        o.addProperty("telecomHandleInstructionURL", pageUrl(INSTRUCTION_PAGE, m));
        return o;
    }

    /** Creates an unpaid order of a package for the caller's room; the price is the package's installation fee plus
     *  the chosen prepayment, which must reach the package's minimum. */
    private Object applyTelecom(Req r) {
        Member me = r.me();
        Meal m = meal(r);
        BigDecimal advance = money(r, "telecomAdvancedPayment");
        if (advance.compareTo(new BigDecimal(m.telecomAdvancedPaymentMin)) < 0) {
            throw new Fail(40090, "预存金额不得低于" + m.telecomAdvancedPaymentMin + "元");
        }
        TelecomOrder o = newOrder(me, m.telecomName, m.telecomPrices,
                new BigDecimal(m.telecomInstallationFees).add(advance));
        o.telecomID = m.telecomID;
        o.telecomPricesPeriod = m.telecomPricesPeriod;
        o.telecomServiceDesc = m.telecomServiceDesc;
        o.telecomHandleInstruction = m.telecomHandleInstruction;
        o.telecomServiceDescURL = pageUrl(SERVICE_PAGE, m);
        o.telecomHandleInstructionURL = pageUrl(INSTRUCTION_PAGE, m);
        o.telecomImage.add(server.getBaseUrl() + imageUrl);
        o.telecomInstallationFees = m.telecomInstallationFees;
        o.telecomAdvancedPayment = advance.toPlainString();
        o.timeLength = advance.divide(new BigDecimal(m.telecomPrices), 0, RoundingMode.DOWN).intValue();
        o.userTrueName = r.str("userTrueName");
        o.userPhoneNumber = r.str("userPhoneNumber");
        o.userAddress = r.str("userAddress");
        return o;
    }

    /** Payment parameters of an unpaid or booked order of either shop, for Alipay and WeChat (billing stand-ins: the
     *  order stays unpaid). */
    private Object payOrder(Req r) {
        TelecomOrder o = own(r);
        if (o.orderState == TelecomOrder.PAID || o.orderState == TelecomOrder.OPENED) throw new Fail(40091, "订单已支付");
        if (o.orderState == TelecomOrder.CANCELLED) throw new Fail(40092, "订单已取消");
        JsonObject weixin = obj("appid", "wx" + o.orderSN, "key", "", "mch_id", "1000" + o.orderID,
                "prepay_id", "wx" + o.orderSN + o.orderID);
        JsonObject ali = obj("payURL", "out_trade_no=\"" + o.orderSN + "\"&subject=\"" + o.telecomName
                + "\"&total_fee=\"" + o.orderPrices + "\"");
        return obj("weixinPay", weixin, "aliPay", ali);
    }

    /** Books an applied order to be paid offline at installation. */
    private Object bookingTelecom(Req r) {
        TelecomOrder o = own(r);
        if (o.orderState != TelecomOrder.APPLIED) throw new Fail(40093, "该订单不能预约");
        o.orderState = TelecomOrder.BOOKED;
        return null;
    }

    private Object cancelBookingTelecom(Req r) {
        TelecomOrder o = own(r);
        if (o.orderState != TelecomOrder.BOOKED) throw new Fail(40094, "只能取消线下预约的订单");
        o.orderState = TelecomOrder.CANCELLED;
        return null;
    }

    private Object getTelecomOrderInfoDetail(Req r) {
        return own(r);
    }

    /** Sets the password of an opened broadband account (six digits, as the app asks). */
    private Object setTelecomAccountPassword(Req r) {
        TelecomOrder o = own(r);
        String pwd = r.str("telecomPassword");
        if (o.orderState != TelecomOrder.OPENED) throw new Fail(40095, "宽带尚未开通，不能设置密码");
        if (!pwd.matches("\\d{6}")) throw new Fail(40096, "密码格式不正确");
        o.telecomPassword = pwd;
        return null;
    }

    /** A page of the caller's orders, newest first: {telecomInfoList}. */
    private Object getTelecomOrderInfoList(Req r) {
        List<TelecomOrder> mine = store.telecomOrders(r.me().memberID, 0);
        Collections.reverse(mine);
        return obj("telecomInfoList", r.page(mine));
    }

    /** The caller's newest order, or null when he has none. */
    private Object getLatestTelecomOrderInfo(Req r) {
        List<TelecomOrder> mine = store.telecomOrders(r.me().memberID, 0);
        return mine.isEmpty() ? null : mine.get(mine.size() - 1);
    }

    // ---- the old shop (answers read whole by the app: GetTelecomGoodsListBean, TelecomGoodsOrderBean, ...) ----

    private Object getTelecomGoodsList(Req r) {
        r.me();
        for (TelecomGoods g : store.telecomGoods) {
            if (g.goodsAffixs.isEmpty()) g.goodsAffixs.add(server.getBaseUrl() + imageUrl);
        }
        return store.telecomGoods;
    }

    /** An unpaid order of a product for timeLength months: {orderID, orderSN, orderAmount}. */
    private Object createTelecomGoodsOrder(Req r) {
        Member me = r.me();
        int goodsID = r.integer("goodsID"), months = r.integer("timeLength");
        TelecomGoods g = null;
        for (TelecomGoods x : store.telecomGoods) {
            if (x.goodsID == goodsID && x.isDisable == 0) g = x;
        }
        if (g == null) throw new Fail(40097, "宽带产品不存在");
        if (months < 1) throw new Fail(40098, "请填写月数");
        BigDecimal amount = new BigDecimal(g.goodsPrice).multiply(BigDecimal.valueOf(months));
        TelecomOrder o = newOrder(me, g.goodsName, g.goodsPrice, amount);
        o.telecomServiceDesc = g.goodsDesc;
        o.telecomAdvancedPayment = amount.toPlainString();
        o.timeLength = months;
        return obj("orderID", o.orderID, "orderSN", o.orderSN, "orderAmount", amount);
    }

    /** The caller's broadband (paid, booked or opened orders) of a room, houseID 0 = his rooms. */
    private Object getCurrentTelecomInfo(Req r) {
        Member me = r.me();
        String houseID = r.opt("houseID");
        return telecomInfo(store, me.memberID, houseID == null || houseID.isEmpty() ? 0 : r.integer("houseID"));
    }

    /** A member's broadband of a room as TelecomInfoBean reads it (telecomStatus 1 opened, 0 not yet): his booked,
     *  paid and opened orders. For the renters of a lease in the agent's view as well. */
    static JsonArray telecomInfo(Store store, int memberID, int houseID) {
        JsonArray list = new JsonArray();
        for (TelecomOrder o : store.telecomOrders(memberID, houseID)) {
            if (o.orderState != TelecomOrder.BOOKED && o.orderState != TelecomOrder.PAID
                    && o.orderState != TelecomOrder.OPENED) continue;
            boolean opened = o.orderState == TelecomOrder.OPENED;
            long start = opened ? o.telecomAddTime : 0;
            Member buyer = store.members.get(o.memberID);
            JsonObject order = obj("orderID", o.orderID, "orderSN", o.orderSN, "orderTitle", o.telecomName,
                    "orderCategory", 2, "orderState", o.orderState, "orderAmount", o.orderPrices,
                    "orderGoodsAmount", o.orderPrices, "orderAddTime", o.orderDate, "orderPaymentTime", o.paymentTime,
                    "orderBuyerID", o.memberID, "orderBuyerPhone", buyer == null ? "" : buyer.memberPhone);
            list.add(obj("houseID", o.houseID, "telecomOrderID", o.orderID, "telecomCategory", "宽带",
                    "telecomServiceDesc", o.telecomName + " " + o.telecomServiceDesc, "telecomTimeLength", o.timeLength,
                    "telecomAuditSuggestion", "", "telecomAccount", o.telecomAccount,
                    "telecomPassword", o.telecomPassword, "telecomAddTime", o.telecomAddTime, "telecomStartTime", start,
                    "telecomEndTime", opened ? start + o.timeLength * MONTH : 0, "telecomStatus", opened ? 1 : 0,
                    "telecomIsDisable", 0, "order", order));
        }
        return list;
    }

    // ---- helpers ----

    /** A new unpaid order of the member for the room he rents now. */
    private TelecomOrder newOrder(Member me, String name, String price, BigDecimal amount) {
        TelecomOrder o = store.newTelecomOrder(me, roomOf(me));
        o.telecomName = name;
        o.telecomPrices = price;
        o.orderPrices = amount.toPlainString();
        o.userIsValidate = me.renter != null ? (me.renter.renterValidateStatus == 1 ? 1 : 0)
                : (me.bo != null && me.bo.boValidateStatus == 1 ? 1 : 0);
        return o;
    }

    /** The room whose current lease has the member on it, or 0. */
    private int roomOf(Member me) {
        for (House h : store.houses.values()) {
            RentRecord cur = h.currentRent();
            if (cur == null) continue;
            for (RentRenter x : cur.renterInfo) {
                if (x.renterMemberID == me.memberID) return h.houseID;
            }
        }
        return 0;
    }

    /** The caller's order of the form's orderID; refuses any other. */
    private TelecomOrder own(Req r) {
        Member me = r.me();
        TelecomOrder o = store.telecomOrders.get(r.integer("orderID"));
        if (o == null || o.memberID != me.memberID) throw new Fail(40099, "订单不存在");
        return o;
    }

    private Meal meal(Req r) {
        String id = r.str("telecomID");
        for (Meal m : store.meals) {
            if (m.telecomID.equals(id)) return m;
        }
        throw new Fail(40089, "套餐不存在");
    }

    private String pageUrl(String path, Meal m) {
        return server.getBaseUrl() + path + "?telecomID=" + m.telecomID;
    }

    private static BigDecimal money(Req r, String name) {
        try {
            return new BigDecimal(r.str(name));
        } catch (NumberFormatException e) {
            throw new Fail(40001, "参数格式错误 " + name);
        }
    }
}
