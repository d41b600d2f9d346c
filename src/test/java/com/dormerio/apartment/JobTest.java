package com.dormerio.apartment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.mvc.global.controller.CustomApplication;
import com.dormerio.stubserver.Store;
import com.dormerio.stubserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Base of the job tests: one stand-in server for the run, on the loopback port of the app's host setting (set in the pom). */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static StubServer server;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    static {
        try {
            server = StubServer.start(java.net.URI.create(System.getProperty("apartment.webhost")).getPort());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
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
}
