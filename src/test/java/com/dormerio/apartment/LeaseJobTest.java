/*
 * Exercises a landlord's lease work end to end against the stub server, from screen taps to the
 * records in server.store. It covers signing an empty room for a new phone, a registered renter or
 * a name only, editing terms and ID photos, and ending a lease. It also covers adding, rebinding
 * and deleting renters, the expiry screen opened by a push, renter lists per apartment and the
 * contract web pages. Each test builds its boss, apartment and lease in the store first, then
 * walks the screens. settle pumps the main looper so delayed posts run, next follows the activity
 * a screen starts, and back hands a finished child's result to its parent by hand.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dormerio.apartment.activitys.bossapartment.BossRoomInfoActivity;
import com.dormerio.apartment.activitys.sign.TakePhotoIDCardActivity;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.AutoSwipe;
import com.dormerio.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Signing leases, editing and ending them, managing renters, the lease pages. */
public class LeaseJobTest extends JobTest {
    /**
     * Password for every seeded member here; loggedIn and member both get it, so logins always
     * succeed.
     */
    private static final String PWD = "abc123";

    /** Runs the main looper, its clock too (the screens post delayed steps), until the condition holds. */
    private static void settle(final Callable<Boolean> condition) throws Exception {
        // Each poll advances the main looper's clock by 100 ms before checking, so steps the
        // screens post with a delay get to run while await repeats.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The screen `from` starts next, once it has, started as the system would. */
    private static Activity next(final Activity from) throws Exception {
        // Waits until a start has been recorded on `from`, then follow starts that activity and
        // returns it.
        settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /**
     * Polls the decor view tree through withText until a view with this text appears, then looks
     * it up once more to return it.
     */
    private static View shown(final Activity a, final String text) throws Exception {
        settle(() -> withText(a.getWindow().getDecorView(), text) != null);
        return withText(a.getWindow().getDecorView(), text);
    }

    /** Taps the text once it is on screen (the nearest parent that takes taps). */
    private static void tap(Activity a, String text) throws Exception {
        // The found view is often a plain label inside a clickable row, so the loop climbs parents
        // until one has a click listener and taps that one.
        View v = shown(a, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Taps the item at this (flat) position of a list. */
    private static void pick(Activity a, int listId, int position) {
        // Passes a throwaway View and uses the position as the item id too; positions count every
        // row of the list, so indexes below may skip header rows.
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        list.performItemClick(new View(a), position, position);
    }

    /** Hands the result `child` finished with back to `parent`, as the system would. */
    private static void back(Activity parent, Activity child) {
        // The child must already be finishing, or its result code and data may not be final when
        // they are handed to the parent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** In the photo screen `parent` opened: the camera takes both ID sides, then they are uploaded. */
    private static void idPhotos(Activity parent) throws Exception {
        // Granting first lets the photo screen open the camera without asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);  // the user allows
        final Activity take = next(parent);
        int[] buttons = {R.id.btn_front, R.id.btn_back};
        String[] files = {CommonUtils.FRONT_PATH, CommonUtils.BACK_PATH};
        // For each side, i = 0 front and i = 1 back: tap its button, expect a camera capture
        // intent, write a 40×30 JPEG to the fixed path the app reads, then report RESULT_OK.
        for (int i = 0; i < 2; i++) {
            click(take, buttons[i]);
            Intent camera = shadowOf(take).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // The directory of the fixed photo path may not exist yet in the test's file system.
            new File(files[i]).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Null data is enough because the app reads the photo from its fixed path, not from
            // the result intent.
            shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper();  // the buttons take one tap per frame
        }
        // Confirm starts the upload; the screen only finishes once it is done, so the result is
        // handed back after settle sees it finishing.
        click(take, R.id.btn_confirm);
        settle(take::isFinishing);
        back(parent, take);
    }

    /** An edit screen `parent` opened: types the value and confirms. */
    private static void edit(Activity parent, String value) throws Exception {
        // The edit screen is expected to finish on confirm and return the value as its result,
        // which back passes to `parent`.
        Activity edit = next(parent);
        type(edit, R.id.input, value);
        click(edit, R.id.confirm);
        back(parent, edit);
    }

    /** The boss logs in and opens an apartment's room grid from 我的公寓. */
    private static Activity grid(Store.Member boss, String apartment) throws Exception {
        // Logs in as the boss with the shared password and goes main screen, 我的公寓 list, then the
        // apartment's grid.
        Activity main = loggedIn(boss.memberPhone, PWD);
        tile(main, "我的公寓");
        Activity list = next(main);
        tap(list, apartment);
        return next(list);
    }

    /** A boss with an apartment "阳光公寓" of room 101 leased to a renter; returns the room. */
    private static Store.House leased(Store.Member boss, Store.Member renter) {
        // Room 101 is the first house of the new apartment; lease is a JobTest helper that gives
        // it a current lease for `renter`.
        Store.House room = apartment(boss, "阳光公寓", 101).houseInfoList.get(0);
        lease(room, renter);
        return room;
    }

    /**
     * Returns the first renter of the room's current lease with this role id, or null; the tests
     * read role 1 as the main renter and role 2 as a co-renter.
     */
    private static Store.RentRenter renter(Store.House room, int role) {
        for (Store.RentRenter x : room.currentRent().renterInfo) {
            if (x.renterRoleID == role) return x;
        }
        return null;
    }

    /**
     * Searching a phone nobody has shows the unknown-renter form; the period screen is confirmed
     * with its defaults and only the rent and ID photos are entered.
     */
    @Test public void signsEmptyRoomOfGridWithNewPhoneAndIdPhotos() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        Store.House room = apartment(boss, "阳光公寓", 101).houseInfoList.get(0);
        Activity rooms = grid(boss, "阳光公寓");
        tap(rooms, "101");
        final Activity sign = next(rooms);
        String phone = newPhone();
        type(sign, R.id.phone, phone);
        click(sign, R.id.search_renter);
        settle(() -> sign.findViewById(R.id.unknow_renter_layout).getVisibility() == View.VISIBLE);
        type(sign, R.id.have_phone_renter_name, "王小明");
        click(sign, R.id.period_click);
        Activity period = next(sign);
        click(period, R.id.confirm);
        back(sign, period);
        click(sign, R.id.rent_click);
        edit(sign, "1200");
        click(sign, R.id.id_card_click);
        idPhotos(sign);
        click(sign, R.id.sign);
        final Activity done = next(sign);
        // The result screen fills its period asynchronously; the " 至 " between the two dates shows
        // the lease has been loaded.
        settle(() -> ((TextView) done.findViewById(R.id.rent_period)).getText().toString().contains(" 至 "));

        Store.RentRecord lease = room.currentRent();
        assertEquals("1200", lease.monthRent);
        // 1000 was never typed, so the deposit comes from defaults this test does not set.
        assertEquals("1000", lease.rentDeposit);
        Store.RentRenter main = renter(room, 1);
        assertEquals("王小明", main.renterTrueName);
        assertEquals(phone, main.renterPhone);
        // Both uploaded photos are stored as URLs on the test server, so their paths begin with
        // its base URL.
        assertTrue(main.renterIDCardObverseSidePath.startsWith(server.getBaseUrl()));
        assertTrue(main.renterIDCardReverseSidePath.startsWith(server.getBaseUrl()));
        // nobody had this phone: the renter is a virtual member, who logs in by SMS code
        assertEquals(1, server.store.byPhone(phone).memberIsVirtual);
    }

    /**
     * The renter is seeded verified with stored ID photo URLs, so a phone search fills in the name
     * and the ID click opens a pager of the stored photos instead of the camera.
     */
    @Test public void signsVerifiedRenterWhoseIdPhotosShowInPager() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        Store.House room = apartment(boss, "阳光公寓", 101).houseInfoList.get(0);
        Store.Member renter = member(newPhone(), PWD, 2);
        synchronized (server.store) {
            renter.renter.renterStatus = 30;
            renter.renter.renterValidateStatus = 1;
            renter.renter.renterTrueName = "周八";
            renter.renter.renterFrontIDCardImgPath = server.getBaseUrl() + "/affix/file/front";
            renter.renter.renterBackIDCardImgPath = server.getBaseUrl() + "/affix/file/back";
        }
        Activity rooms = grid(boss, "阳光公寓");
        tap(rooms, "101");
        final Activity sign = next(rooms);
        type(sign, R.id.phone, renter.memberPhone);
        click(sign, R.id.search_renter);
        settle(() -> sign.findViewById(R.id.renter_info_layout).getVisibility() == View.VISIBLE);
        assertEquals("周八", ((TextView) sign.findViewById(R.id.have_phone_renter_name)).getText().toString());
        click(sign, R.id.id_card_click);
        Activity pager = next(sign);
        // The pager receives the photo URLs as a list under "bundle_key"; index 1 holds the back
        // side.
        assertEquals(renter.renter.renterBackIDCardImgPath, pager.getIntent().getStringArrayListExtra("bundle_key").get(1));
        // with only a name typed, the member found before is not this renter: his photos are to be taken
        click(sign, R.id.no_phone_click);
        // getNextStartedActivity consumes this start without following it, so the photo screen is
        // never actually run.
        click(sign, R.id.id_card_click);
        assertEquals(TakePhotoIDCardActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
        click(sign, R.id.have_phone_click);
        click(sign, R.id.period_click);
        Activity period = next(sign);
        click(period, R.id.confirm);
        back(sign, period);
        // A decimal meter reading and a lease electricity price of 2.5 are typed; the reading ends
        // up on the room itself as houseInitElectric.
        click(sign, R.id.elec_init_read_click);
        edit(sign, "1520.5");
        click(sign, R.id.elec_price_click);
        edit(sign, "2.5");
        click(sign, R.id.sign);
        next(sign);
        Store.RentRenter main = renter(room, 1);
        assertEquals(renter.memberID, main.renterMemberID);
        assertEquals("周八", main.renterTrueName);
        assertEquals(renter.renter.renterFrontIDCardImgPath, main.renterIDCardObverseSidePath);
        assertEquals("1520.5", room.houseInitElectric);
        // the renter's 我的房间 shows the lease's electricity price, not the room's 1.5, though it starts at a decimal reading
        Activity home = loggedIn(renter.memberPhone, PWD);
        tile(home, "我的房间");
        shown(next(home), "2.5");
    }

    /**
     * The list first shows the first apartment; choosing another through community_select must
     * reload it with that apartment's rooms before a room is picked.
     */
    @Test public void signsFromAllRoomsListOfAnotherApartmentWithoutPhone() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        apartment(boss, "东区公寓", 101);
        Store.House room = apartment(boss, "西区公寓", 201).houseInfoList.get(0);
        Activity main = loggedIn(boss.memberPhone, PWD);
        tile(main, "签约");
        Activity list = next(main);
        shown(list, "东区公寓");
        click(list, R.id.community_select);
        Activity apartments = next(list);
        pick(apartments, R.id.list, 2);  // 中山市 › 西区公寓
        back(list, apartments);
        shown(list, "201 房");
        pick(list, R.id.list, 1);
        Activity sign = next(list);
        click(sign, R.id.no_phone_click);
        type(sign, R.id.renter_name, "李四");
        click(sign, R.id.period_click);
        Activity period = next(sign);
        click(period, R.id.period_click);
        Activity months = next(period);
        // Position 2 of the month list is 3个月 and position 14 of the day list is 15 号, so the
        // lease should get payDateMonth 15.
        pick(months, R.id.choose_list, 2);  // 3个月
        back(period, months);
        click(period, R.id.confirm);
        back(sign, period);
        click(sign, R.id.bill_date_click);
        Activity days = next(sign);
        pick(days, R.id.choose_list, 14);  // 15 号
        back(sign, days);
        click(sign, R.id.sign);
        next(sign);

        Store.RentRecord lease = room.currentRent();
        assertEquals(15, lease.payDateMonth);
        // Lease times are seconds, hence 86400 per day; three calendar months span 89 to 92 days
        // depending on the months, so the check allows that range.
        long length = (lease.rentDueTime - lease.rentTime) / 86400;
        assertTrue(length >= 89 && length <= 92);
        Store.RentRenter renter = renter(room, 1);
        assertEquals("李四", renter.renterTrueName);
        assertEquals("", renter.renterPhone);
        assertEquals(1, renter.renterIsVirtual);
    }

    /**
     * With no renter name the app stops the signing itself with a toast, and the store keeps no
     * current lease for the room.
     */
    @Test public void signWithoutRenterNameIsRefusedByTheApp() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        Store.House room = apartment(boss, "阳光公寓", 101).houseInfoList.get(0);
        Activity rooms = grid(boss, "阳光公寓");
        tap(rooms, "101");
        Activity sign = next(rooms);
        click(sign, R.id.period_click);
        Activity period = next(sign);
        click(period, R.id.confirm);
        back(sign, period);
        click(sign, R.id.sign);
        assertTrue(ShadowToast.showedToast("请填写必要资料！"));
        assertNull(room.currentRent());
    }

    @Test public void editsLeaseTermsAndIdPhotosKeepingBillDay() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        Store.Member renter = member(newPhone(), PWD, 2);
        final Store.House room = leased(boss, renter);
        // A bill day set directly in the store; the edits below must not reset it.
        room.currentRent().payDateMonth = 10;
        Activity rooms = grid(boss, "阳光公寓");
        tap(rooms, "101");
        final Activity detail = next(rooms);
        shown(detail, "1000.00 元");
        assertTrue(shown(detail, renter.memberNickName).isShown());  // a registered main renter is shown too
        click(detail, R.id.edit_click);
        click(detail, R.id.rent_click);
        edit(detail, "1500");
        click(detail, R.id.deadline_click);
        edit(detail, "7");
        click(detail, R.id.save_contract);
        // The save button hides once the lease has been saved and the screen reloaded, so the
        // store can be read right after.
        settle(() -> detail.findViewById(R.id.save_contract).getVisibility() == View.GONE);  // saved and reloaded
        Store.RentRecord lease = room.currentRent();
        assertEquals("1500", lease.monthRent);
        assertEquals(7, lease.rentRecordGraceDays);
        assertEquals(10, lease.payDateMonth);

        click(detail, R.id.id_card_click);
        idPhotos(detail);
        // The upload runs after the return, so this waits until the main renter's front photo path
        // is no longer empty.
        settle(() -> !renter(room, 1).renterIDCardObverseSidePath.isEmpty());
    }

    /**
     * The lease ends from its detail screen; reopening the apartment from the list still alive
     * underneath shows room 101 as 空置.
     */
    @Test public void endsLeaseAndRoomIsEmptyOnGrid() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        Store.House room = leased(boss, member(newPhone(), PWD, 2));
        Activity main = loggedIn(boss.memberPhone, PWD);
        tile(main, "我的公寓");
        Activity list = next(main);
        tap(list, "阳光公寓");
        Activity rooms = next(list);
        shown(rooms, "101");
        tap(rooms, "101");
        Activity detail = next(rooms);
        shown(detail, "1000.00 元");
        click(detail, R.id.terminate);
        awaitToast("删除合约成功");
        assertNull(room.currentRent());
        tap(list, "阳光公寓");
        shown(next(list), "空置");
    }

    /**
     * A co-renter added by name only becomes a virtual member with role 2 whose ID photo is stored
     * on the test server.
     */
    @Test public void addsCoRenterByNameWithIdPhotos() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        Store.House room = leased(boss, member(newPhone(), PWD, 2));
        Activity rooms = grid(boss, "阳光公寓");
        tap(rooms, "101");
        Activity detail = next(rooms);
        shown(detail, "1000.00 元");
        click(detail, R.id.add_renter);
        Activity add = next(detail);
        click(add, R.id.no_phone_click);
        type(add, R.id.renter_name, "赵六");
        click(add, R.id.id_card_click);
        idPhotos(add);
        click(add, R.id.confirm);
        assertEquals("AddRenterResultActivity", next(add).getClass().getSimpleName());
        Store.RentRenter co = renter(room, 2);
        assertEquals("赵六", co.renterTrueName);
        assertEquals(1, co.renterIsVirtual);
        assertTrue(co.renterIDCardObverseSidePath.startsWith(server.getBaseUrl()));
    }

    @Test public void expiringLeasePushAddsRegisteredRenterThenEnds() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        Store.House room = leased(boss, member(newPhone(), PWD, 2));
        // Ten days ahead: Store.now() plus 10 × 86400 seconds, which puts the lease in the
        // expiring state the screen marks with sign_ok_ready_ovetime.
        room.currentRent().rentDueTime = Store.now() + 10 * 86400L;
        Store.Member other = member(newPhone(), PWD, 2);
        loggedIn(boss.memberPhone, PWD);
        // notice builds the intent a push of this type with this JSON payload produces; it opens
        // the boss's room info screen for that house.
        final Activity info = started(notice("bo_contract_expire", "{\"houseID\":" + room.houseID + "}"));
        assertEquals("BossRoomInfoActivity", info.getClass().getSimpleName());
        shown(info, "1人");
        assertEquals(View.VISIBLE, info.findViewById(R.id.sign_ok_ready_ovetime).getVisibility());

        click(info, R.id.sign_ok_add_master);
        final Activity add = next(info);
        type(add, R.id.add_renter_by_phone_first_phone, other.memberPhone);
        click(add, R.id.add_renter_by_phone_first_next_step_button);
        settle(() -> add.findViewById(R.id.add_renter_by_phone_next).getVisibility() == View.VISIBLE);
        click(add, R.id.add_renter_by_phone_next_confirm);
        assertEquals("AddRenterResultActivity", next(add).getClass().getSimpleName());
        assertEquals(other.memberID, renter(room, 2).renterMemberID);
        back(info, add);
        // After the add screen's result is handed back, the renter count shown rises from 1人 to
        // 2人.
        shown(info, "2人");

        click(info, R.id.sign_ok_suspend_contract);
        awaitToast("删除合约成功");
        assertNull(room.currentRent());
    }

    /**
     * One screen receives a second expiry notice through newIntent; it must switch to the second
     * room, and ending the lease there leaves the first room's lease alone.
     */
    @Test public void secondExpiryNoticeOnTheOpenScreenShowsAndEndsItsOwnRoom() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        Store.House first = leased(boss, member(newPhone(), PWD, 2));
        Store.House second = apartment(boss, "望江公寓", 202).houseInfoList.get(0);
        lease(second, member(newPhone(), PWD, 2));
        loggedIn(boss.memberPhone, PWD);
        ActivityController<BossRoomInfoActivity> screen = Robolectric.buildActivity(BossRoomInfoActivity.class,
                notice("bo_contract_expire", "{\"houseID\":" + first.houseID + "}")).setup();
        shown(screen.get(), "101");
        screen.newIntent(notice("bo_contract_expire", "{\"houseID\":" + second.houseID + "}"));
        shown(screen.get(), "202");
        click(screen.get(), R.id.sign_ok_suspend_contract);
        awaitToast("删除合约成功");
        assertNull(second.currentRent());
        assertNotNull(first.currentRent());
    }

    @Test public void bindsPhoneThenRegisteredMemberToVirtualMainRenter() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        Store.Member virtual;
        synchronized (server.store) {
            // A virtual member with a renter record and no registered phone leases room 101, so
            // the detail screen asks the boss to tap and add a phone.
            virtual = server.store.newMember("");
            virtual.memberIsVirtual = 1;
            server.store.newRenter(virtual).renterTrueName = virtual.memberNickName = "孙七";
        }
        Store.House room = leased(boss, virtual);
        Store.Member real = member(newPhone(), PWD, 2);
        Activity rooms = grid(boss, "阳光公寓");
        tap(rooms, "101");
        Activity detail = next(rooms);
        shown(detail, "请点击这里");
        // a phone nobody has registered: the virtual renter gets it (and can then log in by SMS code)
        click(detail, R.id.edit_renter_click);
        // The phone field is searched with a registered phone first and then overwritten with a
        // fresh one before confirming, so the app must bind the confirmed phone, and the store
        // then maps it to the virtual member.
        final Activity phone = next(detail);
        String newPhone = newPhone();
        type(phone, R.id.phone, real.memberPhone);
        click(phone, R.id.search_renter);
        settle(() -> phone.findViewById(R.id.renter_info_layout).getVisibility() == View.VISIBLE);
        // the member found for the phone typed first is not the one for the phone confirmed
        type(phone, R.id.phone, newPhone);
        type(phone, R.id.have_phone_renter_name, "孙七");
        click(phone, R.id.confirm);
        settle(phone::isFinishing);
        back(detail, phone);
        shown(detail, "电话：" + newPhone);
        assertEquals(virtual, server.store.byPhone(newPhone));
        // a registered member takes the virtual renter's place
        click(detail, R.id.edit_renter_click);
        // Searching the registered phone and confirming puts that member in place of the virtual
        // one, still as the only renter of the lease.
        final Activity edit = next(detail);
        type(edit, R.id.phone, real.memberPhone);
        click(edit, R.id.search_renter);
        settle(() -> edit.findViewById(R.id.renter_info_layout).getVisibility() == View.VISIBLE);
        click(edit, R.id.confirm);
        settle(edit::isFinishing);
        back(detail, edit);
        shown(detail, "电话：" + real.memberPhone);
        assertEquals(real.memberID, renter(room, 1).renterMemberID);
        assertEquals(1, room.currentRent().renterInfo.size());
    }

    /**
     * The renter list first shows the first apartment's renter; choosing position 1 of the range
     * list switches it and its title to the second apartment.
     */
    @Test public void showsRentersPerApartment() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        Store.Member first = member(newPhone(), PWD, 2), second = member(newPhone(), PWD, 2);
        leased(boss, first);
        lease(apartment(boss, "湖畔公寓", 301).houseInfoList.get(0), second);
        Activity main = loggedIn(boss.memberPhone, PWD);
        tile(main, "租客管理");
        Activity all = next(main);
        shown(all, first.memberNickName);
        click(all, R.id.title_click_range);
        Activity choose = next(all);
        pick(choose, R.id.choose_list, 1);
        back(all, choose);
        shown(all, second.memberNickName);
        assertEquals("湖畔公寓", ((TextView) all.findViewById(R.id.title)).getText().toString());
    }

    @Test public void deletesCoRenterOfRoom() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        final Store.House room = leased(boss, member(newPhone(), PWD, 2));
        Store.Member co = member(newPhone(), PWD, 2);
        synchronized (server.store) {
            // Adds the co-renter with role 2 directly in the store, so the room's row reads 与1人同住.
            server.store.addRenter(room.currentRent(), co, 2);
        }
        Activity main = loggedIn(boss.memberPhone, PWD);
        tile(main, "租客管理");
        Activity all = next(main);
        shown(all, "与1人同住");
        tap(all, "101");
        Activity renters = next(all);
        // The delete button sits inside the AutoSwipe row holding the renter's name, so the loop
        // climbs to that row before tapping it.
        View row = shown(renters, co.memberNickName);
        while (!(row instanceof AutoSwipe)) row = (View) row.getParent();
        row.findViewById(R.id.del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Once one renter is left, it must be the main renter with role 1.
        settle(() -> room.currentRent().renterInfo.size() == 1);
        assertEquals(1, room.currentRent().renterInfo.get(0).renterRoleID);
    }

    @Test public void editsRenterAuthorisationEndDate() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        Store.Member renter = member(newPhone(), PWD, 2);
        Store.House room = leased(boss, renter);
        Activity main = loggedIn(boss.memberPhone, PWD);
        tile(main, "租客管理");
        Activity all = next(main);
        tap(all, renter.memberNickName);
        Activity info = next(all);
        click(info, R.id.boss_manager_renter_auth_end_time_pick_item);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 is June and the screen shows 2030-06-30.
        picker.updateDate(2030, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("更新成功");
        assertEquals("2030-06-30", ((TextView) info.findViewById(R.id.auth_end_date)).getText().toString());
        java.util.Calendar end = java.util.Calendar.getInstance();
        // mDueRentTime is in seconds and Calendar needs milliseconds; year and day are checked in
        // the default time zone.
        end.setTimeInMillis(renter(room, 1).mDueRentTime * 1000L);
        assertEquals(2030, end.get(java.util.Calendar.YEAR));
        assertEquals(30, end.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /**
     * The contract and pledge buttons open a web screen with the page URL in INTENT_EXTRA_URL; the
     * pages are fetched straight from the test server and checked for renter, rent and room.
     */
    @Test public void opensLeaseAndItsContractPages() throws Exception {
        Store.Member boss = verifiedBoss(newPhone(), PWD);
        Store.Member renter = member(newPhone(), PWD, 2);
        leased(boss, renter);
        Activity main = loggedIn(boss.memberPhone, PWD);
        tile(main, "租约");
        Activity leases = next(main);
        shown(leases, "101房");
        pick(leases, R.id.boss_contract_list, 0);
        Activity detail = next(leases);
        assertEquals(renter.memberNickName,
                ((TextView) detail.findViewById(R.id.boss_contract_master_renter_name)).getText().toString());
        click(detail, R.id.promise);
        String contract = page(next(detail).getIntent().getStringExtra("INTENT_EXTRA_URL"));
        assertTrue(contract, contract.contains("租赁合同") && contract.contains(renter.memberNickName)
                && contract.contains("月租金：1000 元"));
        click(detail, R.id.safe);
        String pledge = page(next(detail).getIntent().getStringExtra("INTENT_EXTRA_URL"));
        assertTrue(pledge, pledge.contains("安全承诺书") && pledge.contains("阳光公寓 101房"));
        assertFalse(pledge.contains("未找到"));
    }

    private static String page(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // UTF-8 body as one token; an empty body throws NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
