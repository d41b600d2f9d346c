/*
 * Drives the app's door screens end to end under Robolectric, against the test server that JobTest
 * starts for the run. Each test builds a fresh Site in the server's store, logs in through the
 * login screen, moves from a home tile to the screen under test, and then checks rows, dialogs and
 * the store. The helpers lay out the RecyclerView so its rows exist, find rows by text and pick
 * entries from popups. Waiting goes through await, which idles the main looper while server
 * replies arrive on other threads. The Bluetooth and upload tests drive CoreService by hand with
 * the intents the app started.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerio.apartment.activitys.dooraccess.DoorAccessActivity;
import com.dormerio.apartment.activitys.dooraccess.ManageAccessActivity;
import com.dormerio.apartment.activitys.dooraccess.RenterAccessInfoActivity;
import com.dormerio.apartment.activitys.dooraccess.SpecifyRenterDoorRecordActivity;
import com.dormerio.apartment.activitys.doorrecord.DoorRecordActivity;
import com.dormerio.apartment.activitys.doorrecord.DoorRecordSearchActivity;
import com.dormerio.apartment.activitys.doorrecord.RenterDoorRecordActivity;
import com.dormerio.apartment.activitys.renter.RenterScanQcodeActivity;
import com.dormerio.apartment.adapters.DoorRecordAdapter;
import com.dormerio.apartment.beans.DoorRecordSearchHistoryBean;
import com.dormerio.apartment.dbbeans.UnlockRecordBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.services.CoreService;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Door access, door logs, the Bluetooth door and the renter's door-opening deadline. */
public class DoorJobTest extends JobTest {
    /**
     * Every member built in site() gets this password, and each loggedIn call here must pass the
     * same one.
     */
    private static final String PWD = "abc123";

    /** A boss's apartment with a door controller: room 101 rented by a main renter and a co-renter, room 102 by
     *  another main renter; the door log has phone openings of the main renter of 101 and an IC-card opening of the
     *  co-renter. */
    private static class Site {
        /**
         * Filled only by site(); tests find rows by these members' nicknames and look up their
         * store records.
         */
        Store.Member boss, main, co, other;
        Store.Community c;
        Store.House h101, h102;
        Store.RentRecord lease101;
        Store.Door door;
    }

    /**
     * Each call uses fresh phone numbers from newPhone, so no two tests share members. h101 and
     * h102 are read by position, which assumes the rooms are stored in the order 101, 102 they are
     * passed in.
     */
    private static Site site() {
        Site s = new Site();
        s.boss = verifiedBoss(newPhone(), PWD);
        s.main = member(newPhone(), PWD, 2);
        s.co = member(newPhone(), PWD, 2);
        s.other = member(newPhone(), PWD, 2);
        s.c = apartment(s.boss, "阳光公寓", 101, 102);
        s.h101 = s.c.houseInfoList.get(0);
        s.h102 = s.c.houseInfoList.get(1);
        s.lease101 = lease(s.h101, s.main);
        lease(s.h102, s.other);
        // The server thread reads these same store objects, so each change is made under the
        // store's monitor.
        synchronized (server.store) {
            // The co-renter joins the same lease as the main renter, so room 101 has two renters.
            // Later lookups expect the main renter at renterInfo index 0 and the co-renter at
            // index 1.
            server.store.addRenter(s.lease101, s.co, 2);
            s.door = server.store.newDoor(s.c);
            // Log times are seconds before now: three days, one hour and two hours. That gives
            // three entries for the boss's log, two for the main renter's, and the main renter's
            // newest one first.
            long now = Store.now();
            server.store.newAcLog(s.h101, s.main, 13, now - 3 * 86400L, s.door.acAPPID);
            server.store.newAcLog(s.h101, s.main, 13, now - 3600, s.door.acAPPID);
            server.store.newAcLog(s.h101, s.co, 1, now - 7200, s.door.acAPPID);
        }
        return s;
    }

    /** The screen's list laid out, so that its rows can be tapped. */
    private static RecyclerView list(Activity a) {
        // The exact 1080 by 6000 measure and layout make the RecyclerView create its child rows;
        // without them getChildCount stays 0 and row() finds nothing.
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    /**
     * This counts the adapter's items, not laid-out children, so it can hold before any layout.
     */
    private static void awaitRows(final Activity a, final int n) throws Exception {
        await(() -> list(a).getAdapter().getItemCount() == n);
    }

    /** The laid-out row showing this text. */
    private static View row(Activity a, String text) {
        // Only laid-out children are searched, so the row must fall within the 6000-pixel layout.
        // A miss throws instead of returning null.
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (withText(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** Picks row `pos` of the list shown in the screen's latest popup. */
    private static void pickInPopup(int listId, int pos) {
        // This reads the application's latest popup window, so the call must come right after the
        // tap that shows the popup. The click passes a null view and uses pos as both position and
        // id.
        ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
        lv.performItemClick(null, pos, pos);
    }

    private static void confirmDialog() {
        // This takes the latest dialog, so it only works after the tap that opened the confirm
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_confirm).performClick();
    }

    /** Taps a view bound by ButterKnife, whose click listener takes one tap per main-looper turn. */
    private static void tap(View v) {
        v.performClick();
        // click() from JobTest does not idle the looper, so two ButterKnife clicks in a row need
        // tap for the second one to register.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, taps the home tile and waits until the screen it opens lists `rows` lines. */
    private static Activity fromTile(Store.Member who, String title, Class<?> screen, int rows) throws Exception {
        // The row count must match exactly; await fails after ten seconds otherwise.
        Activity main = loggedIn(who.memberPhone, PWD);
        tile(main, title);
        Activity a = follow(main);
        assertEquals(screen, a.getClass());
        awaitRows(a, rows);
        return a;
    }

    private static Activity doorAccess(Site s) throws Exception {
        // Three rows: one for each renter, the main renter and co-renter of 101 and the main
        // renter of 102.
        return fromTile(s.boss, "门禁管理", DoorAccessActivity.class, 3);
    }

    /**
     * Rows are found by nickname, which member() sets to "测试" followed by the last four digits of
     * the phone number.
     */
    private static String name(Store.Member m) {
        return m.memberNickName;
    }

    // The list with its filters
    @Test public void doorAccessListFilteredByClosedRights() throws Exception {
        Site s = site();
        synchronized (server.store) {
            // The co-renter's access record, keyed by room and by renterID at renterInfo index 1.
            Store.Access a = server.store.accessOf(s.h101.houseID, s.lease101.renterInfo.get(1).renterID);
            // Slot 0 is the one the phone-opening test later sees return to 1 after reopening.
            // Setting it to 0 here puts the co-renter under the filter below.
            a.status[0] = 0;
            a.dueTime[0] = -1;
        }
        Activity a = doorAccess(s);
        // Before filtering, the co-renter's row shows the apartment name joined with the room
        // number.
        View coRow = row(a, name(s.co));
        assertNotNull(withText(coRow, "阳光公寓101"));
        click(a, R.id.filter_renter);
        pickInPopup(R.id.sort_list, 3);  // 我禁用的租客
        // Only the co-renter is left after the filter.
        awaitRows(a, 1);
        assertNotNull(withText(list(a), name(s.co)));
    }

    // A renter's card; deleting the co-renter's access takes the renter off the room
    @Test public void renterCardAndDeleteRenter() throws Exception {
        Site s = site();
        Activity a = doorAccess(s);
        row(a, name(s.co)).findViewById(R.id.content).performClick();
        // peek keeps the request without consuming it, so its result can be handed back to the
        // list later; follow then consumes it.
        Intent request = shadowOf(a).peekNextStartedActivity();
        Activity card = follow(a);
        assertTrue(card instanceof RenterAccessInfoActivity);
        assertEquals("一般租客", ((TextView) card.findViewById(R.id.role)).getText().toString());
        tap(card.findViewById(R.id.del_renter));
        confirmDialog();
        // The card closes only after the server has accepted the deletion.
        await(card::isFinishing);
        synchronized (server.store) {
            // The lease goes from two renters to one.
            assertEquals(1, s.lease101.renterInfo.size());
        }
        // The list and the card were built separately, so the card's result is delivered by hand;
        // the list then reloads to two rows.
        shadowOf(a).receiveResult(request, shadowOf(card).getResultCode(), null);
        awaitRows(a, 2);
    }

    // Close the phone opening for 10 days (typed) with a reason, then open it again; a missing reason is refused
    @Test public void closeAndOpenPhoneOpening() throws Exception {
        Site s = site();
        Activity a = doorAccess(s);
        // The manage button on the main renter's row opens that renter's access screen.
        row(a, name(s.main)).findViewById(R.id.manage_access).performClick();
        final Activity m = follow(a);
        assertTrue(m instanceof ManageAccessActivity);
        await(() -> m.findViewById(R.id.ic_not_open).getVisibility() == View.VISIBLE);  // no IC card issued
        assertEquals(View.GONE, m.findViewById(R.id.phone_not_open).getVisibility());
        click(m, R.id.phone_access);
        // Pending transactions are run so that the dialog fragment can be found by its tag.
        m.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) m.getFragmentManager().findFragmentByTag("closePhoneAccess");
        // The custom-days field is tapped before typing so that the custom option is the one in
        // use.
        tap(dialog.getDialog().findViewById(R.id.custom_days));
        ((TextView) dialog.getDialog().findViewById(R.id.custom_days)).setText("10");
        // Confirming without a reason shows an alert instead of sending the change.
        tap(dialog.getDialog().findViewById(R.id.dialog_confirm));
        assertEquals("请输入原因", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((TextView) dialog.getDialog().findViewById(R.id.close_reason)).setText("拖欠房租");
        tap(dialog.getDialog().findViewById(R.id.dialog_confirm));
        await(() -> m.findViewById(R.id.phone_reason).getVisibility() == View.VISIBLE);
        assertEquals("原因：拖欠房租", ((TextView) m.findViewById(R.id.phone_reason)).getText().toString());
        // The expected date is Store.now() plus 11 days in seconds, one day more than the 10
        // typed. formatDate takes the seconds as a string.
        String due = AppHelper.formatDate((Store.now() + 11 * 86400L) + "");
        assertEquals("恢复时间：" + due, ((TextView) m.findViewById(R.id.phone_recover_time)).getText().toString());
        // The screen has set RESULT_OK after the change.
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        // Opening the access again goes through a plain confirm dialog, not the fragment.
        click(m, R.id.phone_access);
        confirmDialog();
        await(() -> m.findViewById(R.id.phone_reason).getVisibility() == View.GONE);
        synchronized (server.store) {
            // The main renter is at index 0; its slot 0 is back to 1.
            assertEquals(1, server.store.accessOf(s.h101.houseID, s.lease101.renterInfo.get(0).renterID).status[0]);
        }
    }

    // One renter's door log, from the renter's card
    @Test public void oneRentersDoorLog() throws Exception {
        Site s = site();
        Activity a = doorAccess(s);
        // Tapping the row's content opens the renter's card, not the manage screen.
        row(a, name(s.main)).findViewById(R.id.content).performClick();
        Activity card = follow(a);
        tap(card.findViewById(R.id.door_record_click));
        Activity log = follow(card);
        assertTrue(log instanceof SpecifyRenterDoorRecordActivity);
        // Both of the main renter's openings are shown.
        awaitRows(log, 2);
        assertNotNull(withText(list(log), "手机"));
    }

    // All door logs of the boss, searched by renter; the search is kept in the history
    @Test public void bossDoorLogSearchedWithHistory() throws Exception {
        Site s = site();
        Activity log = fromTile(s.boss, "出入记录", DoorRecordActivity.class, 3);
        click(log, R.id.edit_click);
        // The request is kept so the search screen's result intent can be delivered back to the
        // log.
        Intent request = shadowOf(log).peekNextStartedActivity();
        Activity search = follow(log);
        assertTrue(search instanceof DoorRecordSearchActivity);
        type(search, R.id.title_search, s.co.memberPhone);
        click(search, R.id.edit_click);
        // The search screen finishes at once when the search is confirmed.
        assertTrue(search.isFinishing());
        shadowOf(log).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The co-renter has a single entry in the door log.
        awaitRows(log, 1);
        assertEquals("IC卡开门", ((DoorRecordAdapter) list(log).getAdapter()).getItem(0).acLogCategoryName);
        // Exactly one history row is stored locally for the search.
        assertEquals(1, DoorRecordSearchHistoryBean.count(DoorRecordSearchHistoryBean.class));
        click(log, R.id.edit_click);
        Activity again = follow(log);
        assertNotNull(withText(again.findViewById(R.id.search_history), s.co.memberPhone));
    }

    // The renter's own door log, oldest first when asked
    @Test public void rentersOwnDoorLogOldestFirst() throws Exception {
        Site s = site();
        Activity log = fromTile(s.main, "出入记录", RenterDoorRecordActivity.class, 2);
        DoorRecordAdapter adapter = (DoorRecordAdapter) list(log).getAdapter();
        // By default the newest entry comes first: the one from an hour ago before the one from
        // three days ago.
        assertTrue(adapter.getItem(0).acLogTime > adapter.getItem(1).acLogTime);
        click(log, R.id.sort);
        pickInPopup(R.id.sort_list, 1);  // 时间由远到近
        // Both the count and the order are awaited because the adapter reloads after the sort is
        // picked.
        await(() -> adapter.getItemCount() == 2 && adapter.getItem(0).acLogTime < adapter.getItem(1).acLogTime);
    }

    // 开门 over Bluetooth, as far as the blank protocol constants let it
    @Test public void bluetoothUnlockStopsAtBlankServiceUuid() throws Exception {
        Site s = site();
        synchronized (server.store) {
            // The main renter is marked verified in both places the store keeps that state.
            s.main.renter.renterValidateStatus = 1;
            s.lease101.renterInfo.get(0).renterIsValidate = 1;
        }
        Activity main = loggedIn(s.main.memberPhone, PWD);
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth is turned off first so the first tap takes the Bluetooth-off path.
        adapter.disable();
        tile(main, "开门");
        // Robolectric does not run started services, so CoreService is built from the intent the
        // app started.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class,
                shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("请启动蓝牙"));

        adapter.enable();
        Thread.sleep(2600);  // the controller ignores a second tap within 2.5 s
        tile(main, "开门");
        // The same service receives the second command, with start id 2.
        service.withIntent(shadowOf(main).getNextStartedService()).startCommand(0, 2);
        // This expects exactly one LE scan to have been started.
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // the door: advertises as TRD_<acAPPID>, accepts the connection and offers a service
        BluetoothDevice door = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(door).setName("TRD_" + s.door.acAPPID);
        shadowOf(door).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(
                new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)));
        // Reporting the named device makes the service connect to it, which opens one GATT client.
        scan.onLeScan(door, -60, new byte[0]);
        assertEquals(1, shadowOf(door).getBluetoothGatts().size());
        try {
            shadowOf(door).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            throw new AssertionError("the service lookup went through");
        } catch (IllegalArgumentException e) {
            // BluetoothProtocol.getUUID("fff0") gives "0000fff0": its suffix is blank (Android's BluetoothGatt logs
            // an exception thrown from an app's callback and goes on)
            assertTrue(e.getMessage().contains("0000fff0"));
        }
        // the door drops the idle link
        shadowOf(door).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        // The last unlock broadcast is kept; if none came, told stays null and the next line
        // fails.
        Intent told = null;
        for (Intent i : shadowOf((android.app.Application) app).getBroadcastIntents()) {
            if ("ACTION_AM_BROADCAST_UNLOCK".equals(i.getAction())) told = i;
        }
        assertEquals(20005, told.getIntExtra("INTENT_EXTRA_BLE_UNLOCK_RESULT_CODE", 0));
        assertTrue(ShadowToast.showedToast("蓝牙开门失败"));
        // No unlock record is kept locally for a later upload.
        assertTrue(UnlockRecordBean.listValidureRecord().isEmpty());
    }

    // A stored unlock is uploaded when the network comes back, and shows in the renter's door log
    @Test public void storedUnlockUploadedWhenNetworkReturns() throws Exception {
        final Site s = site();
        loggedIn(s.other.memberPhone, PWD);
        // The time is in milliseconds, one minute back; the server is later expected to hold it in
        // seconds.
        final long at = System.currentTimeMillis() - 60000;
        UnlockRecordBean.createBlEUnlockBean(s.door.acAPPID, s.other.memberPhone, at);
        Context app = RuntimeEnvironment.getApplication();
        // the first upload is refused, the session having ended; it does not keep the next one from running
        post("/member/logout", WebProxy.getToken());
        // The connectivity broadcast makes the app start CoreService with the upload action.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        final Intent command = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(CoreService.INTENT_UNLOCK_RECORD_UPLOAD_START, command.getAction());
        Robolectric.buildService(CoreService.class, command).create().startCommand(0, 1);
        // This waits for the WebProxy log line of the refused upload, found by the code in the
        // server's reply.
        await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.startsWith("WebProxy /ac/uploadACLog -> ") && item.msg.contains("300211")) return true;
            }
            return false;
        });
        // Logging in again gives a new session, so the next upload can go through.
        Activity main = loggedIn(s.other.memberPhone, PWD);
        // Each poll runs the upload command again in a newly built service until no stored record
        // is left.
        await(() -> {
            Robolectric.buildService(CoreService.class, command).create().startCommand(0, 1);
            return UnlockRecordBean.listValidureRecord().isEmpty();
        });
        synchronized (server.store) {
            Store.AcLog last = server.store.acLogs.get(server.store.acLogs.size() - 1);
            // The server files the opening under room 102, the room this member rents.
            assertEquals(s.h102.houseID, last.houseID);
            // The time arrives in whole seconds: at divided by 1000.
            assertEquals(at / 1000, last.acLogTime);
        }
        tile(main, "出入记录");
        Activity log = follow(main);
        awaitRows(log, 1);
        assertEquals("阳光公寓102", ((DoorRecordAdapter) list(log).getAdapter()).getItem(0).acLogHouseName);
    }

    // The phone door-opening deadline: 14 days from the lease start before the ID card is verified; after it, from
    // the push renter_noauth_expire, the lease end
    @Test public void phoneOpeningDeadline() throws Exception {
        Site s = site();
        Activity main = loggedIn(s.main.memberPhone, PWD);
        tile(main, "开门资格");
        final Activity q = follow(main);
        assertTrue(q instanceof RenterScanQcodeActivity);
        // 1209600 is 14 × 86400, so the deadline is 14 days after the lease start, which lease()
        // sets 30 days back.
        String noAuth = "手机开门有效截止时间：" + AppHelper.formatDate((s.lease101.rentTime + 1209600L) + "");
        await(() -> noAuth.equals(((TextView) q.findViewById(R.id.open_validate_time)).getText().toString()));

        synchronized (server.store) {
            s.main.renter.renterValidateStatus = 1;
            s.lease101.renterInfo.get(0).renterIsValidate = 1;
        }
        // Clearing the session means the next login picks up the verified state.
        loggedOut();
        main = loggedIn(s.main.memberPhone, PWD);
        Intent opened = notice("renter_noauth_expire", "{\"isValidate\":1}");
        assertEquals(RenterScanQcodeActivity.class.getName(), opened.getComponent().getClassName());
        final Activity q2 = start(RenterScanQcodeActivity.class, opened);
        // The deadline is now the lease end, which lease() sets 335 days ahead.
        String leaseEnd = "手机开门有效截止时间：" + AppHelper.formatDate(s.lease101.rentDueTime + "");
        await(() -> leaseEnd.equals(((TextView) q2.findViewById(R.id.open_validate_time)).getText().toString()));
        assertFalse(q2.isFinishing());
    }
}
