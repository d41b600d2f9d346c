/*
 * Covers the boss's meter-reading flow (entering readings, a room's history) and the house-finding
 * flow (filtering, community detail). Each test builds its data in server.store under the store
 * lock — a verified boss, apartments, leases, readings — then logs in and follows screens opened
 * from home tiles. It waits with await for asynchronous loads before reading views. Helpers find
 * list rows and views by the text they show. Readings are matched in the store by kind, where
 * electricity entry stores kind 0. The 找房 tests move the filter drawer by drawing frames, so its
 * state follows the app's animation.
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormerio.apartment.activitys.findhouse.CommunityDetailActivity;
import com.dormerio.apartment.activitys.main.PhotoPagerActivity;
import com.dormerio.apartment.activitys.record.RecordActivity;
import com.dormerio.apartment.activitys.record.RecordHistoryRoomActivity;
import com.dormerio.stubserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/** 抄表 (enter meter readings, a room's reading history) and 找房 (find a house, its details). */
public class RecordJobTest extends JobTest {
    /**
     * Password of every member these tests create, boss and renters alike.
     */
    private static final String PWD = "abc123";

    /**
     * Reads a TextView of the activity as a String, so it can be compared with assertEquals.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The child of the list whose view {@code id} shows this text, or null. */
    private static View row(ViewGroup list, int id, String text) {
        // Only the rows the list currently holds as child views are scanned; findViewById on a row
        // searches that row alone.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Taps the view showing this text under v, or the nearest parent that takes the tap. */
    private static void tap(View v, String text) {
        // assertNotNull fails with "no <text>" when nothing shows the text, instead of a
        // NullPointerException below.
        View t = withText(v, text);
        assertNotNull("no " + text, t);
        while (!t.hasOnClickListeners()) t = (View) t.getParent();
        t.performClick();
    }

    /**
     * Returns the first reading of this house with the given kind, or null. The scan holds the
     * store lock, because readings are added through the server while tests poll this.
     */
    private static Store.Reading reading(Store.House h, int kind) {
        synchronized (server.store) {
            for (Store.Reading x : h.readings) {
                if (x.kind == kind) return x;
            }
            return null;
        }
    }

    /** A verified boss of this phone with an apartment whose room 201 is let; returns the room. */
    private static Store.House letRoom(String phone, String apartment) {
        // The apartment has the single room 201, so it is element 0 of houseInfoList.
        Store.House room = apartment(verifiedBoss(phone, PWD), apartment, 201).houseInfoList.get(0);
        lease(room, member(newPhone(), PWD, 2));
        return room;
    }

    /** The boss's 抄表 screen from the home tile, its apartments loaded. */
    private static Activity recordTotal(String phone) throws Exception {
        Activity main = loggedIn(phone, PWD);
        tile(main, "抄表");
        final Activity total = follow(main);
        // The current apartment's name becomes non-empty only once the apartments have loaded.
        await(() -> text(total, R.id.cur_community).length() > 0);
        return total;
    }

    /** The electricity entry screen of the current apartment, its rooms listed. */
    private static Activity electricity(Activity total, String room) throws Exception {
        click(total, R.id.elec);
        Activity record = follow(total);
        assertTrue(record instanceof RecordActivity);
        ViewGroup list = (ViewGroup) record.findViewById(R.id.list);
        // Rooms load asynchronously; the screen is ready once the requested room's row is present.
        await(() -> row(list, R.id.room, room) != null);
        return record;
    }

    /**
     * The screen opens on 抄表东苑 and is switched to 抄表西苑 through the select screen. A reading of
     * 120.5 for room 101 is then stored as kind 0 against the current lease, and reopening the
     * entry screen shows it again.
     */
    @Test public void readingsEnteredForTheChosenApartmentAreStored() throws Exception {
        String phone = newPhone();
        Store.Member boss = verifiedBoss(phone, PWD);
        apartment(boss, "抄表东苑", 301);
        Store.Community west = apartment(boss, "抄表西苑", 101, 102);
        Store.House room = west.houseInfoList.get(0);
        Store.RentRecord lease = lease(room, member(newPhone(), PWD, 2));
        Activity total = recordTotal(phone);
        assertEquals("抄表东苑", text(total, R.id.cur_community));

        click(total, R.id.community_select);
        Activity select = follow(total);
        ExpandableListView apartments = (ExpandableListView) select.findViewById(R.id.list);
        apartments.performItemClick(apartments.getChildAt(2), 2, 0);  // 中山市, 抄表东苑, 抄表西苑
        // Robolectric does not deliver the select screen's result to its caller, so the result
        // code and Intent are handed to the 抄表 screen by hand.
        shadowOf(total).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        assertEquals("抄表西苑", text(total, R.id.cur_community));

        Activity record = electricity(total, "101 房");
        ViewGroup list = (ViewGroup) record.findViewById(R.id.list);
        // Room 102 has no lease, so its entry field is disabled.
        assertFalse(row(list, R.id.room, "102 房").findViewById(R.id.cur).isEnabled());  // not rented
        ((TextView) row(list, R.id.room, "101 房").findViewById(R.id.cur)).setText("120.5");
        click(record, R.id.record_button);
        // Submitting is asynchronous; the test waits until the server store holds the kind-0
        // reading.
        await(() -> reading(room, 0) != null);
        assertEquals(120.5f, reading(room, 0).recordValue, 0);
        assertEquals(lease.rentRecordID, reading(room, 0).rentRecordID);

        Activity again = electricity(total, "101 房");  // this month's reading comes back for correction
        assertEquals("120.5", ((TextView) row((ViewGroup) again.findViewById(R.id.list), R.id.room, "101 房")
                .findViewById(R.id.cur)).getText().toString());
    }

    @Test public void readingBelowTheLastOneIsRefused() throws Exception {
        String phone = newPhone();
        Store.House room = letRoom(phone, "抄表北苑");
        synchronized (server.store) {
            // The lease's starting electricity value 300 is what the row shows as the last reading
            // when no reading exists yet.
            room.currentRent().initElectric = "300";
        }
        Activity record = electricity(recordTotal(phone), "201 房");
        View row = row((ViewGroup) record.findViewById(R.id.list), R.id.room, "201 房");
        assertEquals("300", ((TextView) row.findViewById(R.id.last)).getText().toString());
        ((TextView) row.findViewById(R.id.cur)).setText("290");
        click(record, R.id.record_button);
        // 290 is below the last value 300, so the entry is refused and no kind-0 reading is
        // stored.
        awaitToast("录入失败:201房的读数不能小于上次读数");
        assertNull(reading(room, 0));
        ((TextView) row.findViewById(R.id.cur)).setText("");  // cleared: nothing is entered any more
        click(record, R.id.record_button);
        // An empty field is refused with a different toast.
        awaitToast("录入失败:请输入读数");
    }

    @Test public void roomHistoryListsItsReadings() throws Exception {
        String phone = newPhone();
        Store.House room = letRoom(phone, "抄表南苑");
        synchronized (server.store) {
            // Two earlier readings are added: kind 0 with 356.5 and kind 1 with 42. Both are dated
            // 40 × 86400 = 3,456,000 seconds before now.
            for (int kind = 0; kind < 2; kind++) {
                Store.Reading x = new Store.Reading();
                x.houseID = room.houseID;
                x.rentRecordID = room.currentRent().rentRecordID;
                x.kind = kind;
                x.recordValue = kind == 0 ? 356.5f : 42;
                x.createTime = Store.now() - 40 * 86400L;
                room.readings.add(x);
            }
        }
        Activity total = recordTotal(phone);
        click(total, R.id.check_history);
        Activity rooms = follow(total);
        ExpandableListView list = (ExpandableListView) rooms.findViewById(R.id.list);
        // Position 1 in the expandable list is the first child under the floor group, as the
        // trailing note says.
        list.performItemClick(list.getChildAt(1), 1, 0);  // 2 层, 201 房
        final Activity history = follow(rooms);
        assertTrue(history instanceof RecordHistoryRoomActivity);
        final View screen = history.getWindow().getDecorView();
        // The history loads asynchronously. Once 356.5 shows, the 电表 label and the kind-1 value 42
        // are checked too.
        await(() -> withText(screen, "356.5") != null);
        assertNotNull(withText(screen, "电表"));
        assertNotNull(withText(screen, "42"));
    }

    /** An apartment open for rent in an area of 中山市, with two rooms (this rent and 400 more), one of them let. */
    private static Store.Community forRent(Store.Member boss, String name, String area, int rent, int... tagIDs) {
        Store.Community c = apartment(boss, name, 101, 102);
        synchronized (server.store) {
            // The first sub-area of the first top-level area is the city. The district is the last
            // sub-area with this name, or else the one store.area returns for the city and name.
            Store.Area city = server.store.areas.get(0).sub.get(0);
            Store.Area node = null;
            for (Store.Area a : city.sub) if (a.node_name.equals(area)) node = a;
            c.communityNodeID = (node != null ? node : server.store.area(city, area)).node_id;
            // Room 101 gets the given rent and room 102 gets 400 more; for 800 that is 800 and
            // 1200, which the list shows as 800~1200.
            c.houseInfoList.get(0).houseMonthRent = String.valueOf(rent);
            c.houseInfoList.get(1).houseMonthRent = String.valueOf(rent + 400);
            // Tag ids are 1-based positions in communityTags.
            for (int id : tagIDs) c.tagInfoList.add(server.store.communityTags.get(id - 1));
            // Two photo URLs feed the detail banner, which the photo pager counts as 1/2.
            c.communityPicAffixs = Arrays.asList(server.affixUrl(1), server.affixUrl(2));
        }
        // Only room 101 is let, so the apartment has 1 of 2 rooms left.
        lease(c.houseInfoList.get(0), member(newPhone(), PWD, 2));
        return c;
    }

    /** Draws frames (nothing draws the window here) until the drawer has slid open or shut, as the app animates it. */
    private static void slide(Activity a, boolean open) {
        // Each step advances the main looper 16 ms and draws the window into a 1×1 bitmap. Opening
        // waits for isDrawerOpen, and closing waits until the drawer is not visible at all. After
        // 100 steps (1.6 s of looper time) the loop stops whatever the drawer state.
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && (open ? !drawer.isDrawerOpen(Gravity.RIGHT) : drawer.isDrawerVisible(Gravity.RIGHT)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The 找房 list from the home screen's tile, its filter drawer open with this area chosen. */
    static Activity findHouse(Activity main, String area) throws Exception {
        tile(main, "找房");
        final Activity houses = follow(main);
        final ViewGroup areas = (ViewGroup) houses.findViewById(R.id.tag_1);
        // The area tags load asynchronously; tapping before they exist would find no view.
        await(() -> areas.getChildCount() > 0);
        click(houses, R.id.shaixuan);
        slide(houses, true);
        tap(areas, area);
        return houses;
    }

    /** Closes the filter drawer with its confirm button: the list reloads with the filters. */
    static RecyclerView confirm(Activity houses) {
        click(houses, R.id.confirm);
        slide(houses, false);
        return (RecyclerView) houses.findViewById(R.id.list);
    }

    /** Drags the rent bar's upper thumb (in the drawer; the list's rows use the same id) down until the bar's label reads this range. */
    private static void dragRent(Activity houses, String label) {
        // Searching the whole activity for rent_range could return a list row's view, so the
        // search starts from the parent of the bar's label.
        View bar = ((View) houses.findViewById(R.id.rent_range_text).getParent()).findViewById(R.id.rent_range);
        // The touch starts at the bar's right edge (width − 1) at its vertical middle, where the
        // upper thumb sits.
        float x = bar.getWidth() - 1, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves left 2 px per event until the label reads the wanted range or x reaches 0; the
        // DOWN and UP events bracket the moves so the bar treats them as one drag.
        while (x > 0 && !label.equals(text(houses, R.id.rent_range_text))) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x -= 2, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Only 找房晴川 meets all three filters: 找房云栖 has no tag, 找房高价 starts at 2000, above 0~1000, and
     * 找房远山 lies in another area.
     */
    @Test public void findHouseFiltersByAreaFeatureAndRent() throws Exception {
        String phone = newPhone();
        Store.Member boss = verifiedBoss(phone, PWD);
        forRent(boss, "找房晴川", "岐江片区", 800, 1);
        forRent(boss, "找房云栖", "岐江片区", 800);
        forRent(boss, "找房高价", "岐江片区", 2000, 1);
        forRent(boss, "找房远山", "东区片区", 800, 1);
        Activity houses = findHouse(loggedIn(phone, PWD), "岐江片区");
        tap(houses.findViewById(R.id.tag_2), "近地铁");
        dragRent(houses, "0~1000");
        final RecyclerView list = confirm(houses);
        // Both the adapter count and the laid-out children must be 1, so the row exists as a view
        // before its texts are read.
        await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View item = list.getChildAt(0);
        assertEquals("找房晴川", ((TextView) item.findViewById(R.id.community_name)).getText().toString());
        assertEquals("剩余1间，共2间", ((TextView) item.findViewById(R.id.left_room)).getText().toString());
        assertEquals("800~1200", ((TextView) item.findViewById(R.id.rent_range)).getText().toString());
    }

    /**
     * The detail shows the boss's phone and 1 of 2 rooms. The first banner page opens the photo
     * pager at 1/2, and the call button starts ACTION_CALL to the boss's number.
     */
    @Test public void communityDetailShowsPhotosAndCallsTheLandlord() throws Exception {
        String phone = newPhone();
        Store.Member boss = verifiedBoss(phone, PWD);
        forRent(boss, "找房海景", "港口片区", 800, 2);
        Activity houses = findHouse(loggedIn(phone, PWD), "港口片区");
        final RecyclerView list = confirm(houses);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.content).performClick();
        Activity detail = follow(houses);
        assertTrue(detail instanceof CommunityDetailActivity);
        assertEquals(phone, text(detail, R.id.owner_phone));
        assertEquals("1 间", text(detail, R.id.left_room));
        assertEquals("2 间", text(detail, R.id.total_room));

        // The banner's first child is the pager, whose pages are its children.
        ViewGroup pager = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.community_pic_banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Activity photos = follow(detail);
        assertTrue(photos instanceof PhotoPagerActivity);
        assertNotNull(withText(photos.getWindow().getDecorView(), "1/2"));

        // CALL_PHONE is granted beforehand, so the tap starts the call Intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.make_call);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }
}
