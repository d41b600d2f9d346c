/*
 * Drives the app from its launcher entry through the splash screen and checks where it routes
 * next. It covers the guide banner shown on the first launch only, the timed hop to login on later
 * launches, and auto-login with saved credentials. Saved auto-login lands on the main,
 * role-choice, agent or login screen depending on what the server store holds for the phone. Each
 * test seeds the store under its lock before launching, then reads the class of the activity the
 * splash starts, through the JobTest helpers.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormerio.apartment.activitys.SplashActivity;
import com.dormerio.apartment.activitys.agent.AgentMainActivity;
import com.dormerio.apartment.activitys.auth.AuthRoleChooseActivity;
import com.dormerio.apartment.activitys.login.LoginActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.stubserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Launch, first-run guide, auto-login and routing by role. */
public class LaunchJobTest extends JobTest {
    /**
     * Password used both to seed the server's members and as the saved or typed login password, so
     * the two always match unless a test passes another.
     */
    private static final String PWD = "abc123";

    /**
     * Resolves the launcher intent as the system would and asserts it points at SplashActivity
     * before starting it, so a change to the manifest's launcher entry fails here and not in a
     * later routing assertion.
     */
    private static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return start(SplashActivity.class, intent);
    }

    /**
     * Marks the current version as seen, stores phone and password and switches auto-login on, in
     * that order, then launches as a returning user would.
     */
    private static Activity launchSaved(String phone, String pwd) {
        CommonUtils.saveVersionCode();
        CommonUtils.saveLogin(phone, pwd);
        CommonUtils.setAutoLogin();
        return launch();
    }

    /**
     * Waits through awaitStarted until `from` has started another activity and returns that
     * activity's class name.
     */
    private static String next(Activity from) throws Exception {
        return awaitStarted(from).getComponent().getClassName();
    }

    /**
     * The first launch shows the banner and waits for the start tap; the second launch hides it
     * and routes on a timer.
     */
    @Test public void guideOncePerVersionThenLoginAfterDelay() throws Exception {
        Activity first = launch();
        assertEquals(View.VISIBLE, first.findViewById(R.id.banner).getVisibility());
        click(first, R.id.start);
        assertEquals(LoginActivity.class.getName(), next(first));
        // Consumes the start just recorded so the first splash's queue is left empty.
        shadowOf(first).getNextStartedActivity();

        Activity again = launch();
        assertEquals(View.GONE, again.findViewById(R.id.banner).getVisibility());
        // After one second of looper time nothing has started yet, and after a second one login
        // has, so the splash delay lies above one second and at most two.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(again).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), next(again));
        assertTrue(again.isFinishing());
    }

    /**
     * A member seeded with role argument 1, validated, with one bank card; after auto-login the
     * card number and account name are cached per phone in CommonUtils, and the main screen's user
     * label starts with 屋主.
     */
    @Test public void savedValidatedBossKeepsBankAccountAndOpensMain() throws Exception {
        String phone = newPhone();
        Store.Member m = member(phone, PWD, 1);
        synchronized (server.store) {
            m.bo.boValidateStatus = 1;
            Store.BoBank card = new Store.BoBank();
            card.bankName = "招商银行";
            card.bankNum = "6225880112345678";
            card.bankAccountName = "王屋主";
            card.bankStatus = 1;
            m.bo.boBank.add(card);
        }
        Activity splash = launchSaved(phone, PWD);
        assertEquals(Main2Activity.class.getName(), next(splash));
        assertEquals("6225880112345678", CommonUtils.getBankCardNumber(phone));
        assertEquals("王屋主", CommonUtils.getBankAccountName(phone));
        Activity main = follow(splash);
        assertTrue(((TextView) main.findViewById(R.id.main_user)).getText().toString().startsWith("屋主"));
    }

    /**
     * With role argument 0 the splash sends the user to role choice and finishes itself; tapping
     * R.id.dog and confirming the dialog creates a renter record on the server and opens the main
     * screen labelled 租客.
     */
    @Test public void savedLoginWithoutRoleChoosesRenterAndOpensMain() throws Exception {
        String phone = newPhone();
        member(phone, PWD, 0);
        Activity splash = launchSaved(phone, PWD);
        assertEquals(AuthRoleChooseActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        Activity choose = follow(splash);
        click(choose, R.id.dog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals(Main2Activity.class.getName(), next(choose));
        synchronized (server.store) {
            assertNotNull(server.store.byPhone(phone).renter);
        }
        Activity main = follow(choose);
        assertTrue(((TextView) main.findViewById(R.id.main_user)).getText().toString().startsWith("租客"));
    }

    /**
     * Agents are added directly with the MD5 of the password, which is the form addAgent is given
     * here; the saved plain password still logs in and routes to AgentMainActivity.
     */
    @Test public void savedAgentOpensAgentMain() throws Exception {
        String phone = newPhone();
        server.addAgent(phone, Store.md5(PWD));
        assertEquals(AgentMainActivity.class.getName(), next(launchSaved(phone, PWD)));
    }

    /**
     * An empty saved password sends the splash to the login screen even though auto-login is
     * switched on.
     */
    @Test public void savedLoginWithoutPasswordGoesToLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), next(launchSaved(newPhone(), "")));
    }
}
