/*
 * Drives the boss's bill, account-book, balance and withdrawal screens against the test server's
 * in-memory store. Each test first calls home, which stores the boss, phone and both rooms in
 * fields and leases both rooms a chosen number of days back. Some tests then change the store
 * directly. They walk screens with tile, follow and click, and poll with await until the UI or the
 * store reaches the expected value. Every store read or write holds the server.store lock, because
 * the server answers on other threads. Screens opened for a result get their answer through
 * returnResult.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerio.apartment.activitys.accountbook.AccountBookDetailActivity;
import com.dormerio.apartment.activitys.bill.BossBillRoomActivity;
import com.dormerio.apartment.activitys.bill.BossBillRoomDetailActivity;
import com.dormerio.apartment.activitys.boss.BossMoneyActivity;
import com.dormerio.apartment.activitys.boss.BossTransferToBankResultActivity;
import com.dormerio.stubserver.BillApi;
import com.dormerio.stubserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** The boss's bills, account book, balance and withdrawals. */
public class BillJobTest extends JobTest {
    private static final String PWD = "abc123";
    /**
     * Set by home to the boss's login phone.
     */
    private String phone;
    /**
     * The verified boss created by home; tests read and change its balance fields under the store
     * lock.
     */
    private Store.Member boss;
    /**
     * The two rooms of the apartment built in home, in the order the store lists them.
     */
    private Store.House room101, room102;
    /**
     * Read only by home when it sets the boss's available balance, so a test must change it before
     * calling home; the withdrawal test uses "800".
     */
    private String balance = "0";

    /**
     * Logs in as a verified boss with a verified bank card whose apartment 账单公寓 has rooms 101 and 102, each leased
     * `days` days ago with that day as bill day and 3 days to pay (overdue from the 4th day on); 101's meters read 120
     * kWh and 15 t (from 100 and 10): its first bill is 1000 rent + 20 other + 30 electricity + 20 water = 1070, 102's
     * 1020. Returns the home screen.
     */
    private Activity home(int days) throws Exception {
        // A fresh phone number per call keeps each test's boss apart in the shared store.
        phone = newPhone();
        boss = verifiedBoss(phone, PWD);
        Store.Community c = apartment(boss, "账单公寓", 101, 102);
        synchronized (server.store) {
            // A verified card (status 1) is added so the withdrawal screen has a card to show.
            Store.BoBank card = new Store.BoBank();
            card.bankName = "中国银行";
            card.bankNum = "6216610100001234";
            card.bankAccountName = boss.memberNickName;
            card.bankStatus = 1;
            boss.bo.boBank.add(card);
            boss.availablePD = new BigDecimal(balance);
            // The rooms are taken by position, so 101 and 102 depend on the order apartment
            // created them.
            room101 = c.houseInfoList.get(0);
            room102 = c.houseInfoList.get(1);
        }
        // Each room gets its own new role-2 member as tenant.
        for (Store.House h : new Store.House[]{room101, room102}) {
            Store.RentRecord r = lease(h, member(newPhone(), PWD, 2));
            synchronized (server.store) {
                // Times are in seconds: with days 10 the lease starts 864000 s before now.
                r.rentTime = Store.now() - days * 86400L;
                Calendar day = Calendar.getInstance();
                // The calendar wants milliseconds, hence the factor 1000.
                day.setTimeInMillis(r.rentTime * 1000L);
                // The bill day is the lease's own day of the month, so a bill falls due on the day
                // the lease starts.
                r.payDateMonth = day.get(Calendar.DAY_OF_MONTH);
                r.rentRecordGraceDays = 3;
                // Only room 101 has meter readings, so 102's bill lacks the metered charges: 1020
                // against 101's 1070.
                if (h == room101) {
                    r.initElectric = "100";
                    r.initWater = "10";
                    // Kind 0 is the electricity meter and 1 the water meter, going by the sums in
                    // home's doc: 120 − 100 = 20 used.
                    read(h, r, 0, 120);
                    read(h, r, 1, 15);
                }
            }
        }
        return loggedIn(phone, PWD);
    }

    /**
     * Appends a meter reading to the room directly, so the caller must hold the server.store lock,
     * as home does.
     */
    private static void read(Store.House h, Store.RentRecord r, int kind, float value) {
        Store.Reading x = new Store.Reading();
        x.houseID = h.houseID;
        x.rentRecordID = r.rentRecordID;
        x.kind = kind;
        x.recordValue = value;
        // Stamped now, so the reading lies after the lease start home set.
        x.createTime = Store.now();
        h.readings.add(x);
    }

    /**
     * Builds the usual setup with the lease `days` back and opens the 费用账单 tile, returning the
     * account-book screen.
     */
    private Activity accountBook(int days) throws Exception {
        Activity main = home(days);
        tile(main, "费用账单");
        return follow(main);
    }

    /** The room's current bill on the server. */
    private static Store.Bill bill(Store.House h) {
        // Takes the last entry of BillApi.bills as the current bill; a room with no bill would
        // throw here.
        synchronized (server.store) {
            List<Store.Bill> all = BillApi.bills(server.store, h);
            return all.get(all.size() - 1);
        }
    }

    /** Taps the account book's grid item of this title. */
    private static void gridItem(Activity book, String title) {
        // Finds the view showing the title anywhere under the screen's main layout.
        View item = withText(book.findViewById(R.id.main), title);
        // Fails with the missing title named rather than with a null pointer below.
        assertNotNull("no item " + title, item);
        ((View) item.getParent()).performClick();
    }

    /** Waits until the list shows a row with this room number, and returns the row. */
    private static View row(final Activity a, final String roomNum) throws Exception {
        // A one-element array lets the anonymous Callable hand the found row back out.
        final View[] found = new View[1];
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                ViewGroup list = (ViewGroup) a.findViewById(R.id.list);
                // Scans every child the list has laid out, so a row not yet bound is not found
                // until a later poll; if two rows match, the last one wins.
                for (int i = 0; i < list.getChildCount(); i++) {
                    View room = list.getChildAt(i).findViewById(R.id.room_num);
                    // Children without a room_num view are skipped.
                    if (room != null && roomNum.contentEquals(((TextView) room).getText())) found[0] = list.getChildAt(i);
                }
                // Polling goes on until a matching row appears.
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Polls until the TextView shows exactly this text, which also waits out the screen's loading
     * before other fields are read.
     */
    private static void awaitText(final Activity a, final int id, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return text.contentEquals(((TextView) a.findViewById(id)).getText());
            }
        });
    }

    /** Waits until the server has room 101's door access enabled or banned. */
    private void awaitDoor(final boolean enabled) throws Exception {
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                // acEnable is written by the server thread when the app's request arrives, so it
                // is read under the lock.
                synchronized (server.store) {
                    return room101.acEnable == enabled;
                }
            }
        });
    }

    /** Picks the last entry of the last group in a month or apartment picker. */
    private static void pickLast(Activity picker) {
        // Used for both the month and the apartment picker, which share the list id.
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.list);
        // With no groups this is −1 and the lookups below fail.
        int group = list.getExpandableListAdapter().getGroupCount() - 1;
        int child = list.getExpandableListAdapter().getChildrenCount(group) - 1;
        // performItemClick takes a flat position that counts group headers, hence the conversion
        // from the packed group and child pair.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // The picker finishes itself once an entry is chosen; that is what returnResult then hands
        // back.
        assertTrue(picker.isFinishing());
    }

    private static void confirm() {
        // Precondition: a dialog with a confirm button is showing, and it is the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    private static void returnResult(Activity from, Activity to) {
        // Robolectric does not route a finished screen's result back by itself. The started
        // screen's own intent is used as the request that receiveResult matches.
        Shadows.shadowOf(from).receiveResult(to.getIntent(), Shadows.shadowOf(to).getResultCode(),
                Shadows.shadowOf(to).getResultIntent());
    }

    /**
     * Polls until the screen has called finish, as the adjustment screen does after its request
     * succeeds.
     */
    private static void awaitFinished(final Activity a) throws Exception {
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    @Test public void accountBookShowsPendingReceivedAndOverdue() throws Exception {
        // Ten days with 3 days' grace makes both first bills overdue.
        Activity main = home(10);
        synchronized (server.store) {
            // Paying 102's 1020 in full leaves only 101's 1070 pending and overdue, with 1020
            // received.
            BillApi.pay(server.store, bill(room102), new BigDecimal("1020"), BillApi.CASH, "线下现金收款");
        }
        tile(main, "费用账单");
        Activity book = follow(main);
        // Waiting on the pending total first makes sure the data has loaded before the other two
        // fields are read.
        awaitText(book, R.id.daijiao, "1070.00");
        assertEquals("1020.00", ((TextView) book.findViewById(R.id.yishou)).getText().toString());
        assertEquals("1070.00", ((TextView) book.findViewById(R.id.yuqi)).getText().toString());
    }

    @Test public void currentBillsSortSearchPaidUnpaidAndCall() throws Exception {
        // Zero days: the bills are just due and not overdue.
        Activity book = accountBook(0);
        gridItem(book, "当前账单");
        Activity bills = follow(book);
        // Waits for the list to load before sorting.
        row(bills, "101");
        click(bills, R.id.sort_money);
        // After the second tap on the amount sort, 102 (1020) is expected ahead of 101 (1070).
        click(bills, R.id.sort_money);
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                View first = ((RecyclerView) bills.findViewById(R.id.list)).getChildAt(0);
                return "102".contentEquals(((TextView) first.findViewById(R.id.room_num)).getText());
            }
        });

        click(bills, R.id.search_click);
        Activity search = follow(bills);
        type(search, R.id.title_search, "101");
        click(search, R.id.edit_click);
        // The search screen's result is handed back, and the list should narrow to room 101 alone.
        returnResult(bills, search);
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return ((RecyclerView) bills.findViewById(R.id.list)).getChildCount() == 1;
            }
        });

        // Marking paid asks for confirmation first; the store then shows the full 1070 paid.
        row(bills, "101").findViewById(R.id.set_paid).performClick();
        confirm();
        awaitToast("提交成功");
        assertEquals(1, bill(room101).payBillIsComplete);
        assertEquals("1070.00", bill(room101).payBillHavePay);
        // The row rebinds from the server's answer, so polling waits for the 'not paid' button to
        // show.
        await(new Callable<Boolean>() {
            @Override public Boolean call() throws Exception {
                return row(bills, "101").findViewById(R.id.set_not_paid).getVisibility() == View.VISIBLE;
            }
        });
        row(bills, "101").findViewById(R.id.set_not_paid).performClick();
        confirm();
        // Reverting is checked on the store, where the whole 1070 is owed again.
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return bill(room101).payBillIsComplete == 0;
            }
        });
        assertEquals("1070.00", bill(room101).payBillNotPay);

        // The permission is granted first so the phone tap starts the call directly.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(bills, "101").findViewById(R.id.phone).performClick();
        Intent call = Shadows.shadowOf(bills).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        synchronized (server.store) {
            // The number dialled must be the first tenant's phone on the bill's rent record.
            assertEquals("tel:" + server.store.rentRecords.get(bill(room101).payBillRentRecordID).renterInfo.get(0).renterPhone,
                    call.getDataString());
        }

        // Picking the last entry of the month picker changes the month title.
        click(bills, R.id.switch_time_button);
        Activity month = follow(bills);
        pickLast(month);
        returnResult(bills, month);
        assertEquals("2015年2月", ((TextView) bills.findViewById(R.id.month_title)).getText().toString());
    }

    @Test public void overdueBillsBanAndOpenTheDoor() throws Exception {
        // Ten days back makes 101 overdue, so it is listed with a door ban button.
        Activity book = accountBook(10);
        click(book, R.id.yuqi_click);
        Activity overdue = follow(book);
        row(overdue, "101").findViewById(R.id.ban_door).performClick();
        confirm();
        // The ban is checked on the server, then the row must offer to open the door again.
        awaitDoor(false);
        await(new Callable<Boolean>() {
            @Override public Boolean call() throws Exception {
                return row(overdue, "101").findViewById(R.id.open_door).getVisibility() == View.VISIBLE;
            }
        });
        row(overdue, "101").findViewById(R.id.open_door).performClick();
        confirm();
        awaitDoor(true);
    }

    @Test public void receivedPaymentsOpenTheRoomsBillAndItsMeterDetail() throws Exception {
        // Zero days with 500 paid in cash leaves 1070 − 500 = 570 outstanding on 101.
        Activity book = accountBook(0);
        synchronized (server.store) {
            BillApi.pay(server.store, bill(room101), new BigDecimal("500"), BillApi.CASH, "线下现金收款");
        }
        click(book, R.id.yishou_click);
        Activity income = follow(book);
        ViewGroup list = (ViewGroup) income.findViewById(R.id.list);
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                // Exactly one payment exists, so exactly one row is expected.
                return list.getChildCount() == 1;
            }
        });
        assertEquals("500.00", ((TextView) list.getChildAt(0).findViewById(R.id.pay_money)).getText().toString());
        assertEquals("现金", ((TextView) list.getChildAt(0).findViewById(R.id.pay_way)).getText().toString());

        list.getChildAt(0).findViewById(R.id.content).performClick();
        Activity room = follow(income);
        assertTrue(room instanceof BossBillRoomActivity);
        awaitText(room, R.id.daijiao_money, "570.00 元");
        assertEquals("30.00 元", ((TextView) room.findViewById(R.id.elec_money)).getText().toString());

        click(room, R.id.elec);
        Activity detail = follow(room);
        assertTrue(detail instanceof BossBillRoomDetailActivity);
        awaitText(detail, R.id.cost, "30.00 元");
        // 120 read against a start of 100 gives the 20 used.
        assertEquals("120", ((TextView) detail.findViewById(R.id.cur_read)).getText().toString());
        assertEquals("20", ((TextView) detail.findViewById(R.id.used)).getText().toString());

        // Settling the rest is confirmed, bringing the paid total to 1070 = 500 + 570.
        room.findViewById(R.id.switch_btn).performClick();
        confirm();
        awaitToast("提交成功");
        assertEquals(1, bill(room101).payBillIsComplete);
        assertEquals("1070.00", bill(room101).payBillHavePay);
    }

    @Test public void roomBillAdjustsTheOutstandingAmount() throws Exception {
        // Ten days back makes the room overdue, which shows the door controls on the room bill.
        Activity book = accountBook(10);
        gridItem(book, "当前账单");
        Activity bills = follow(book);
        row(bills, "101").findViewById(R.id.content).performClick();
        Activity room = follow(bills);
        assertEquals(View.VISIBLE, room.findViewById(R.id.door_operation).getVisibility());
        room.findViewById(R.id.door_switch_btn).performClick();
        confirm();
        awaitDoor(false);

        click(room, R.id.daijiao);
        Activity debt = follow(room);
        // With the sign switched, taking 2000 from 1070 would go below zero, so the app refuses it
        // in a dialog.
        type(debt, R.id.modify, "2000");
        click(debt, R.id.plus_or_minus);
        click(debt, R.id.modify_button);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertNotNull(withText(refused.getWindow().getDecorView(), "剩余待缴不能小于0"));
        refused.findViewById(R.id.cancel_button).performClick();

        // The sign stays switched, so 70 is deducted: 1070 − 70 = 1000 total, and 500 in cash
        // leaves 500 owed.
        type(debt, R.id.modify, "70");
        type(debt, R.id.cash, "500");
        click(debt, R.id.modify_button);
        awaitFinished(debt);
        Store.Bill b = bill(room101);
        assertEquals("500.00", b.payBillNotPay);
        assertEquals("500.00", b.payBillHavePay);
        assertEquals("1000.00", b.payBillTotalPay);
        // The deduction is stored as the bill's last goods line with a negative price.
        assertEquals("-70.00", b.goodsInfo.get(b.goodsInfo.size() - 1).goodsPrice);

        // Reopening the screen lists two log entries; the first shows the remaining 500.
        click(room, R.id.daijiao);
        Activity again = follow(room);
        ViewGroup log = (ViewGroup) again.findViewById(R.id.list);
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return log.getChildCount() == 2;
            }
        });
        assertEquals("剩余金额 500.00 元", ((TextView) log.getChildAt(0).findViewById(R.id.residue_money)).getText().toString());
    }

    @Test public void historyBillsPerRoomAndMonth() throws Exception {
        // Forty days back gives each room more than one bill; the oldest is paid here through
        // WeChat.
        Activity book = accountBook(40);
        synchronized (server.store) {
            BillApi.pay(server.store, BillApi.bills(server.store, room101).get(0), new BigDecimal("1020"), BillApi.WECHAT, "微信支付");
        }
        gridItem(book, "历史账单");
        Activity roomList = follow(book);
        // Waits until the screen has filled in its current apartment before opening the picker.
        await(() -> ((TextView) roomList.findViewById(R.id.cur_community)).length() > 0);
        click(roomList, R.id.community_select);
        Activity pick = follow(roomList);
        pickLast(pick);
        returnResult(roomList, pick);
        assertEquals("账单公寓", ((TextView) roomList.findViewById(R.id.cur_community)).getText().toString());

        final ExpandableListView rooms = (ExpandableListView) roomList.findViewById(R.id.list);
        // The room rows arrive after the apartment is chosen, so polling waits for 101.
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return withText(rooms, "101 房") != null;
            }
        });
        View room = withText(rooms, "101 房");
        rooms.performItemClick(room, rooms.getPositionForView(room), 0);
        Activity detail = follow(roomList);
        assertTrue(detail instanceof AccountBookDetailActivity);
        awaitText(detail, R.id.total, "1070.00 元");
        assertEquals("0.00 元", ((TextView) detail.findViewById(R.id.last_debt)).getText().toString());

        // Picking the last month switches to the bill paid above, shown settled at 1020.
        click(detail, R.id.month_switch);
        Activity month = follow(detail);
        pickLast(month);
        returnResult(detail, month);
        assertEquals("1020.00 元", ((TextView) detail.findViewById(R.id.total)).getText().toString());
        assertEquals("已缴清", ((TextView) detail.findViewById(R.id.daijiao_money)).getText().toString());
    }

    @Test public void balanceAndItsLogFromTheTileAndThePush() throws Exception {
        Activity main = home(0);
        // This payment comes after login, so the balance screen must fetch the balance again.
        synchronized (server.store) {
            BillApi.pay(server.store, bill(room102), new BigDecimal("1020"), BillApi.WECHAT, "微信支付");
        }
        tile(main, "待结算金额");
        Activity money = follow(main);
        ListView log = (ListView) money.findViewById(R.id.list);
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return log.getChildCount() == 1;
            }
        });
        awaitText(money, R.id.count, "1020.00");  // the balance now, not the one of the login
        assertEquals("租金转入", ((TextView) log.getChildAt(0).findViewById(R.id.reason)).getText().toString());
        assertEquals("+1020.00", ((TextView) log.getChildAt(0).findViewById(R.id.money)).getText().toString());

        // The push notice for a received rent payment must open the balance screen.
        Intent opened = notice("bo_receive_rentpay", "{}");
        assertEquals(BossMoneyActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test public void withdrawToTheBankCardWithinTheBalance() throws Exception {
        // Set before home so the boss starts with 800.
        balance = "800";
        Activity main = home(0);
        tile(main, "待结算金额");
        Activity money = follow(main);
        click(money, R.id.boss_money_transfer_to_bank);
        Activity transfer = follow(money);
        assertEquals("6216610100001234", ((TextView) transfer.findViewById(R.id.bank_card_num)).getText().toString());

        synchronized (server.store) {
            // The server now holds 100, so the 300 typed below is over the balance and refused.
            boss.availablePD = new BigDecimal("100");
        }
        type(transfer, R.id.count, "300");
        click(transfer, R.id.confirm);
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && withText(d.getWindow().getDecorView(), "提现金额不能大于总金额") != null;
            }
        });
        synchronized (server.store) {
            // With 800 restored, the same request goes through.
            boss.availablePD = new BigDecimal("800");
        }
        click(transfer, R.id.confirm);
        Intent result = awaitStarted(transfer);
        assertEquals(BossTransferToBankResultActivity.class.getName(), result.getComponent().getClassName());
        synchronized (server.store) {
            // The withdrawal moves 300 from available to frozen: 800 − 300 = 500.
            assertEquals(0, new BigDecimal("500").compareTo(boss.availablePD));
            assertEquals(0, new BigDecimal("300").compareTo(boss.freezePD));
        }
        Activity done = follow(transfer);
        // From the result screen back to a fresh balance screen, which shows the one withdrawal
        // and the 500 left.
        click(done, R.id.rechage);
        Activity again = follow(done);
        ListView log = (ListView) again.findViewById(R.id.list);
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return log.getChildCount() == 1;
            }
        });
        assertEquals("申请提现", ((TextView) log.getChildAt(0).findViewById(R.id.reason)).getText().toString());
        assertEquals("500.00", ((TextView) again.findViewById(R.id.count)).getText().toString());
    }
}
