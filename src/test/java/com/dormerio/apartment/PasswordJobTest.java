/*
 * Drives the login and settings screens through Robolectric against the shared test server. It
 * covers four flows: password recovery by SMS code, a virtual member's first SMS login that must
 * set a name and password, changing the password from the settings screen, and opening the user
 * agreement. Each test makes its own phone number with newPhone and reads SMS codes back from the
 * server with lastSmsCode. Store fields are changed or read only while holding server.store's
 * lock. Password flows first submit a mismatched or wrong value and check the error toast, then
 * correct it and prove the new password by logging in again.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormerio.apartment.activitys.login.LoginActivity;
import com.dormerio.apartment.activitys.login.VirtualUserModifyPassowrdActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.stubserver.Store;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** Find password by SMS, virtual member's first login, change password, user agreement. */
public class PasswordJobTest extends JobTest {

    /**
     * Registers a member under a new phone with password abc123 and type 2, the password the tests
     * below log in with, and returns the phone.
     */
    private static String renter() {
        String phone = newPhone();
        member(phone, "abc123", 2);
        return phone;
    }

    /**
     * Returns the Intent of the activity that login starts, so callers can check where login leads
     * (Main2Activity on success) without opening that screen.
     */
    private static Intent login(Activity a, String phone, String pwd) throws Exception {
        type(a, R.id.phone, phone);
        type(a, R.id.pwd, pwd);
        click(a, R.id.login);
        return awaitStarted(a);
    }

    private static void assertLogsIn(String phone, String pwd) throws Exception {
        // A new LoginActivity is started, so the check does not depend on the screen state left by
        // the flow under test.
        Intent next = login(start(LoginActivity.class, new Intent()), phone, pwd);
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Each follow relies on the step before it having started an activity: login starts the home
     * screen, and the "更多设置" tap starts the settings screen that is returned.
     */
    private static Activity moreSetting(String phone, String pwd) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login(login, phone, pwd);
        Activity home = follow(login);
        clickText(home.getWindow().getDecorView(), "更多设置");
        return follow(home);
    }

    /**
     * Depth-first search for a TextView whose text equals text; the match is clicked through its
     * nearest ancestor with a click listener, because the label itself may not take clicks.
     * Returns true once a click was made, which stops the search in the callers up the tree, and
     * false if no view matches.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The code request must start the next screen before the toast check. On the reset screen, the
     * pair new456/new465 differs and raises the mismatch toast; once corrected, the success toast
     * shows and new456 logs in.
     */
    @Test public void findPasswordBySms() throws Exception {
        String phone = renter();
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.find_password);
        Activity find = follow(login);
        type(find, R.id.find_password_phone, phone);
        click(find, R.id.btn_get_code);
        awaitStarted(find);
        assertTrue(ShadowToast.showedToast("验证码已发送"));
        Activity next = follow(find);
        type(next, R.id.find_pwd_next_sms_code, server.lastSmsCode(phone));
        type(next, R.id.find_password_reset_first, "new456");
        type(next, R.id.find_password_reset_second, "new465");
        click(next, R.id.btn);
        awaitToast("两次输入密码不一致");
        type(next, R.id.find_password_reset_second, "new456");
        click(next, R.id.btn);
        awaitStarted(next);
        assertTrue(ShadowToast.showedToast("修改密码成功"));
        // The screen that follows the reset has the phone and pwd fields, and login with the new
        // password must lead to Main2Activity.
        assertEquals(Main2Activity.class.getName(), login(follow(next), phone, "new456").getComponent().getClassName());
    }

    @Test public void virtualMemberSetsNameAndPassword() throws Exception {
        String phone = newPhone();
        Store.Member m = member(phone, "abc123", 2);
        // The member is made virtual with no password under the store lock, before the app first
        // asks the server about it.
        synchronized (server.store) {
            m.memberIsVirtual = 1;
            m.password = null;
        }
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Switches the login screen to the SMS mode whose get_sms_code and login_sms_code fields
        // are used below; this member has no password to type.
        click(login, R.id.switch_phone);
        type(login, R.id.phone, phone);
        click(login, R.id.get_sms_code);
        awaitToast(login.getString(R.string.login_already_send_sms_code));
        type(login, R.id.login_sms_code, server.lastSmsCode(phone));
        click(login, R.id.login);
        Intent next = awaitStarted(login);
        // A virtual member's login leads to the modify screen instead of Main2Activity, with the
        // phone passed as the phone_number extra.
        assertEquals(VirtualUserModifyPassowrdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone_number"));
        Activity modify = follow(login);
        type(modify, R.id.name, "王小明");
        type(modify, R.id.password, "pwd789");
        type(modify, R.id.password_repeat, "pwd798");
        click(modify, R.id.confirm);
        awaitToast("两次输入密码不一致");
        type(modify, R.id.password_repeat, "pwd789");
        click(modify, R.id.confirm);
        // On success the modify screen closes itself rather than starting another screen, so the
        // test waits for isFinishing.
        await(modify::isFinishing);
        assertTrue(ShadowToast.showedToast("修改密码成功"));
        synchronized (server.store) {
            assertEquals("王小明", server.store.byPhone(phone).memberNickName);
        }
        assertLogsIn(phone, "pwd789");
    }

    @Test public void changePassword() throws Exception {
        String phone = renter();
        Activity more = moreSetting(phone, "abc123");
        click(more, R.id.modify_password);
        final Activity modify = follow(more);
        click(modify, R.id.modify_password_btn_sms);
        awaitToast("发送验证码成功");
        type(modify, R.id.modify_password_sms_code, server.lastSmsCode(phone));
        // A valid SMS code with the wrong old password abc999 is refused, which shows the failure
        // toast; the retry below changes only the old password.
        type(modify, R.id.modify_password_old_pwd, "abc999");
        type(modify, R.id.modify_password_new_pwd, "new456");
        type(modify, R.id.modify_password_repeat_new_pwd, "new456");
        click(modify, R.id.btn);
        awaitToast("修改密码失败");
        type(modify, R.id.modify_password_old_pwd, "abc123");
        click(modify, R.id.btn);
        // Each poll runs 500 ms of main-looper time, so messages the screen posts with a delay are
        // run between checks of isFinishing.
        await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return modify.isFinishing();
        });
        assertTrue(ShadowToast.showedToast("修改密码成功"));
        // The locally saved password must follow the change as well as the server.
        assertEquals("new456", CommonUtils.getPwd());
        assertLogsIn(phone, "new456");
    }

    @Test public void readUserAgreement() throws Exception {
        Activity more = moreSetting(renter(), "abc123");
        click(more, R.id.user_deal);
        Activity browser = follow(more);
        // The browser screen gets its title as the activity_title extra and loads this URL into
        // its WebView. Robolectric's WebView only records the URL, so the test fetches the page
        // itself to check the 200 status and the HTML title.
        String url = server.getBaseUrl() + "/misc/protocol";
        assertEquals("用户协议", browser.getIntent().getStringExtra("activity_title"));
        assertEquals(url, Shadows.shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            // The \A delimiter makes Scanner return the whole body as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>用户协议</title>"));
        }
    }
}
