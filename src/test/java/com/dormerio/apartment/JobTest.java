package com.dormerio.apartment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormerio.apartment.activitys.login.LoginActivity;
import com.dormerio.apartment.core.notice.TDWebNoticeReceiver;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.mvc.global.controller.CustomApplication;
import com.dormerio.apartment.mvc.global.controller.net.TDHttpClientHelper;
import com.dormerio.stubserver.Store;
import com.dormerio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import butterknife.internal.DebouncingOnClickListener;
import cn.jpush.android.api.JPushInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/** Base of the job tests: one stand-in server for the run, on the loopback port of the app's host setting (set in the pom). */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static StubServer server;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 100000));
    private static final AtomicInteger NOTICES = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    static {
        try {
            try {
                server = StubServer.start(java.net.URI.create(System.getProperty("apartment.webhost")).getPort());
            } catch (java.net.BindException e) {
                // a test class in a sandbox of its own (another graphics mode) loads JobTest again: its server takes
                // a free port, and the host setting follows the running class's server (host)
                server = StubServer.start(0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host setting points at this class's server (see the static block). */
    @BeforeClass
    public static void host() {
        System.setProperty("apartment.webhost", server.getBaseUrl());
    }

    /**
     * Each test starts as a fresh install would: nobody logged in (the app's logout reset) and empty preferences
     * (the app's preference singleton keeps the first test's SharedPreferences past Robolectric's per-test reset).
     */
    @Before
    public void loggedOut() {
        GlobalData.getInstance().clearAllData();
        CustomApplication.getInstance().getPf().getSpf().edit().clear().commit();
    }

    /**
     * ButterKnife's click listeners ignore clicks until a runnable they post has run; a test that ends before the
     * main looper runs it (Robolectric drops it with the looper) would leave every later ButterKnife click ignored.
     */
    @Before
    public void butterKnifeClicksEnabled() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Replies still on their way when a test ends reach this test's screens, not the next test's. */
    @After
    public void repliesSettled() throws Exception {
        final ThreadPoolExecutor pool =
                (ThreadPoolExecutor) TDHttpClientHelper.getInstance().getHttpClient().getThreadPool();
        await(() -> pool.getActiveCount() == 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A member registered on the server with this password; role 1 boss, 2 renter, 0 none yet. */
    protected static Store.Member member(String phone, String pwd, int role) {
        synchronized (server.store) {
            Store.Member m = server.store.newMember(phone);
            m.password = Store.md5(pwd);
            m.memberNickName = "测试" + phone.substring(7);
            if (role == 1) server.store.newBo(m);
            if (role == 2) server.store.newRenter(m);
            return m;
        }
    }

    /** A boss whose real name the server has approved (boStatus 30, boValidateStatus 1). */
    protected static Store.Member verifiedBoss(String phone, String pwd) {
        Store.Member m = member(phone, pwd, 1);
        synchronized (server.store) {
            m.bo.boStatus = 30;
            m.bo.boValidateStatus = 1;
            m.bo.boTrueName = m.memberNickName;
        }
        return m;
    }

    /** An open apartment (status 30) of the boss with rooms of these numbers: rent 1000, deposit 1000, electricity
     *  1.5, water 4, other charges 20. */
    protected static Store.Community apartment(Store.Member boss, String name, int... roomNums) {
        synchronized (server.store) {
            Store.Community c = server.store.newCommunity(boss, name);
            c.communityStatus = 30;
            c.communityCity = "中山市";
            c.communityAddress = "中山市石岐区" + name;
            c.communityElectricUnitPrice = "1.5";
            c.communityWaterUnitPrice = "4";
            c.communityOtherChargePrice = "20";
            for (int num : roomNums) {
                Store.House h = server.store.newHouse(c, num);
                h.houseMonthRent = h.houseRequestRentDeposit = "1000";
                h.houseElectricUnitPrice = "1.5";
                h.houseWaterUnitPrice = "4";
                h.houseOtherChargePrice = "20";
            }
            return c;
        }
    }

    /** A lease on the room from 30 days ago for a year, with the member as its main renter. */
    protected static Store.RentRecord lease(Store.House h, Store.Member renter) {
        synchronized (server.store) {
            long now = Store.now();
            Store.RentRecord r = server.store.newRentRecord(h, now - 30 * 86400L, now + 335 * 86400L);
            server.store.addRenter(r, renter, 1);
            return r;
        }
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        return String.format("138%08d", PHONES.incrementAndGet());
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that {@code from} started last, as the system would. */
    protected static Activity follow(Activity from) throws Exception {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        return started(next);
    }

    /** Starts the activity of an intent the app started, as the system would. */
    protected static Activity started(Intent next) throws Exception {
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /**
     * A push notice of this command (rdata: the server's data as JSON text) as the push service delivers it, then
     * opened by the user; returns the intent of the screen the app starts for it.
     */
    protected static Intent notice(String rcommand, String rdata) {
        Bundle push = new Bundle();
        push.putString(JPushInterface.EXTRA_EXTRA, "{\"rmsgid\":\"" + NOTICES.incrementAndGet() + "\",\"rcommand\":\""
                + rcommand + "\",\"rdata\":" + rdata + "}");
        TDWebNoticeReceiver receiver = new TDWebNoticeReceiver();
        Application app = RuntimeEnvironment.getApplication();
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtras(push));
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtras(push));
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the notice " + rcommand + " opened no screen", next);
        return next;
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The server's answer to a request made with this token. */
    protected static String post(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("key=" + token).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    protected static Intent awaitStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return (next[0] = Shadows.shadowOf(from).peekNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    protected static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /** Logs in from the login screen with the member's phone and password; returns the home screen it opens. */
    protected static Activity loggedIn(String phone, String pwd) throws Exception {
        LoginActivity a = start(LoginActivity.class, new Intent());
        type(a, R.id.phone, phone);
        type(a, R.id.pwd, pwd);
        click(a, R.id.login);
        awaitStarted(a);
        return follow(a);
    }

    /** Taps the home screen's tile of this title. */
    protected static void tile(Activity main, String title) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.main_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (title.contentEquals(((TextView) item.findViewById(R.id.title)).getText())) {
                item.findViewById(R.id.click).performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** The view under v that shows exactly this text, or null. */
    protected static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
