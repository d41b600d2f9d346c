/*
 * Drives the login and registration screens against the stub server, opening LoginActivity
 * directly rather than through the splash. Password login with the save box checked must store
 * auto-login, phone and password, and a virtual member is steered to code login. A malformed phone
 * is rejected on the screen; the SMS countdown, a wrong code and mismatched registration passwords
 * are checked too. Tests read the next started activity, the wrong_tips text or a toast, and
 * registration hands its result back to login by hand before login routes onward.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dormerio.apartment.activitys.auth.AuthRoleChooseActivity;
import com.dormerio.apartment.activitys.login.LoginActivity;
import com.dormerio.apartment.activitys.login.RegisterActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.stubserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Log in with password or SMS code, register. */
public class LoginJobTest extends JobTest {
    /**
     * The password both seeded on the server and typed on screen, so a login with it succeeds
     * unless the member is blocked from password login.
     */
    private static final String PWD = "abc123";

    /**
     * Starts the login screen with an empty intent, as if opened without the splash.
     */
    private static LoginActivity login() {
        return start(LoginActivity.class, new Intent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits through awaitStarted for `from` to start an activity and returns its class name.
     */
    private static String next(Activity from) throws Exception {
        return awaitStarted(from).getComponent().getClassName();
    }

    /**
     * Switches to code login, types the phone and requests a code; waiting for the toast makes
     * sure the server has issued a code lastSmsCode can read.
     */
    private static LoginActivity smsRequested(String phone) throws Exception {
        LoginActivity a = login();
        click(a, R.id.switch_phone);
        type(a, R.id.phone, phone);
        click(a, R.id.get_sms_code);
        awaitToast("验证码已发送");
        return a;
    }

    /**
     * Taps register and follows the started activity, which is expected to be RegisterActivity.
     */
    private static RegisterActivity register(LoginActivity a) throws Exception {
        click(a, R.id.register);
        return (RegisterActivity) follow(a);
    }

    @Test public void passwordLoginSavesAutoLoginAndOpensMain() throws Exception {
        String phone = newPhone();
        member(phone, PWD, 1);
        LoginActivity a = login();
        type(a, R.id.phone, phone);
        type(a, R.id.pwd, PWD);
        // Checking save_pwd before login is what makes the app store auto-login, phone and
        // password.
        click(a, R.id.save_pwd);
        click(a, R.id.login);
        assertEquals(Main2Activity.class.getName(), next(a));
        assertTrue(CommonUtils.isAutoLogin());
        assertEquals(phone, CommonUtils.getPhone());
        assertEquals(PWD, CommonUtils.getPwd());
    }

    /**
     * A member flagged virtual is refused password login even with the right password: the tips
     * ask for a code, the code field shows and the password field hides.
     */
    @Test public void virtualMemberIsSwitchedToSmsLogin() throws Exception {
        String phone = newPhone();
        Store.Member m = member(phone, PWD, 2);
        synchronized (server.store) {
            m.memberIsVirtual = 1;
        }
        final LoginActivity a = login();
        type(a, R.id.phone, phone);
        type(a, R.id.pwd, PWD);
        click(a, R.id.login);
        await(() -> "请用验证码登录".equals(text(a, R.id.wrong_tips)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_sms_code).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pwd).getVisibility());
    }

    @Test public void invalidPhoneIsRefused() {
        LoginActivity a = login();
        // Seven digits fail the phone format check on the screen; one idle of the main looper runs
        // the posted UI work before the tip is read.
        type(a, R.id.phone, "1380013");
        type(a, R.id.pwd, PWD);
        click(a, R.id.login);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号码格式不正确", text(a, R.id.wrong_tips));
        assertEquals(View.VISIBLE, a.findViewById(R.id.wrong_tips).getVisibility());
    }

    @Test public void smsCodeLoginCountsDownAndOpensMain() throws Exception {
        String phone = newPhone();
        member(phone, PWD, 2);
        LoginActivity a = smsRequested(phone);
        // The countdown starts at 90 and ticks once per second, so one second later it reads 89;
        // 100 more seconds take it past zero to 重新获取.
        assertEquals("90秒后再来", text(a, R.id.get_sms_code));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("89秒后再来", text(a, R.id.get_sms_code));
        type(a, R.id.login_sms_code, server.lastSmsCode(phone));
        click(a, R.id.login);
        assertEquals(Main2Activity.class.getName(), next(a));
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        assertEquals("重新获取", text(a, R.id.get_sms_code));
    }

    @Test public void wrongSmsCodeIsRefusedWithServerMessage() throws Exception {
        String phone = newPhone();
        member(phone, PWD, 2);
        LoginActivity a = smsRequested(phone);
        // Picks a code sure to differ from the issued one: 000000, or 111111 when 000000 was
        // issued.
        type(a, R.id.login_sms_code, "000000".equals(server.lastSmsCode(phone)) ? "111111" : "000000");
        click(a, R.id.login);
        awaitToast("验证码错误");
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test public void registerReturnsToLoginWhichLogsIn() throws Exception {
        String phone = newPhone();
        LoginActivity a = login();
        final Activity r = register(a);
        type(r, R.id.register_nickname, "小王");
        type(r, R.id.register_phone, phone);
        click(r, R.id.register_btn_sms);
        awaitToast("发送验证码成功");
        type(r, R.id.register_sms_code, server.lastSmsCode(phone));
        type(r, R.id.register_pwd, PWD);
        type(r, R.id.register_repeat_pwd, PWD);
        click(r, R.id.confirm);
        // Pumps the looper in 100 ms steps until the register screen finishes after its server
        // calls.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return r.isFinishing();
        });
        // Hands the register screen's result back to login as the system would, and login then
        // routes the new member to role choice.
        shadowOf(a).receiveResult(r.getIntent(), shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertEquals(AuthRoleChooseActivity.class.getName(), next(a));
        synchronized (server.store) {
            assertEquals("小王", server.store.byPhone(phone).memberNickName);
        }
    }

    /**
     * Mismatched passwords are refused on the screen before any server call, so no code was
     * requested and any code may be typed.
     */
    @Test public void registerRefusesDifferentRepeatedPassword() throws Exception {
        LoginActivity a = login();
        Activity r = register(a);
        type(r, R.id.register_nickname, "小王");
        type(r, R.id.register_phone, newPhone());
        type(r, R.id.register_sms_code, "123456");
        type(r, R.id.register_pwd, PWD);
        type(r, R.id.register_repeat_pwd, "abc124");
        click(r, R.id.confirm);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("两次输入密码不一致"));
    }
}
