/*
 * Runs a verified boss through the apartment and room screens in Robolectric against the test
 * server's store, checking both what the screens show and what the store holds. The helpers log
 * in, open the apartment list or a room grid, and wait for text while advancing the main looper's
 * clock. takePhoto answers the camera by writing a JPEG to the file the screen named, and
 * submitApartment fills and sends the apartment form. The @Before step empties the process-wide
 * chosen-apartment holder, so no test sees a choice left by an earlier one.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormerio.apartment.activitys.bossapartment.ApartmentRoomActivity;
import com.dormerio.apartment.activitys.bossapartment.BatchAddRoomActivity;
import com.dormerio.apartment.activitys.bossapartment.EditApartmentActivity;
import com.dormerio.apartment.activitys.bossapartment.EditApartmentFirstActivity;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.stubserver.BillApi;
import com.dormerio.stubserver.Store;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/** A verified boss's apartments (list, add with photos, qualification photos, resubmit, delete) and
 *  rooms (grid with arrears, batch-create, add, delete). */
public class ApartmentJobTest extends JobTest {

    /** The app keeps the chosen apartment in a process-wide holder; a fresh install has none. */
    @Before
    public void noApartmentChosen() {
        GlobalCommunityData.getInstance().setData(null);
    }

    private static Store.Member boss() {
        // A fresh phone on each call gives every test its own boss, whose apartments no other test
        // sees.
        return verifiedBoss(newPhone(), "abc123");
    }

    /** Logs the boss in and opens "我的公寓" once it shows the apartment of this name. */
    private static Activity apartments(Store.Member boss, String name) throws Exception {
        Activity main = loggedIn(boss.memberPhone, "abc123");
        tile(main, "我的公寓");
        Activity list = follow(main);
        // The list loads asynchronously, so the apartment's name is the sign it has arrived.
        awaitView(list, name);
        return list;
    }

    /** Opens an apartment's room grid from the list and waits for its rooms and arrears. */
    private static Activity rooms(Store.Member boss, String name, String shown) throws Exception {
        Activity list = apartments(boss, name);
        // The click goes to the row's list_item view, which holds the click handler, not to the
        // row itself.
        row(list, name).findViewById(R.id.list_item).performClick();
        Activity grid = follow(list);
        awaitView(grid, shown);
        return grid;
    }

    /** Runs the main looper (letting delayed messages come due) until a view shows this text. */
    private static void awaitView(final Activity a, final String text) throws Exception {
        await(() -> {
            // idleFor moves the clock forward, so postDelayed messages come due; a plain idle
            // would run only messages already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return withText(a.getWindow().getDecorView(), text) != null;
        });
    }

    /** The list row (RecyclerView child) that shows this text. */
    private static View row(Activity a, String text) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list);
        // Only attached children are searched, so a row scrolled out of view is not found and the
        // search fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static void awaitDialog(final String text) throws Exception {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // An earlier dialog that is already dismissed, or one with other text, does not
            // satisfy the wait.
            return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), text) != null;
        });
    }

    /** The camera the screen started: writes a photo of this width to the file the screen asked for, returns
     *  RESULT_OK. */
    private static void takePhoto(Activity a, int width) throws Exception {
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        // The same intent is also taken off the plain started-activity queue, so later follow
        // calls do not land on the camera.
        shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(width, 48, Bitmap.Config.ARGB_8888);
        // The colour depends on the width, e.g. 64 gives 0xFF4080C0 and 96 gives 0xFF60C120, so
        // photos of different widths have different bytes.
        photo.eraseColor(0xFF000000 + width * 0x010203);
        // Writes to the URI's path, so the screen must ask for a file URI.
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // The result carries no data; the screen has to read the file it named itself.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Fills the apartment form once the area list has given it the default area, takes a cover photo, submits. */
    private static void submitApartment(Activity edit, String name) throws Exception {
        await(() -> "广东省中山市石歧区".contentEquals(((TextView) edit.findViewById(R.id.city)).getText()));
        type(edit, R.id.edit_apartment_name, name);
        type(edit, R.id.edit_apartment_address, "中山市石岐区孙文中路1号");
        type(edit, R.id.edit_apartment_elec, "1.2");
        type(edit, R.id.edit_apartment_water, "3.5");
        click(edit, R.id.edit_apartment_add_pic);
        takePhoto(edit, 64);
        click(edit, R.id.edit_apartment_button_commit);
        // A successful submit opens the new apartment's room screen.
        assertEquals(ApartmentRoomActivity.class.getName(), awaitStarted(edit).getComponent().getClassName());
    }

    private static Store.Community named(String name) {
        synchronized (server.store) {
            for (Store.Community c : server.store.communities.values()) {
                // Returns the first community with exactly this name, or null if none.
                if (c.communityName.equals(name)) return c;
            }
            return null;
        }
    }

    private static int town(String name) {
        for (Store.Area province : server.store.areas) {
            for (Store.Area city : province.sub) {
                for (Store.Area town : city.sub) {
                    // Searches province, city and town levels in turn and fails with the name if
                    // no town matches.
                    if (town.node_name.equals(name)) return town.node_id;
                }
            }
        }
        throw new AssertionError(name);
    }

    @Test public void listsMyApartments() throws Exception {
        Store.Member boss = boss();
        Store.Community c = apartment(boss, "阳光公寓", 101, 102, 103, 104);
        // One of four rooms is leased, so the list shows 25% and 3 for the other rooms.
        lease(c.houseInfoList.get(0), member(newPhone(), "abc123", 2));
        apartment(boss(), "别人的公寓", 101);
        Activity list = apartments(boss, "阳光公寓");
        View row = row(list, "阳光公寓");
        assertEquals("25%", ((TextView) row.findViewById(R.id.percent)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.count)).getText().toString());
        // The other boss's apartment must not appear in this boss's list.
        assertNull(withText(list.getWindow().getDecorView(), "别人的公寓"));
    }

    @Test public void addsAnApartmentWithItsPhoto() throws Exception {
        Activity main = loggedIn(boss().memberPhone, "abc123");
        tile(main, "我的公寓");
        Activity list = follow(main);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        // The add tile is the last child of the apartment list.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.add).performClick();
        Activity edit = follow(list);
        // Submitting before taking a photo only shows a toast asking for an image.
        click(edit, R.id.edit_apartment_button_commit);
        awaitToast("请上传图片");
        submitApartment(edit, "海景公寓");
        Store.Community c = named("海景公寓");
        // The store marks the new apartment with status 10 and sets its node id to the town's id.
        assertEquals(10, c.communityStatus);
        assertEquals(town("石岐区"), c.communityNodeID);
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(c.communityPicAffixs.get(0)).openStream()) {
            for (int b; (b = in.read()) >= 0; ) served.write(b);
        }
        // The picture served at the apartment's URL has the same bytes as the affix stored on the
        // server.
        assertArrayEquals(server.affix(c.picAffixs).bytes, served.toByteArray());

        synchronized (server.store) {
            // The test then sets status 30 in the store.
            c.communityStatus = 30;  // the reviewer approves it
        }
        // The apartment can be found by the district search from RecordJobTest.
        RecyclerView found = RecordJobTest.confirm(RecordJobTest.findHouse(main, "石岐区"));
        await(() -> found.getChildCount() == 1);
        assertEquals("海景公寓", ((TextView) found.getChildAt(0).findViewById(R.id.community_name)).getText().toString());
    }

    @Test public void qualificationPhotosComeFirstAfterVerification() throws Exception {
        Store.Member boss = boss();
        loggedIn(boss.memberPhone, "abc123");
        // A bo_validate_success notice opens the qualification photo screen first.
        Activity first = started(notice("bo_validate_success", "{}"));
        assertTrue(first instanceof EditApartmentFirstActivity);
        click(first, R.id.btn);
        // Continuing without a photo shows a dialog asking for at least one qualification picture.
        awaitDialog("至少上传一张资质图片");
        click(first, R.id.edit_apartment_upload_front);
        takePhoto(first, 96);
        click(first, R.id.btn);
        Activity edit = follow(first);
        assertTrue(edit instanceof EditApartmentActivity);
        submitApartment(edit, "资质公寓");
        Store.Community c = named("资质公寓");
        byte[] front = Files.readAllBytes(Paths.get(CommonUtils.UPLOAD_FRONT_PATH));
        // The front photo (width 96) must differ from the cover capture (width 64), so the two
        // files were not mixed up.
        assertFalse(Arrays.equals(front, Files.readAllBytes(Paths.get(CommonUtils.UPLOAD_CAPTURE_PATH))));
        // The server's certificate affix holds exactly the front photo's bytes.
        assertArrayEquals(front, server.affix(c.certificateAffixs).bytes);
    }

    @Test public void resubmitsARejectedApartment() throws Exception {
        Store.Member boss = boss();
        Store.Community c = apartment(boss, "被驳回公寓");
        synchronized (server.store) {
            // Status 20 with an audit suggestion makes the list show the reject marker on this
            // row.
            c.communityStatus = 20;
            c.communityAuditSuggestion = "地址不详";
        }
        Activity list = apartments(boss, "被驳回公寓");
        assertEquals(View.VISIBLE, row(list, "被驳回公寓").findViewById(R.id.reject).getVisibility());
        row(list, "被驳回公寓").findViewById(R.id.list_item).performClick();
        Activity edit = follow(list);
        type(edit, R.id.edit_apartment_address, "中山市石岐区民族路8号");
        click(edit, R.id.edit_apartment_button_commit);
        assertEquals(ApartmentRoomActivity.class.getName(), awaitStarted(edit).getComponent().getClassName());
        // Resubmitting puts the status back to 10 and saves the edited address.
        assertEquals(10, c.communityStatus);
        assertEquals("中山市石岐区民族路8号", c.communityAddress);
    }

    @Test public void deletesOnlyAnEmptyApartment() throws Exception {
        Store.Member boss = boss();
        Store.Community a = apartment(boss, "旧公寓甲");
        Store.Community b = apartment(boss, "旧公寓乙");
        Activity list = apartments(boss, "旧公寓乙");
        // Edit mode shows the delete buttons.
        click(list, R.id.edit_click);
        synchronized (server.store) {
            // The room is added only on the server after the list has loaded, so the screen still
            // offers to delete the apartment.
            server.store.newHouse(a, 101);  // a room added meanwhile from another phone
        }
        row(list, "旧公寓甲").findViewById(R.id.del).performClick();
        // The server refuses the delete and the screen shows why.
        awaitDialog("公寓内还有房间，不能删除");
        View del = row(list, "旧公寓乙").findViewById(R.id.del);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        await(() -> withText(list.getWindow().getDecorView(), "旧公寓乙") == null);
        // Only the empty apartment is gone from the store.
        assertNull(server.store.communities.get(b.communityID));
        assertNotNull(server.store.communities.get(a.communityID));
    }

    @Test public void roomGridShowsArrears() throws Exception {
        Store.Member boss = boss();
        Store.Community c = apartment(boss, "欠费公寓", 101, 102);
        Store.House h = c.houseInfoList.get(0);
        lease(h, member(newPhone(), "abc123", 2));
        java.math.BigDecimal due = java.math.BigDecimal.ZERO;
        synchronized (server.store) {
            // The expected arrears are the sum of payBillNotPay over the leased room's bills, read
            // under the store lock.
            for (Store.Bill bill : BillApi.bills(server.store, h)) due = due.add(new java.math.BigDecimal(bill.payBillNotPay));
        }
        assertTrue(due.signum() > 0);
        // The grid formats the sum with two decimals through a float, e.g. a due of 1234.5 is
        // shown as 欠费1234.50元.
        Activity grid = rooms(boss, "欠费公寓", String.format("欠费%.2f元", due.floatValue()));
        assertNotNull(withText(grid.getWindow().getDecorView(), "空置"));
    }

    /** Types the floor count into the batch screen, waits for the floor rows, and gives each this many rooms. */
    private static void floors(Activity batch, int count, String rooms) throws Exception {
        TextView floors = (TextView) batch.findViewById(R.id.batch_floors);
        // The count is typed with focus on the floors field and focus then moves to the rent
        // field, after which the test waits for one row per floor.
        floors.requestFocus();
        floors.setText(String.valueOf(count));
        batch.findViewById(R.id.bactch_rent).requestFocus();
        ViewGroup floorList = (ViewGroup) batch.findViewById(R.id.layout_floor);
        await(() -> floorList.getChildCount() == count);
        for (int i = 0; i < count; i++) {
            ((TextView) floorList.getChildAt(i).findViewById(R.id.batch_floor_room_count)).setText(rooms);
        }
    }

    @Test public void batchCreatesRoomsFromTheApprovalNotice() throws Exception {
        Store.Member boss = boss();
        Store.Community c = apartment(boss, "新批公寓");
        loggedIn(boss.memberPhone, "abc123");
        Activity batch = started(notice("community_validate_success", new Gson().toJson(c)));
        assertTrue(batch instanceof BatchAddRoomActivity);
        type(batch, R.id.bactch_rent, "800");
        type(batch, R.id.batch_deposit_fixed, "1600");
        floors(batch, 2, "2");
        click(batch, R.id.bactch_room_button_next);
        Activity complete = follow(batch);
        Store.House taken;
        synchronized (server.store) {
            // A room 101 added only on the server makes the first confirm fail with a
            // duplicate-number dialog.
            taken = server.store.newHouse(c, 101);  // a room added meanwhile from another phone
        }
        click(complete, R.id.bactch_room_button_next);
        awaitDialog("房间号 101 已存在");
        synchronized (server.store) {
            c.houseInfoList.remove(taken);
            server.store.houses.remove(taken.houseID);
        }
        // Once that room is removed from the store, the same confirm goes through.
        click(complete, R.id.bactch_room_button_next);
        assertEquals(ApartmentRoomActivity.class.getName(), awaitStarted(complete).getComponent().getClassName());
        StringBuilder nums = new StringBuilder();
        for (Store.House h : c.houseInfoList) nums.append(h.houseNum).append(h.houseHightNum).append(h.houseMonthRent).append(' ');
        // Each entry joins room number, floor and rent, e.g. room 101 on floor 1 at 800 gives
        // 1011800, so the string checks two floors of two rooms.
        assertEquals("1011800 1021800 2012800 2022800 ", nums.toString());
    }

    @Test public void newerApprovalNoticeOnTheOpenBatchScreenGetsRoomsWithDepositByMonths() throws Exception {
        Store.Member boss = boss();
        Store.Community earlier = apartment(boss, "早批公寓");
        Store.Community c = apartment(boss, "晚批公寓");
        loggedIn(boss.memberPhone, "abc123");
        ActivityController<BatchAddRoomActivity> screen = Robolectric.buildActivity(BatchAddRoomActivity.class,
                notice("community_validate_success", new Gson().toJson(earlier))).setup();
        // The later notice delivered to the open screen replaces the earlier apartment, so the
        // rooms go to c and the earlier apartment gets none.
        screen.newIntent(notice("community_validate_success", new Gson().toJson(c)));
        Activity batch = screen.get();
        type(batch, R.id.bactch_rent, "800.50");
        ((RadioGroup) batch.findViewById(R.id.batch_reposit_way)).check(R.id.batch_reposit_way_month);
        type(batch, R.id.batch_deposit_ratio, "2");
        floors(batch, 1, "1");
        click(batch, R.id.bactch_room_button_next);
        Activity complete = follow(batch);
        click(complete, R.id.bactch_room_button_next);
        awaitStarted(complete);
        assertTrue(earlier.houseInfoList.isEmpty());
        // The deposit in months is rent times ratio: 800.50 × 2 = 1601.00, kept with two decimals.
        assertEquals("800.50 1601.00", c.houseInfoList.get(0).houseMonthRent + " " + c.houseInfoList.get(0).houseRequestRentDeposit);
    }

    @Test public void addsOneRoomWithANewNumber() throws Exception {
        Store.Member boss = boss();
        Store.Community c = apartment(boss, "加房公寓", 101);
        Activity grid = rooms(boss, "加房公寓", "添加房间");
        row(grid, "添加房间").findViewById(R.id.pic).performClick();
        Activity add = follow(grid);
        type(add, R.id.add_room_name, "101");
        type(add, R.id.add_room_rent, "900");
        type(add, R.id.add_room_deposit_fix, "900");
        type(add, R.id.add_room_init_elec, "120");
        type(add, R.id.add_room_init_water, "30");
        click(add, R.id.add_room_save);
        // The number 101 already exists, so saving is refused with a dialog and the form stays
        // open.
        awaitDialog("房间号 101 已存在");
        type(add, R.id.add_room_name, "102");
        click(add, R.id.add_room_save);
        await(add::isFinishing);
        Store.House h = c.houseInfoList.get(1);
        assertEquals(102, h.houseNum);
        assertEquals("900", h.houseMonthRent);
        // The electricity unit price is set on the room although this screen never typed one.
        assertEquals("1.5", h.houseElectricUnitPrice);
        assertEquals("120", h.houseInitElectric);
    }

    @Test public void deletesOnlyAnEmptyRoom() throws Exception {
        Store.Member boss = boss();
        Store.Community c = apartment(boss, "删房公寓", 101, 102, 103);
        lease(c.houseInfoList.get(0), member(newPhone(), "abc123", 2));
        Store.House empty = c.houseInfoList.get(1);
        Activity grid = rooms(boss, "删房公寓", "空置");
        click(grid, R.id.edit_click);
        // The leased room 101 shows no delete button in edit mode.
        assertEquals(View.GONE, row(grid, "101").findViewById(R.id.del).getVisibility());
        row(grid, "102").findViewById(R.id.del).performClick();
        // the second room is deleted while the first reply still waits on the main thread
        for (long end = System.currentTimeMillis() + 10000; server.store.houses.containsKey(empty.houseID) && System.currentTimeMillis() < end; ) {
            // Sleeping, rather than running the looper, leaves the first delete's reply queued on
            // the main thread while the store is polled for up to ten seconds.
            Thread.sleep(10);
        }
        row(grid, "103").findViewById(R.id.del).performClick();
        final RecyclerView list = (RecyclerView) grid.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 2);  // room 101 and the add tile
        awaitDialog("删除成功");
        // Both empty rooms are gone from the store and only the leased one remains in the
        // apartment.
        assertNull(server.store.houses.get(empty.houseID));
        assertEquals(1, c.houseInfoList.size());
    }
}
