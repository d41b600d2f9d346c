/*
 * Robolectric tests that drive the broadband screens of the app against the stub server, reading
 * and changing its Store directly to set up orders and to check what the app sent. Each test first
 * calls renter(), which makes a fresh boss, apartment and renter and sets the shared room field;
 * order() reads that field, so renter() must run before it. Store changes are made inside
 * synchronized blocks on server.store. UI steps go through the polling helpers at the end of the
 * class, which wait for a fragment's view or text to appear, and click() idles the main looper so
 * work posted by a click runs before the next step.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerio.apartment.activitys.auth.AuthActivity;
import com.dormerio.apartment.activitys.main.ResultActivity;
import com.dormerio.apartment.activitys.network.BookNetworkActivity;
import com.dormerio.apartment.activitys.network.NetworkActivity;
import com.dormerio.apartment.activitys.network.NetworkDetailActivity;
import com.dormerio.apartment.mvc.broadband.controller.activity.BroadBandActivity;
import com.dormerio.apartment.mvc.broadband.controller.activity.MyBroadBandActivity;
import com.dormerio.apartment.mvc.broadband.controller.fragment.BroadBandConfirmFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.BroadBandHandlerImproveFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.BroadBandHomeFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.CostMealListFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.HistoryOrderDetailsFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MealContentFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MealHandlerFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MealHandlerTipFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MealHistoryListFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MyMealFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.SetBroadBandPwdFragment;
import com.dormerio.apartment.mvc.global.controller.fragment.PayDialogFragment;
import com.dormerio.apartment.mvc.global.controller.fragment.SubmitStatusFragment;
import com.dormerio.apartment.mvc.global.model.bean.other.OrderPayBean;
import com.dormerio.apartment.mvc.global.model.bean.other.PayTypeBean;
import com.dormerio.apartment.wxapi.WXPayEntryActivity;
import com.dormerio.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The broadband shop (mvc screens) from the home screen's 宽带 tile, and the old shop. */
public class BroadbandJobTest extends JobTest {

    /** With no order the tile opens the shop; with a paid order it opens my broadband on that order. */
    @Test
    public void tileOpensTheShopOrMyOrder() throws Exception {
        // renter() has to come before order() below, because it sets the room field that order()
        // files the new order under.
        String phone = renter();
        Activity main = loggedIn(phone, "abc123");
        tile(main, "宽带");
        assertEquals(BroadBandActivity.class.getName(), awaitStarted(main).getComponent().getClassName());

        // Robolectric keeps started intents in a queue, so this pops the shop's intent and the
        // next awaitStarted sees the one from the second tap.
        Shadows.shadowOf(main).getNextStartedActivity();
        // The paid order goes straight into the store, with no UI, so the second tap on the tile
        // finds it.
        Store.TelecomOrder paid = order(phone, Store.TelecomOrder.PAID);
        tile(main, "宽带");
        Intent next = awaitStarted(main);
        assertEquals(MyBroadBandActivity.class.getName(), next.getComponent().getClassName());
        // The extra holds the order ID as a string, so the number is converted before comparing.
        assertEquals(String.valueOf(paid.orderID), next.getStringExtra(MyBroadBandActivity.EXTRA_STRING_DATA_ORDER_ID));
    }

    /** The package list, then a package's three tabs: amounts, its content page and its instructions page. */
    @Test
    public void browsePackages() throws Exception {
        final BroadBandActivity shop = shop(renter());
        // Position 0 is the first package; its total is the monthly price plus the installation
        // fee, 100 + 50 = 150.00.
        final View handler = pick(shop, 0);
        assertEquals("100M光纤宽带", text(handler, R.id.tv_set_meal_content));
        assertEquals("100元/月", text(handler, R.id.tv_set_meal_price_content));
        assertEquals("50元", text(handler, R.id.tv_set_meal_price_content_init));
        assertEquals("150.00元", text(handler, R.id.tv_set_meal_price_content_all));
        // The content and instructions tabs are separate fragments, each with its own WebView, so
        // each is awaited; startsWith lets the URLs carry query parameters after the stub server's
        // path.
        String content = ((WebView) awaitView(shop, MealContentFragment.class).findViewById(R.id.wv_content)).getUrl();
        String tip = ((WebView) awaitView(shop, MealHandlerTipFragment.class).findViewById(R.id.wv_content)).getUrl();
        assertTrue(content, content.startsWith(server.getBaseUrl() + "/telecom/serviceDesc"));
        assertTrue(tip, tip.startsWith(server.getBaseUrl() + "/telecom/handleInstruction"));
    }

    /** Applying, with the mistake the app checks: a prepayment under the package's minimum is refused; then the
     *  applicant's details, the confirmation, and payment by Alipay and by WeChat, both of which stay unpaid. */
    @Test
    public void applyAndPayOnline() throws Exception {
        String phone = renter();
        BroadBandActivity shop = shop(phone);
        View handler = pick(shop, 0);
        // 50 is under the package's minimum prepayment of 100.0, so submitting only shows the
        // toast and stays on this tab; 200 then passes.
        type(handler, R.id.et_custom_money, "50");
        click(handler, R.id.tv_submit_blue);
        assertTrue(ShadowToast.showedToast("预存金额不得低于100.0元"));
        type(handler, R.id.et_custom_money, "200");
        View confirm = confirm(shop, handler);
        // The total is the installation fee plus the chosen prepayment: 50 + 200 = 250.00.
        assertEquals("250.00元", text(confirm, R.id.tv_set_meal_price_content));
        assertEquals("含安装费50元，预存200元", text(confirm, R.id.tv_set_meal_price_content_extra));

        click(confirm, R.id.tv_submit_blue);
        final View pay = awaitView(shop, PayDialogFragment.class);
        assertEquals("250.00", text(pay, R.id.tv_money));
        // o is the store's own object, not a copy, so the orderState checks further down see
        // whatever the server has set since.
        Store.TelecomOrder o = latest(phone);
        // The store keeps the price without decimals, while the pay dialog above shows it with two
        // places.
        assertEquals("250", o.orderPrices);
        assertEquals("王小明", o.userTrueName);

        click(pay, R.id.rl_ali_pay);
        // The Alipay attempt closes the pay dialog, so this waits until the dialog view is no
        // longer shown.
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return !pay.isShown();
            }
        });
        // The pause and looper idle give any late payment callback time to arrive and run before
        // checking that no status page came up.
        Thread.sleep(300);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(visible(shop, SubmitStatusFragment.class));
        assertEquals(Store.TelecomOrder.APPLIED, o.orderState);

        // The confirmation view is still in place under the closed dialog, so it is submitted
        // again to bring the pay dialog back for WeChat.
        click(confirm, R.id.tv_submit_blue);
        click(awaitView(shop, PayDialogFragment.class), R.id.rl_we_chat_pay);
        awaitStarted(shop);
        // follow() builds the activity whose start was just recorded; the WeChat result page shows
        // the failure and a retry button while the order stays APPLIED.
        Activity wx = follow(shop);
        assertTrue(wx instanceof WXPayEntryActivity);
        assertEquals("支付失败", text(wx.getWindow().getDecorView(), R.id.tv_content));
        assertEquals("重新支付", text(wx.getWindow().getDecorView(), R.id.tv_submit_blue));
        assertEquals(Store.TelecomOrder.APPLIED, o.orderState);
    }

    /** Going back and changing the prepayment makes a new order, and the pay dialog asks for its amount. */
    @Test
    public void payDialogShowsTheChangedOrder() throws Exception {
        String phone = renter();
        BroadBandActivity shop = shop(phone);
        View handler = pick(shop, 0);
        type(handler, R.id.et_custom_money, "200");
        View confirm = confirm(shop, handler);
        click(confirm, R.id.tv_submit_blue);
        View pay = awaitView(shop, PayDialogFragment.class);
        assertEquals("250.00", text(pay, R.id.tv_money));
        // From the open dialog the test steps back through the confirmation page and the details
        // page to the package tab.
        click(pay, R.id.tv_dialog_title);
        click(confirm, R.id.iv_back);
        click(awaitView(shop, BroadBandHandlerImproveFragment.class), R.id.iv_back);
        // The handler view from before is reused since the package tab is returned to; 300 + 50
        // installation gives the 350 checked below.
        type(handler, R.id.et_custom_money, "300");
        click(confirm(shop, handler), R.id.tv_submit_blue);
        // Waits on the store, not the screen, so the new order with the new amount exists before
        // the dialog's amount is read.
        await(() -> "350".equals(latest(phone).orderPrices));
        assertEquals("350.00", text(awaitView(shop, PayDialogFragment.class), R.id.tv_money));
    }

    /** Booking to pay offline, then the status page sends a renter not yet verified to real-name
     *  verification. */
    @Test
    public void bookOfflineThenVerify() throws Exception {
        String phone = renter();
        BroadBandActivity shop = shop(phone);
        // Position 1 picks the second package; tv_click_stroke_gray is the offline booking button
        // rather than online payment.
        View confirm = confirm(shop, pick(shop, 1));
        click(confirm, R.id.tv_click_stroke_gray);
        View status = awaitView(shop, SubmitStatusFragment.class);
        assertEquals("预约成功，工作人员将尽快与您联系", text(status, R.id.tv_content));
        assertEquals(Store.TelecomOrder.BOOKED, latest(phone).orderState);

        click(status, R.id.tv_submit_blue);
        // Robolectric only records the intent, so the target activity is read from it without
        // being started.
        Intent next = Shadows.shadowOf(shop).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        // The default given is true, so the assertion passes only if the extra is present and set
        // to false.
        assertFalse(next.getBooleanExtra("iamboss", true));
    }

    /** My broadband from the push network_success (which names no order): the saved order, opened, with its
     *  account and password. */
    @Test
    public void myBroadbandFromPush() throws Exception {
        String phone = renter();
        Activity main = loggedIn(phone, "abc123");
        Store.TelecomOrder o = order(phone, Store.TelecomOrder.OPENED);
        tile(main, "宽带");
        awaitStarted(main);
        // Tapping the tile with an opened order lets the app keep that order for the push below;
        // the screen it started is closed straight away.
        follow(main).finish();

        // The push's payload names no order, as the next line asserts, so my broadband has to fall
        // back on the order it kept.
        Intent push = notice("network_success", "\"\"");
        assertNull(push.getStringExtra(MyBroadBandActivity.EXTRA_STRING_DATA_ORDER_ID));
        MyBroadBandActivity mine = start(MyBroadBandActivity.class, push);
        // The account is "kd" followed by the order ID, as open() sets it, and the password 000000
        // also comes from open().
        View meal = awaitText(mine, MyMealFragment.class, R.id.tv_net_account_content, "kd" + o.orderID);
        assertEquals(o.orderSN, text(meal, R.id.tv_order_num_content));
        assertEquals("000000", text(meal, R.id.tv_net_pwd_content));
        assertEquals("已完成", text(meal, R.id.tv_order_status_content));
    }

    /** Cancelling an offline booking from my broadband. */
    @Test
    public void cancelOfflineBooking() throws Exception {
        String phone = renter();
        // The booked order is made before logging in so that tapping the tile routes to my
        // broadband.
        Store.TelecomOrder o = order(phone, Store.TelecomOrder.BOOKED);
        MyBroadBandActivity mine = myBroadband(phone);
        View meal = awaitText(mine, MyMealFragment.class, R.id.tv_order_status_handler_content, "已预约线下办理");
        click(meal, R.id.tv_click_stroke_gray);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button of the dialog is found by its label rather than by an id.
        withText(dialog.getWindow().getDecorView(), "确认取消").performClick();
        awaitText(mine, MyMealFragment.class, R.id.tv_order_status_handler_content, "已取消");
        // o is the live store object, so the cancellation by the server shows up here.
        assertEquals(Store.TelecomOrder.CANCELLED, o.orderState);
    }

    /** Setting the account password of an opened broadband (six digits). */
    @Test
    public void setAccountPassword() throws Exception {
        String phone = renter();
        Store.TelecomOrder o = order(phone, Store.TelecomOrder.OPENED);
        MyBroadBandActivity mine = myBroadband(phone);
        click(awaitText(mine, MyMealFragment.class, R.id.tv_net_pwd_content, "000000"), R.id.tv_net_pwd);
        View set = awaitView(mine, SetBroadBandPwdFragment.class);
        assertEquals("000000", text(set, R.id.et_input_pwd));
        // Five digits fails the six-digit check and only shows a toast; the six-digit value is
        // then accepted and saved in the store.
        type(set, R.id.et_input_pwd, "86420");
        click(set, R.id.tv_submit_blue);
        assertTrue(ShadowToast.showedToast("密码格式不正确"));
        type(set, R.id.et_input_pwd, "864200");
        click(set, R.id.tv_submit_blue);
        awaitText(mine, MyMealFragment.class, R.id.tv_net_pwd_content, "864200");
        assertEquals("864200", o.telecomPassword);
    }

    /** The order history of my broadband, newest first, and an order's details. */
    @Test
    public void orderHistory() throws Exception {
        String phone = renter();
        // Two orders are made, the cancelled one first; with the newest listed first, the
        // cancelled one ends up at position 1.
        Store.TelecomOrder old = order(phone, Store.TelecomOrder.CANCELLED);
        order(phone, Store.TelecomOrder.PAID);
        MyBroadBandActivity mine = myBroadband(phone);
        click(mine, R.id.tv_more);
        final ListView list = (ListView) awaitView(mine, MealHistoryListFragment.class).findViewById(R.id.lv_history_list);
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // The row view is passed as null; position 1 and id 1 pick the second row, the older
        // cancelled order.
        list.performItemClick(null, 1, 1);
        View details = awaitView(mine, HistoryOrderDetailsFragment.class);
        assertEquals(old.orderSN, text(details, R.id.tv_order_num_content));
        assertEquals("已取消", text(details, R.id.tv_order_status_content));
    }

    /** The old shop's check of current broadband: none stays on the booking page; booked but not opened goes to
     *  the result page; opened goes to the details. (NetworkActivity has no starter: see the README.) */
    @Test
    public void oldShopCurrentBroadband() throws Exception {
        String phone = renter();
        loggedIn(phone, "abc123");
        // NetworkActivity is started by hand with an empty intent, since no screen of the app
        // starts it.
        NetworkActivity none = start(NetworkActivity.class, new Intent());
        // With no order the request finishes without starting anything, so the test waits for the
        // waiting dialog to close before checking.
        await(waited());
        assertNull(Shadows.shadowOf(none).getNextStartedActivity());

        Store.TelecomOrder o = order(phone, Store.TelecomOrder.PAID);
        NetworkActivity paid = start(NetworkActivity.class, new Intent());
        awaitStarted(paid);
        // A paid order is booked but not yet opened, so the old shop goes to the result page.
        assertEquals(ResultActivity.class.getName(), Shadows.shadowOf(paid).getNextStartedActivity().getComponent().getClassName());

        // open() turns the same order into an opened one with an account, which sends the old shop
        // to the details page.
        open(o);
        NetworkActivity opened = start(NetworkActivity.class, new Intent());
        awaitStarted(opened);
        Activity detail = follow(opened);
        assertTrue(detail instanceof NetworkDetailActivity);
        assertEquals("已开通", ((TextView) detail.findViewById(R.id.status)).getText().toString());
        assertEquals("kd" + o.orderID, ((TextView) detail.findViewById(R.id.account)).getText().toString());
    }

    /** The old shop: a product for three months, an order of three times its price, Alipay stays unpaid. */
    @Test
    public void oldShopBuyMonths() throws Exception {
        String phone = renter();
        loggedIn(phone, "abc123");
        NetworkActivity network = start(NetworkActivity.class, new Intent());
        await(waited());
        click(network, R.id.book);
        final BookNetworkActivity book = (BookNetworkActivity) follow(network);
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                // getText returns a CharSequence, hence contentEquals; 50.0 is the price for one
                // month.
                return "50.0".contentEquals(((TextView) book.findViewById(R.id.price)).getText());
            }
        });
        // Three months at 50.0 gives 150.0; the price is read with no wait, so the activity
        // updates it as soon as the text changes.
        type(book, R.id.period, "3");
        assertEquals("150.0", ((TextView) book.findViewById(R.id.price)).getText().toString());
        click(book, R.id.confirm);
        // The pay dialog is the most recent one shown, and its Alipay entry is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.alipay).performClick();
        awaitToast("支付失败");
        Store.TelecomOrder o = latest(phone);
        assertEquals("150", o.orderPrices);
        assertEquals(Store.TelecomOrder.APPLIED, o.orderState);
    }

    /** The rule the online payment rests on: an order already paid is reported paid and not paid again. */
    @Test
    public void paidOrderIsNotPaidAgain() throws Exception {
        // A plain Activity is enough to host the payment call; nothing of the app's screens is
        // needed.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        OrderPayBean bean = new OrderPayBean();
        // The order state is set to the value the test treats as already paid, with WeChat fields
        // filled so the call has what a real payment would need.
        bean.setOrder_state("1");
        bean.setWx_appid("wx1");
        bean.setWx_mch_id("1");
        bean.setWx_preid("1");
        // Slot 0 counts success callbacks and slot 1 failures; an array is used because the
        // anonymous callback cannot assign to a local variable.
        final int[] results = new int[2];
        bean.callLocalPay(a, new PayTypeBean("2"), new OrderPayBean.IOrderPayCallback() {
            @Override public void onPaySuccess() {
                results[0]++;
            }

            @Override public void onPayFail(String code, String message) {
                results[1]++;
            }
        });
        // The paid order reports success once, never fails, and starts no payment activity, so it
        // is not paid a second time.
        assertEquals(1, results[0]);
        assertEquals(0, results[1]);
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }

    // ---- helpers ----

    /** The room of the renter made by renter(). */
    private Store.House room;

    /** A renter (password abc123) with a room of a verified boss; returns the phone. */
    private String renter() {
        // The apartment name includes the boss's memberID, so each test gets its own apartment.
        Store.Member boss = verifiedBoss(newPhone(), "abc123");
        Store.Community c = apartment(boss, "宽带公寓" + boss.memberID, 101);
        String phone = newPhone();
        // The first house of the new apartment becomes the renter's room and is kept in the field
        // for order().
        room = c.houseInfoList.get(0);
        lease(room, member(phone, "abc123", 2));
        return phone;
    }

    /** An order of the renter's room in this state, as the operator's systems would leave it. */
    private Store.TelecomOrder order(String phone, int state) {
        // The store is shared with the stub server, so it is locked while the order is created and
        // filled in.
        synchronized (server.store) {
            Store.TelecomOrder o = server.store.newTelecomOrder(server.store.byPhone(phone), room.houseID);
            o.orderState = state;
            o.telecomName = "100M光纤宽带";
            o.telecomPrices = "100";
            // The fields agree with one another: a 50 installation fee plus a 100 prepayment gives
            // the order price of 150, at a 100 monthly rate.
            o.orderPrices = "150";
            o.telecomInstallationFees = "50";
            o.telecomAdvancedPayment = "100";
            // An opened order also needs an account, a password and an add time, so it goes
            // through open() as well.
            if (state == Store.TelecomOrder.OPENED) open(o);
            return o;
        }
    }

    /** The broadband of the order opened, with its account, as the operator does after installing it. */
    private static void open(Store.TelecomOrder o) {
        // Takes the same lock as order() because the server may be reading the order at the same
        // time.
        synchronized (server.store) {
            o.orderState = Store.TelecomOrder.OPENED;
            o.telecomAccount = "kd" + o.orderID;
            o.telecomPassword = "000000";
            o.telecomAddTime = Store.now();
        }
    }

    /**
     * Returns the last order the store lists for the member, which the tests treat as the newest,
     * or null if the member has none.
     */
    private static Store.TelecomOrder latest(String phone) {
        synchronized (server.store) {
            Store.Member m = server.store.byPhone(phone);
            Store.TelecomOrder last = null;
            for (Store.TelecomOrder o : server.store.telecomOrders(m.memberID, 0)) last = o;
            return last;
        }
    }

    /** Logs in, taps 宽带 and goes from the shop's start page to its package list. */
    private static BroadBandActivity shop(String phone) throws Exception {
        // The tile opens the shop only when the renter has no order, so this helper suits tests
        // that make an order later, if at all.
        Activity main = loggedIn(phone, "abc123");
        tile(main, "宽带");
        awaitStarted(main);
        BroadBandActivity shop = (BroadBandActivity) follow(main);
        // The shop starts on a home page, and its start button leads to the package list.
        click(awaitView(shop, BroadBandHomeFragment.class), R.id.tv_broad_band_start);
        return shop;
    }

    /** Taps the package at this position of the list; returns its 套餐办理 tab. */
    private static View pick(BroadBandActivity shop, int position) throws Exception {
        // Waits until the list has rows, since performItemClick on an empty adapter would select
        // nothing.
        final ListView list = (ListView) awaitView(shop, CostMealListFragment.class).findViewById(R.id.lv_meal_list);
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        list.performItemClick(null, position, position);
        final View tab = awaitView(shop, MealHandlerFragment.class);
        // The tab view shows up before its data, so this waits until the package name has been
        // filled in.
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return text(tab, R.id.tv_set_meal_content).length() > 0;
            }
        });
        return tab;
    }

    /** From the 套餐办理 tab: the applicant's details, then the confirmation page. */
    private static View confirm(BroadBandActivity shop, View handler) throws Exception {
        // The details below are fixed values; applyAndPayOnline checks the stored name against
        // 王小明.
        click(handler, R.id.tv_submit_blue);
        View improve = awaitView(shop, BroadBandHandlerImproveFragment.class);
        type(improve, R.id.et_user_name, "王小明");
        type(improve, R.id.et_set_phone, "13800138000");
        type(improve, R.id.et_user_address, "中山市石岐区宽带公寓101房");
        click(improve, R.id.tv_submit_blue);
        // Returns the confirmation page's view, from which the tests pay online or book offline.
        return awaitView(shop, BroadBandConfirmFragment.class);
    }

    /** Logs in and taps 宽带 with an order open: my broadband. */
    private static MyBroadBandActivity myBroadband(String phone) throws Exception {
        Activity main = loggedIn(phone, "abc123");
        tile(main, "宽带");
        awaitStarted(main);
        return (MyBroadBandActivity) follow(main);
    }

    /** The waiting dialog of an old-stack screen is gone (its request answered). */
    private static Callable<Boolean> waited() {
        // True when no dialog has been shown at all, or when the latest one has been dismissed.
        return new Callable<Boolean>() {
            @Override public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d == null || !d.isShowing();
            }
        };
    }

    /** The view of the shown fragment of this class, or null. */
    private static View visible(FragmentActivity a, Class<? extends Fragment> cls) {
        // Returns the first fragment of the class that is added, not hidden and has a view;
        // fragments that are only on the back stack are skipped.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isAdded() && !f.isHidden() && f.getView() != null) return f.getView();
        }
        return null;
    }

    private static View awaitView(final FragmentActivity a, final Class<? extends Fragment> cls) throws Exception {
        // The one-element array carries the found view out of the callable so it can be returned.
        final View[] v = new View[1];
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return (v[0] = visible(a, cls)) != null;
            }
        });
        return v[0];
    }

    private static View awaitText(final FragmentActivity a, final Class<? extends Fragment> cls, final int id,
                                  final String text) throws Exception {
        final View[] v = new View[1];
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                // The view is looked up again on each poll because the fragment's view may be
                // replaced between polls.
                v[0] = visible(a, cls);
                return v[0] != null && text.equals(text(v[0], id));
            }
        });
        return v[0];
    }

    private static String text(View root, int id) {
        // The null check makes a missing id fail as an assertion rather than as a
        // NullPointerException.
        TextView t = (TextView) root.findViewById(id);
        assertNotNull(t);
        return t.getText().toString();
    }

    /**
     * Sets the text directly, with no key events and no looper idle, unlike click().
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
        // Idling the main looper runs the tasks the click handler posted before the test moves on.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
