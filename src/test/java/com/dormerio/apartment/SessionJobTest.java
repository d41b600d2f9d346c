/*
 * Drives a logged-in member or agent through logout, and drives a member whose session the stub
 * server has ended, checking what the app shows and sends. Logout is checked end to end by
 * loggedOut. It checks that LoginActivity is started, the main screen is finishing and a toast is
 * shown. It checks that the old token is refused by the server and that CoreService is sent
 * INTENT_LOGOUT. The last two tests end or block the session on the server side only, then tap a
 * tile so the app's next request meets the refusal and must send the user back to login with
 * auto-login off.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dormerio.apartment.activitys.agent.AgentMainActivity;
import com.dormerio.apartment.activitys.login.LoginActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.services.CoreService;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Log out; forced re-login when the server refuses the session on an mvc request. */
public class SessionJobTest extends JobTest {
    private static final String PWD = "abc123";

    /** Waits for the logout reply and the app's 0.5 s pause after it; returns the command sent to CoreService. */
    private static Intent loggedOut(final Activity main, String token) throws Exception {
        // Each poll advances the main looper 100 ms so the delayed navigation can fire; peek
        // leaves the intent queued for the assertion below, which consumes it.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(ShadowToast.showedToast("安全退出"));
        // The old token must now be refused with rcode 300211, showing the logout reached the
        // server and not just local state.
        assertTrue(post("/member/getMemberBaseInfo", token).contains("\"rcode\":300211"));
        // Service starts are queued on the shadow activity separately from activity starts, so
        // this reads the logout command independently of the LoginActivity intent above.
        Intent command = shadowOf(main).getNextStartedService();
        assertEquals(CoreService.INTENT_LOGOUT, command.getAction());
        return command;
    }

    @Test public void logoutEndsSessionAndClearsPushAlias() throws Exception {
        String phone = newPhone();
        member(phone, PWD, 2);
        Activity main = loggedIn(phone, PWD);
        assertTrue(main instanceof Main2Activity);
        String token = WebProxy.getToken();
        tile(main, "退出登录");
        Intent command = loggedOut(main, token);
        // Robolectric only records service starts, so the recorded intent is replayed into a built
        // CoreService to run the logout command.
        Robolectric.buildService(CoreService.class, command).create().startCommand(0, 1);
        // The JPush stub answers setAlias by posting to the main looper, so idling lets that
        // callback run and write its log line.
        shadowOf(Looper.getMainLooper()).idle();
        boolean reset = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CoreService")) {
            // Matches the fixed ending of the log message exactly, spelling included, so rewording
            // that log line fails this test.
            reset |= item.msg.endsWith("alais! so it can't receive the jpush message. and the result code = 0");
        }
        assertTrue(reset);
    }

    @Test public void agentLogsOutFromPersonalCentre() throws Exception {
        String phone = newPhone();
        // The agent is stored with the md5 of PWD, while loggedIn below is given PWD itself.
        server.addAgent(phone, Store.md5(PWD));
        Activity main = loggedIn(phone, PWD);
        assertTrue(main instanceof AgentMainActivity);
        String token = WebProxy.getToken();
        // The agent's quit button sits in the personal centre reached from the bar's centre item;
        // it leads to the same logout path, so loggedOut's checks apply unchanged.
        click(main, R.id.bar_center);
        click(main, R.id.agent_quit_login);
        loggedOut(main, token);
    }

    @Test public void mvcRequestWithEndedSessionGoesBackToLogin() throws Exception {
        String phone = newPhone();
        member(phone, PWD, 2);
        Activity main = loggedIn(phone, PWD);
        // Auto-login is on after a normal login; the forced re-login must switch it off.
        assertTrue(CommonUtils.isAutoLogin());
        // Ends the session on the server only, so the app still holds the now-dead token when the
        // broadband tile makes its request.
        post("/member/logout", WebProxy.getToken());
        tile(main, "宽带");
        assertEquals(LoginActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        awaitToast("登录已过期，请重新登录");
        assertFalse(CommonUtils.isAutoLogin());
    }

    @Test public void disabledAccountIsToldAndGoesBackToLogin() throws Exception {
        String phone = newPhone();
        Store.Member m = member(phone, PWD, 2);
        Activity main = loggedIn(phone, PWD);
        // Disables the member under the store's lock after login has succeeded, so only the next
        // request meets the disabled account.
        synchronized (server.store) {
            m.isDisable = 1;
        }
        tile(main, "宽带");
        assertEquals(LoginActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        assertFalse(CommonUtils.isAutoLogin());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(withText(dialog.getWindow().getDecorView(), "您的账号已被禁用，请联系客服"));
        // Tapping 确定 must dismiss the dialog.
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
        assertFalse(dialog.isShowing());
    }
}
