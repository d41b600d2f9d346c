package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerio.apartment.activitys.auth.AuthCommitFailActivity;
import com.dormerio.apartment.activitys.auth.AuthResultActivity;
import com.dormerio.apartment.activitys.auth.AuthRoleChooseActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.activitys.personal.BankAuthActivity;
import com.dormerio.apartment.activitys.personal.RealNameInfoActivity;
import com.dormerio.stubserver.Store;
import com.gardanex.face.FaceApi;
import com.gardanex.ocrapi.TextOcrApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Real-name verification of a renter and a boss (the ID card read by the recognition stand-in), the
 * result screen after a rejection, my real-name info, a bank card's verification and its info; the OCR client's
 * other calls. Pictures are real (native graphics): the camera is a device, so the file the capture intent names
 * is drawn here, in WenQuanYi Micro Hei.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthJobTest extends JobTest {
    private static final String PWD = "abc123";
    private static final String KEY = "YOUR_GARDANEX_APP_KEY";

    /** Draws text lines in WenQuanYi Micro Hei at `px` on white and writes a JPEG to path. */
    private static void draw(String path, int px, String... lines) throws Exception {
        BufferedImage img = new BufferedImage(px * 28, px * 18, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/wqy/wqy-microhei.ttc"))
                .deriveFont((float) px));
        g.setColor(Color.BLACK);
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], px, px * 2 + i * px * 2);
        new File(path).getParentFile().mkdirs();
        ImageIO.write(img, "jpg", new File(path));
    }

    /**
     * Taps a photo button; the camera writes the file the capture intent names and answers RESULT_OK. Photos are drawn
     * at 144 px: the app keeps them at a quarter, so the recognition service sees 36 px text.
     */
    private static void shoot(Activity a, int button, String... lines) throws Exception {
        // the starts recorded before this tap are done with
        while (shadowOf(a).getNextStartedActivityForResult() != null || shadowOf(a).getNextStartedActivity() != null) ;
        tap(a, button);
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();  // the same start, as follow() would see it
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        draw(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 144, lines);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /**
     * Taps a view bound by ButterKnife, whose click guard lets the next click through only once the main looper has
     * run what the tap posted.
     */
    private static void tap(Activity a, int id) {
        click(a, id);
        ShadowLooper.idleMainLooper();
    }

    private static String[] card(String name, String id) {
        return new String[]{"姓名 " + name, "性别 女 民族 汉", "出生 1990年3月7日", "住址 广东省中山市石岐区莲塘路8号",
                "公民身份号码 " + id};
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The 实名认证 tile's screen, camera and storage allowed as the user would. */
    private static Activity authTile(Activity main) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tile(main, "实名认证");
        return follow(main);
    }

    /** From the home screen's 实名认证 tile through the ID card, hand-held photo, the name as the user corrects it and
     *  commit, to the result screen. */
    private static Activity verify(Activity main, String name, String id, String typedName) throws Exception {
        Activity auth = authTile(main);
        shoot(auth, R.id.btn_front, card(name, id));
        shoot(auth, R.id.btn_back, "签发机关 中山市公安局", "有效期限 2015.03.07-2035.03.07");
        tap(auth, R.id.next_step);
        awaitStarted(auth);
        Activity hand = follow(auth);
        shoot(hand, R.id.btn_hand_id_card, "手持身份证");
        tap(hand, R.id.next_step);
        Activity commit = follow(hand);
        assertEquals(name, text(commit, R.id.auth_name));
        assertEquals(id, text(commit, R.id.auth_id_card));
        type(commit, R.id.auth_name, typedName);
        tap(commit, R.id.btn_commmit);
        awaitStarted(commit);
        Activity result = follow(commit);
        assertTrue(result instanceof AuthResultActivity);
        assertEquals(View.VISIBLE, result.findViewById(R.id.wait_result).getVisibility());
        click(result, R.id.auth_button);
        assertEquals(Main2Activity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        return result;
    }

    @Test public void renterVerifiesRealName() throws Exception {
        String phone = newPhone();
        Store.Member m = member(phone, PWD, 2);
        verify(loggedIn(phone, PWD), "李秀英", "442000199003070026", "李秀英");
        synchronized (server.store) {
            assertEquals(10, m.renter.renterStatus);
            assertEquals("李秀英", m.renter.renterTrueName);
            assertEquals("442000199003070026", m.renter.renterIDCardNum);
            assertTrue(m.renter.renterFrontIDCardImgPath.startsWith(server.getBaseUrl()));
        }
    }

    @Test public void bossVerifiesRealName() throws Exception {
        String phone = newPhone();
        Store.Member m = member(phone, PWD, 1);
        verify(loggedIn(phone, PWD), "王建国", "442000198506120019", "王健国");
        synchronized (server.store) {
            assertEquals(10, m.bo.boStatus);
            assertEquals("王健国", m.bo.boTrueName);  // as corrected
            assertEquals("442000198506120019", m.bo.boIDCardNum);
        }
    }

    /** The harmless mistakes: going on before both photos, and a photo with no ID card on it. */
    @Test public void photoWithoutIdCardIsRefused() throws Exception {
        String phone = newPhone();
        member(phone, PWD, 2);
        Activity auth = authTile(loggedIn(phone, PWD));
        shoot(auth, R.id.btn_front);
        tap(auth, R.id.next_step);
        assertTrue(ShadowToast.showedToast("请先补齐图片"));
        shoot(auth, R.id.btn_back);
        tap(auth, R.id.next_step);
        assertEquals(AuthCommitFailActivity.class.getName(), awaitStarted(auth).getComponent().getClassName());
    }

    /** A rejection comes as a push notice: the result screen shows the reason and leads back to the role choice. */
    @Test public void rejectedRenterIsAskedToVerifyAgain() throws Exception {
        String phone = newPhone();
        Store.Member m = member(phone, PWD, 2);
        synchronized (server.store) {
            m.renter.renterStatus = 20;
            m.renter.renterAuditSuggestion = "身份证照片不清晰";
        }
        loggedIn(phone, PWD);
        Intent next = notice("renter_validate_fail", "{\"renterAuditSuggestion\":\"身份证照片不清晰\"}");
        assertEquals(AuthResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = start(AuthResultActivity.class, next);
        assertEquals(View.VISIBLE, result.findViewById(R.id.fail).getVisibility());
        assertEquals("身份证照片不清晰", text(result, R.id.fail_reason));
        click(result, R.id.auth_button);
        assertEquals(AuthRoleChooseActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A verified renter at the end of a broadband order (its status page shown as the order's confirm step shows it)
     * sees the real-name info.
     */
    @Test public void verifiedRenterSeesRealNameInfo() throws Exception {
        String phone = newPhone();
        Store.Member m = member(phone, PWD, 2);
        synchronized (server.store) {
            m.renter.renterStatus = 30;
            m.renter.renterValidateStatus = 1;
            m.renter.renterTrueName = "李秀英";
            m.renter.renterIDCardNum = "442000199003070026";
        }
        Activity info = authTile(loggedIn(phone, PWD));
        assertTrue(info instanceof RealNameInfoActivity);
        assertEquals("李秀英", text(info, R.id.realname_name));
        assertEquals("442000199003070026", text(info, R.id.realname_id));
    }

    /** A verified boss with no card: 待结算金额 → transfer → bank card verification, bank chosen from the list. */
    @Test public void bossVerifiesBankCard() throws Exception {
        String phone = newPhone();
        Store.Member m = verifiedBoss(phone, PWD);
        Activity main = loggedIn(phone, PWD);
        tile(main, "待结算金额");
        Activity money = follow(main);
        click(money, R.id.boss_money_transfer_to_bank);
        Activity bank = follow(money);
        assertTrue(bank instanceof BankAuthActivity);
        click(bank, R.id.bank_auth_select_bank);
        await(() -> {  // the list opens 0.5 s after the banks arrive
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(bank).peekNextStartedActivity() != null;
        });
        Intent choose = shadowOf(bank).peekNextStartedActivity();
        Activity chooser = follow(bank);
        ListView list = (ListView) chooser.findViewById(R.id.choose_list);
        list.performItemClick(null, 5, 0);  // 招商银行
        shadowOf(bank).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("招商银行", text(bank, R.id.bank_auth_bank_name));
        type(bank, R.id.bank_auth_card, "62258801");
        click(bank, R.id.btn);
        awaitToast("银行卡号格式错误");
        type(bank, R.id.bank_auth_card, "6225880112345678");
        click(bank, R.id.btn);
        awaitToast("银行卡认证信息提交成功");
        assertTrue(bank.isFinishing());
        synchronized (server.store) {
            Store.BoBank card = m.bo.boBank.get(0);
            assertEquals("招商银行", card.bankName);
            assertEquals("6225880112345678", card.bankNum);
            assertEquals(m.bo.boTrueName, card.bankAccountName);
            assertEquals(2, card.bankStatus);
        }
    }

    @Test public void bossSeesBankCard() throws Exception {
        String phone = newPhone();
        Store.Member m = verifiedBoss(phone, PWD);
        synchronized (server.store) {
            Store.BoBank card = new Store.BoBank();
            card.bankName = "建设银行";
            card.bankNum = "6217000123456789";
            card.bankAccountName = m.bo.boTrueName;
            card.bankStatus = 1;
            m.bo.boBank.add(card);
        }
        Activity main = loggedIn(phone, PWD);
        tile(main, "银行卡信息");
        Activity info = follow(main);
        assertEquals(m.bo.boTrueName, text(info, R.id.bank_info_name));
        assertEquals("建设银行", text(info, R.id.bank_info_bank_name));
        assertEquals("6217000123456789", text(info, R.id.bank_info_card));
    }

    /** The OCR client's other calls: a text kind is read by the stand-in; the face service answers 3330, no result. */
    @Test public void ocrClientReadsTextAndRefusesFace() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "text.jpg");
        draw(file.getPath(), 36, "本月水费 120 元", "请于 15 日前缴纳");
        JSONObject text = new JSONObject(TextOcrApi.recognizeTextFile("chns", file.getPath(), KEY, ""));
        assertEquals("0", text.getString("code"));
        assertEquals("本月水费 120 元\n请于 15 日前缴纳", text.getString("result"));
        JSONObject face = new JSONObject(FaceApi.estimateAgeBitmap(BitmapFactory.decodeFile(file.getPath()), KEY, ""));
        assertEquals("3330", face.getString("code"));
        assertTrue(!face.has("result"));
    }
}
