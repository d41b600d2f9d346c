/*
 * Runs an agent account and push messages through the app in Robolectric against the test server's
 * store. seed builds an apartment in which one of three rooms has opened broadband, and row
 * scrolls a RecyclerView until a row with given text is bound. pushed broadcasts a JPush custom
 * message, shown reads the notification posted for its id, and opened fires that notification's
 * content intent. The tests cover the broadband query screens and the renter call, a new-renter
 * notice while logged in and logged out, a boss validation-failure notice, an unhandled command,
 * and binding and clearing the push alias.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;

import cn.jpush.android.api.JPushInterface;

import com.dormerio.apartment.activitys.SplashActivity;
import com.dormerio.apartment.activitys.agent.AgentMainActivity;
import com.dormerio.apartment.activitys.agent.AgentNetQueryHouseActivity;
import com.dormerio.apartment.activitys.auth.AuthResultActivity;
import com.dormerio.apartment.activitys.login.LoginActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.dbbeans.TDWebNoticeBean;
import com.dormerio.apartment.services.CoreService;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The agent's broadband query and call; push messages, their notifications and the push alias. */
public class AgentPushJobTest extends JobTest {
    /**
     * Every member seeded by these tests uses this one password so the login helpers can reuse it.
     */
    private static final String PWD = "abc123";
    /**
     * Static and incremented for each push, so each message in the run gets a distinct rmsgid; the
     * tests rely on the app using that same number as the notification id.
     */
    private static final AtomicInteger MSG_IDS = new AtomicInteger(7000);

    private String agentPhone;
    private Store.Member renter;
    private Store.House room;

    /** An agent, and an open apartment with room 301 leased to a renter whose broadband opened yesterday for a month,
     *  room 302 empty and room 303 leased to a renter who has only booked broadband. */
    private String seed() {
        agentPhone = newPhone();
        server.addAgent(agentPhone, Store.md5(PWD));
        // The apartment name ends with the phone's digits from index 7, so apartments seeded for
        // different phones get different names in the shared store.
        String name = "宽带公寓" + agentPhone.substring(7);
        // Rooms are created in the order 301, 302, 303, which is why indexes 0 and 2 below are 301
        // and 303.
        Store.Community c = apartment(verifiedBoss(newPhone(), PWD), name, 301, 302, 303);
        room = c.houseInfoList.get(0);
        renter = member(newPhone(), PWD, 2);
        lease(room, renter);
        Store.Member booker = member(newPhone(), PWD, 2);
        lease(c.houseInfoList.get(2), booker);
        // Edits to the shared store are made under its lock, as elsewhere in these tests.
        synchronized (server.store) {
            Store.TelecomOrder t = server.store.newTelecomOrder(renter, room.houseID);
            t.orderState = Store.TelecomOrder.OPENED;
            // Opened one day (86400 seconds) before now and running for one month, so the room
            // still counts as open on the screens.
            t.telecomAddTime = Store.now() - 86400L;
            t.timeLength = 1;
            // Room 303 is only booked, so just 1 of the 3 rooms is opened, which the query screen
            // shows as 开通率 33 %.
            server.store.newTelecomOrder(booker, c.houseInfoList.get(2).houseID).orderState = Store.TelecomOrder.BOOKED;
        }
        return name;
    }

    /** The list's row that shows this text, scrolled into view; null if none. */
    private static View row(RecyclerView list, String text) {
        // Iterates over adapter positions rather than children because RecyclerView only binds
        // rows near the visible area. Each step scrolls to the next position and runs measure and
        // layout directly so that position gets bound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View v = withText(list, text);
            while (v != null && v.getParent() != list) v = (View) v.getParent();
            if (v != null) return v;
        }
        return null;
    }

    private static RecyclerView loadedList(final Activity a) throws Exception {
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.list);
        // The adapter appears only after the screen's data request returns, so the lookup waits
        // for it.
        await(() -> list.getAdapter() != null);
        return list;
    }

    /** The push service delivers a custom message of this command, as JPush broadcasts it; returns its id. */
    private static int pushed(String command, String rdata) {
        int id = MSG_IDS.incrementAndGet();
        Intent msg = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        msg.putExtra(JPushInterface.EXTRA_MESSAGE, "新消息");
        // rdata is spliced in raw, so callers must pass JSON text, e.g. {"houseID":...} from
        // roomData; rmsgid carries the id that shown later looks up.
        msg.putExtra(JPushInterface.EXTRA_EXTRA, "{\"rmsgid\":\"" + id + "\",\"rcommand\":\"" + command
                + "\",\"rfrom\":\"farbell_appserver\",\"rcode\":\"10000\",\"rmsg\":\"有新租客入住\",\"rdata\":" + rdata + "}");
        RuntimeEnvironment.getApplication().sendBroadcast(msg);
        // Lets the receiver run and post its notification before the id is returned.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return id;
    }

    private static Notification shown(int id) {
        Application app = RuntimeEnvironment.getApplication();
        // Returns null when nothing was posted under that id, which
        // unknownCommandIsKeptButNotShown relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The user opens the notification; returns the screen the app starts for it. */
    private static Activity opened(Notification n) throws Exception {
        // Sending the PendingIntent has the same effect as the user tapping the notification; the
        // app's reaction is read as the next started activity.
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return started(next);
    }

    private String roomData() {
        return "{\"houseID\":" + room.houseID + "}";
    }

    @Test public void agentSeesBroadbandByApartmentAndRoomAndCallsRenter() throws Exception {
        String name = seed();
        Activity main = loggedIn(agentPhone, PWD);
        assertTrue(main instanceof AgentMainActivity);
        // Logging in binds the member's memberAPPID from the server as the JPush alias.
        assertEquals(server.store.byPhone(agentPhone).memberAPPID, JPushInterface.getAlias());
        click(main, R.id.query);
        Activity total = follow(main);
        View community = row(loadedList(total), name);
        assertNotNull(withText(community, "开通率 33 %"));
        // Clicking the row's inner click view, not the row itself, opens the room list for that
        // apartment.
        community.findViewById(R.id.click).performClick();
        Activity houses = follow(total);
        RecyclerView list = loadedList(houses);
        assertNotNull(withText(row(list, "302 房间"), "空置"));
        assertNotNull(withText(row(list, "303 房间"), "未开通"));  // booked only
        View leased = row(list, "301 房间");
        assertNotNull(withText(leased, "开通中"));
        leased.findViewById(R.id.click).performClick();
        Activity house = follow(houses);
        View call = row(loadedList(house), renter.memberNickName).findViewById(R.id.call);

        // Without the CALL_PHONE permission the first click only shows a dialog asking for it and
        // starts nothing.
        call.performClick();
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请开启打电话功能"));
        assertNull(shadowOf(house).getNextStartedActivity());
        // After the permission is granted, the same button starts ACTION_CALL with tel: plus the
        // renter's phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent dial = shadowOf(house).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + renter.memberPhone, dial.getDataString());
    }

    @Test public void newRenterMessageNotifiesAndOpensTheRoom() throws Exception {
        seed();
        loggedIn(agentPhone, PWD);
        int id = pushed(TDWebNoticeBean.AGENT_NEW_RENTER, roomData());
        // The message is stored locally under its rmsgid as well as being shown.
        assertNotNull(TDWebNoticeBean.newInstanceByRmsgId(String.valueOf(id)));
        Notification n = shown(id);
        assertEquals("智慧公寓通知", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("有新租客入住", n.extras.getString(Notification.EXTRA_TEXT));
        Activity total = opened(n);
        // Opening the notification lands on a screen that itself starts
        // AgentNetQueryHouseActivity, which follow then reaches for room 301.
        assertEquals(AgentNetQueryHouseActivity.class.getName(), awaitStarted(total).getComponent().getClassName());
        Activity house = follow(total);
        assertNotNull(withText(house.getWindow().getDecorView(), "301房"));
        assertNotNull(row(loadedList(house), renter.memberPhone));
    }

    /** Logged out, the user opens the notification of this command: the splash, then the login screen, where the
     *  member logs in; returns the home screen. */
    private static Activity openedLoggedOut(String command, String rdata, String phone) throws Exception {
        CommonUtils.saveVersionCode();
        Activity splash = opened(shown(pushed(command, rdata)));
        assertTrue(splash instanceof SplashActivity);
        // Advances the main looper two seconds so any delayed step of the splash screen comes due
        // before the next screen is followed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity login = follow(splash);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.phone, phone);
        type(login, R.id.pwd, PWD);
        click(login, R.id.login);
        // Waits for login to start the home screen, which then carries on toward the notice's
        // target.
        awaitStarted(login);
        return follow(login);
    }

    @Test public void notificationOpenedLoggedOutLogsInFirst() throws Exception {
        seed();
        Activity main = openedLoggedOut(TDWebNoticeBean.AGENT_NEW_RENTER, roomData(), agentPhone);
        assertTrue(main instanceof AgentMainActivity);
        // From the home screen the chain continues to the query screen and then to room 301, as
        // when the user was logged in.
        Activity total = follow(main);
        awaitStarted(total);
        Activity house = follow(total);
        assertNotNull(row(loadedList(house), renter.memberPhone));
    }

    @Test public void runningAgentHomeFollowsANewNotice() throws Exception {
        seed();
        Activity main = openedLoggedOut(TDWebNoticeBean.AGENT_NEW_RENTER, roomData(), agentPhone);
        assertNotNull(shadowOf(main).getNextStartedActivity());  // the screen of the notice it was started for
        // Keeps the intent that carried the notice so it can be delivered again to a fresh home
        // screen.
        Intent push = main.getIntent();
        ActivityController<AgentMainActivity> home = Robolectric.buildActivity(AgentMainActivity.class).setup();
        // A home screen started without the notice starts nothing by itself.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        // Delivering the notice as a new intent to the running home screen makes it start the
        // class named in the BOOT_ACTIVITY extra.
        home.newIntent(push);
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(push.getStringExtra("BOOT_ACTIVITY"), next.getComponent().getClassName());
    }

    @Test public void failedValidationOpenedLoggedOutShowsReasonThroughMain() throws Exception {
        String phone = newPhone();
        Store.Member boss = member(phone, PWD, 1);
        synchronized (server.store) {
            // The reason is set on the server too, so the result screen shows it whether it reads
            // the push data or reloads from the server.
            boss.bo.boAuditSuggestion = "身份证照片不清晰";
        }
        Activity main = openedLoggedOut(TDWebNoticeBean.CMD_BO_VALIDATE_FAIL, "{\"boAuditSuggestion\":\"身份证照片不清晰\"}",
                phone);
        assertTrue(main instanceof Main2Activity);
        Activity result = follow(main);
        assertTrue(result instanceof AuthResultActivity);
        // The fail section is shown and contains the rejection reason.
        assertEquals(View.VISIBLE, result.findViewById(R.id.fail).getVisibility());
        assertNotNull(withText(result.findViewById(R.id.fail), "身份证照片不清晰"));
    }

    @Test public void unknownCommandIsKeptButNotShown() throws Exception {
        // Runs with no seed and no login; the message is stored but no notification is posted for
        // it.
        int id = pushed(TDWebNoticeBean.CMD_BO_FEE_DAY, "{}");
        assertNotNull(TDWebNoticeBean.newInstanceByRmsgId(String.valueOf(id)));
        assertNull(shown(id));
        // Even an explicit opened broadcast for that id starts no activity.
        Intent open = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        open.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        RuntimeEnvironment.getApplication().sendBroadcast(open);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test public void pushAliasBoundAtSavedLoginAndClearedAtLogout() throws Exception {
        seed();
        CommonUtils.saveVersionCode();
        CommonUtils.saveLogin(agentPhone, PWD);
        // With a saved login and auto-login set, the splash logs in without the login screen, and
        // that is when the alias is bound.
        CommonUtils.setAutoLogin();
        Activity splash = start(SplashActivity.class, new Intent());
        awaitStarted(splash);
        assertEquals(server.store.byPhone(agentPhone).memberAPPID, JPushInterface.getAlias());
        Activity main = follow(splash);
        click(main, R.id.bar_center);
        click(main, R.id.agent_quit_login);
        // Advances the looper in 100 ms steps until logging out has asked to start a service.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(main).peekNextStartedService() != null;
        });
        // Robolectric only records started services, so the recorded intent is run through
        // CoreService by hand; afterwards the alias reads as the text "null".
        Robolectric.buildService(CoreService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("null", JPushInterface.getAlias());
    }
}
