/*
 * Covers the renter side: monthly bills, paying them through Alipay or WeChat, the result screens,
 * the renter's room and contract. The leased helper creates a boss, an apartment with room 201,
 * and a lease to a new renter; it keeps the room and lease in fields that bill() and the
 * assertions read later. Screens open from home tiles or from notice Intents. awaitText runs the
 * main looper while polling, so delayed updates appear. Payment outcomes are checked both on
 * screen and in the store through BillApi.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormerio.apartment.activitys.BrowserActivity;
import com.dormerio.apartment.activitys.bill.BossBillRoomDetailActivity;
import com.dormerio.apartment.activitys.renter.RenterBillActivity;
import com.dormerio.apartment.activitys.renter.RenterBillPayResultActivity;
import com.dormerio.apartment.activitys.renter.RenterMyRoomActivity;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.wxapi.WXPayEntryActivity;
import com.dormerio.stubserver.BillApi;
import com.dormerio.stubserver.Store;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The renter's bills, paying them, the payment result, his room and his contract. */
public class RenterBillJobTest extends JobTest {
    /**
     * Password of every member these tests create.
     */
    private static final String PWD = "abc123";
    /**
     * Set by leased and read by bill(); JUnit makes a new instance for each test, so these never
     * carry over between tests.
     */
    private Store.House room;
    private Store.RentRecord lease;

    /**
     * Room 201 of a verified boss's apartment, leased `days` days ago to a main renter with that day as bill day; its
     * electricity meter reads 120 from 100 now, used in the latest bill (30.00). Returns the main renter's phone.
     */
    private String leased(int days) {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        room = apartment(boss, "租客公寓", 201).houseInfoList.get(0);
        String phone = newPhone();
        lease = lease(room, member(phone, PWD, 2));
        synchronized (server.store) {
            // rentTime is in seconds; for leased(40) it lies 40 × 86400 = 3,456,000 seconds back.
            // The bill day is that date's day of month in the JVM's default time zone.
            lease.rentTime = Store.now() - days * 86400L;
            Calendar day = Calendar.getInstance();
            // Calendar takes milliseconds, hence the factor of 1000 on the seconds value.
            day.setTimeInMillis(lease.rentTime * 1000L);
            lease.payDateMonth = day.get(Calendar.DAY_OF_MONTH);
            lease.initElectric = "100";
            Store.Reading meter = new Store.Reading();
            meter.houseID = room.houseID;
            meter.rentRecordID = lease.rentRecordID;
            meter.recordValue = 120;
            // Dated now, so the reading falls in the current bill.
            meter.createTime = Store.now();
            room.readings.add(meter);
        }
        return phone;
    }

    /** Logs in and opens the home tile of this title. */
    private static Activity fromTile(String phone, String title) throws Exception {
        Activity main = loggedIn(phone, PWD);
        tile(main, title);
        return follow(main);
    }

    /** Waits (running the screens' delayed messages too) until the view shows this text. */
    private static void awaitText(final Activity a, final int id, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                // Each poll runs 100 ms of main-looper time, so messages the screen posts with a
                // delay are processed between checks.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return text.contentEquals(((TextView) a.findViewById(id)).getText());
            }
        });
    }

    /** Taps 立即缴费 once the bill (1000 rent + 20 other + 30 electricity) is shown, then Alipay or WeChat. */
    private static void pay(Activity bill, int way) throws Exception {
        awaitText(bill, R.id.bill_money, "1050.00 元");
        click(bill, R.id.btn);
        // The pay button opens a dialog; the latest dialog is the payment chooser, and way is the
        // id of its Alipay or WeChat option.
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
    }

    /** The room's current bill on the server. */
    private Store.Bill bill() {
        // The last bill BillApi.bills returns for the room is taken as the current one.
        synchronized (server.store) {
            List<Store.Bill> all = BillApi.bills(server.store, room);
            return all.get(all.size() - 1);
        }
    }

    // From the bill-day notice (the tile opens the same screen in the tests below)
    @Test public void monthlyBillElectricityDetailAndSwitchingMonths() throws Exception {
        // With the lease 40 days old, the total 2070.00 is the current 1050.00 plus the previous
        // month's unpaid 1020.00, which is 1000 rent and 20 other with no electricity.
        String phone = leased(40);
        // Logging in first gives the app a session before the screen is started from the notice
        // Intent.
        loggedIn(phone, PWD);
        Activity bill = start(RenterBillActivity.class, notice("renter_fee_day",
                "{\"monthDate\":\"" + CommonUtils.getCurMonthDate() + "\"}"));
        awaitText(bill, R.id.bill_money, "2070.00 元");
        assertEquals("1020.00 元", ((TextView) bill.findViewById(R.id.last_debt)).getText().toString());
        assertEquals("30.00 元", ((TextView) bill.findViewById(R.id.elec_money)).getText().toString());

        click(bill, R.id.elec);
        Activity detail = follow(bill);
        assertTrue(detail instanceof BossBillRoomDetailActivity);
        awaitText(detail, R.id.cost, "30.00 元");

        click(bill, R.id.edit_click);
        Activity month = follow(bill);
        ExpandableListView list = (ExpandableListView) month.findViewById(R.id.list);
        // The last entry of the month list is the lease's first month, as the title check below
        // shows, whose bill is 1020.00.
        list.performItemClick(null, list.getCount() - 1, 0);
        // The month screen's result is handed back by hand, since Robolectric does not deliver it.
        Shadows.shadowOf(bill).receiveResult(month.getIntent(), Shadows.shadowOf(month).getResultCode(),
                Shadows.shadowOf(month).getResultIntent());
        assertEquals(CommonUtils.getMonthDateFromSecondsV2(lease.rentTime), ((TextView) bill.findViewById(R.id.title)).getText().toString());
        assertEquals("1020.00 元", ((TextView) bill.findViewById(R.id.bill_money)).getText().toString());
    }

    // A renter whom no boss has signed yet is told so
    @Test public void renterWithNoLeaseIsToldSo() throws Exception {
        String phone = newPhone();
        member(phone, PWD, 2);
        fromTile(phone, "费用账单");
        // The failure toast appears only after delayed messages run, so each poll idles the looper
        // first.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ShadowToast.showedToast("获取租客合约失败");
        });
    }

    // The billing stand-in answers unpaid
    @Test public void alipayAnswersUnpaidAndTheResultPageSaysSo() throws Exception {
        // A new lease has only the current 1050.00 bill. An unpaid answer shows the failure toast
        // and the result page with its fail view, and the store bill stays incomplete.
        Activity bill = fromTile(leased(0), "费用账单");
        pay(bill, R.id.alipay);
        awaitToast("支付失败");
        Intent next = awaitStarted(bill);
        assertEquals(RenterBillPayResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = follow(bill);
        assertEquals(View.VISIBLE, result.findViewById(R.id.fail).getVisibility());
        assertEquals(0, bill().payBillIsComplete);
    }

    // Paid (the test's Alipay answers paid this once)
    @Test public void alipayPaidShowsTheBillPaid() throws Exception {
        String phone = leased(0);
        Activity bill = fromTile(phone, "费用账单");
        // Called before the tap, so this one payment answers paid and the button changes to 已支付.
        AlipayPaidOnce.payNext();
        pay(bill, R.id.alipay);
        awaitToast("支付成功");
        assertEquals("已支付", ((TextView) bill.findViewById(R.id.btn)).getText().toString());
        Activity result = follow(bill);
        assertTrue(result instanceof RenterBillPayResultActivity);
        assertEquals(View.VISIBLE, result.findViewById(R.id.success).getVisibility());

        synchronized (server.store) {
            // The full unpaid amount is recorded as an Alipay payment in the store under lock, so
            // a reopened bill screen shows it settled and hides the pay layout.
            BillApi.pay(server.store, bill(), new BigDecimal(bill().payBillNotPay), BillApi.ALIPAY, "支付宝支付");
        }
        Activity again = fromTile(phone, "费用账单");
        awaitText(again, R.id.daijiao_money, "已缴清");
        assertEquals(View.GONE, again.findViewById(R.id.pay_layout).getVisibility());
    }

    // A co-renter is not offered the payment
    @Test public void coRenterHasNoPayButton() throws Exception {
        leased(0);
        String phone = newPhone();
        Store.Member co = member(phone, PWD, 2);
        synchronized (server.store) {
            // The co-renter joins the same lease with type 2; he sees the same 1050.00 bill, but
            // the pay button is gone.
            server.store.addRenter(lease, co, 2);
        }
        Activity bill = fromTile(phone, "费用账单");
        awaitText(bill, R.id.bill_money, "1050.00 元");
        assertEquals(View.GONE, bill.findViewById(R.id.btn).getVisibility());
    }

    @Test public void wechatAnswersUnpaidThroughItsEntryScreen() throws Exception {
        // The WeChat path starts WXPayEntryActivity, which shows the failure text while the store
        // bill stays incomplete.
        Activity bill = fromTile(leased(0), "费用账单");
        pay(bill, R.id.wechatpay);
        Intent next = awaitStarted(bill);
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        Activity wx = follow(bill);
        assertEquals("支付失败", ((TextView) wx.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(0, bill().payBillIsComplete);
    }

    // From the tile, and from the lease-expiry notice once the lease ends within a month
    @Test public void myRoomAndLeaseWarnsBeforeItEnds() throws Exception {
        // A new lease shows room 201 at rent 1000 with the expiry warning hidden.
        String phone = leased(0);
        Activity my = fromTile(phone, "我的房间");
        awaitText(my, R.id.renter_room_name, "201");
        assertEquals("1000", ((TextView) my.findViewById(R.id.renter_room_rent)).getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.renter_room_ready_ovetime).getVisibility());

        synchronized (server.store) {
            // Moving the due time 10 × 86400 = 864,000 seconds ahead puts the end within a month,
            // so the expiry notice's screen shows the warning.
            lease.rentDueTime = Store.now() + 10 * 86400L;
        }
        Activity expiring = start(RenterMyRoomActivity.class, notice("renter_contract_expire", "{}"));
        awaitText(expiring, R.id.renter_room_name, "201");
        assertEquals(View.VISIBLE, expiring.findViewById(R.id.renter_room_ready_ovetime).getVisibility());
    }

    @Test public void myContractOpensTheSafetyPledgePage() throws Exception {
        Activity contract = fromTile(leased(0), "我的合同");
        awaitText(contract, R.id.renter_contract_room_name, "201");
        click(contract, R.id.safe);
        // The pledge button starts BrowserActivity with a URL built from WebProxy's host and token
        // and the room's houseID. The test then fetches that URL to check the 200 status and the
        // page text.
        Intent page = Shadows.shadowOf(contract).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("INTENT_EXTRA_URL");
        assertEquals(WebProxy.getHost() + "/misc/userAgreement?key=" + WebProxy.getToken() + "&houseID=" + room.houseID, url);
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            // The \A delimiter makes Scanner return the whole body as one token.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("安全承诺书"));
        }
    }
}
