/*
 * Robolectric tests of the login screen. Before each test the launcher intent is launched and must
 * land on LoginActivity, so every test starts logged out. Helpers then type into fields and tap
 * buttons by view id. Success is read from SettingsManager's stored session id and role, the
 * screen finishing, and MainActivity being the next screen. Refusals are read from toasts, an
 * empty session id and the send button's text. SMS-code login reads the code the test server
 * stored for the phone instead of receiving an SMS.
 */
package com.garneno.logistics.qsy;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.LoginActivity;
import com.garneno.logistics.qsy.utils.RedirectUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, reached from the launcher while logged out. */
public class LoginTest extends QsyTestBase {

    /**
     * The screen being driven; openApp sets it before each test, and
     * countdownLeftAndResumedRunsOnce replaces it with its own instance so the helpers act on that
     * one.
     */
    private Activity login;

    @Before
    public void openApp() throws Exception {
        login = Screens.launch(Screens.launcher());
        assertTrue(login instanceof LoginActivity);
    }

    /**
     * The id must name an EditText, or the cast throws ClassCastException.
     */
    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    /**
     * Needs an 11-digit phone, since the screen sends nothing otherwise (see
     * emptyOrShortPhoneSendsNothing) and the wait would never end; the returned code is the one
     * the server stored for that phone.
     */
    private String askForCode(String phone) throws Exception {
        type(R.id.phone, phone);
        click(R.id.btn_send_verify_code);
        waitFor("the SMS code", () -> server.getSmsCode(phone) != null);
        return server.getSmsCode(phone);
    }

    /**
     * Waits for a non-empty session id first, because the login reply arrives asynchronously; the
     * role is 1 after the SMS login of 13800000003 and 0 after the password login of disp01.
     */
    private void assertLandsOnHome(int role) throws Exception {
        waitFor("the session", () -> !SettingsManager.sid().isEmpty());
        assertEquals(role, SettingsManager.getRole());
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), Screens.nextScreen().getComponent().getClassName());
    }

    @Test
    public void logsInBySmsCode() throws Exception {
        String code = askForCode("13800000003");
        // Waits until the send button shows the countdown, ending in 秒, before the code is
        // submitted.
        waitFor("the resend countdown", () -> ((TextView) login.findViewById(R.id.btn_send_verify_code)).getText().toString().endsWith("秒"));
        type(R.id.verify_code, code);
        click(R.id.submit);
        assertLandsOnHome(1);
    }

    @Test
    public void countdownLeftAndResumedRunsOnce() throws Exception {
        // Built through its own controller rather than the launcher, so the test can pause and
        // resume it.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        login = screen.get();
        TextView send = (TextView) login.findViewById(R.id.btn_send_verify_code);
        askForCode("13800000003");
        waitFor("the resend countdown", () -> send.getText().toString().endsWith("秒"));
        // These 900 ms plus the 59100 ms below make 60000 ms of main-looper time after the
        // countdown showed, after which the button must read 发送验证码 again; the pause and resume
        // fall inside that span.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        screen.pause().resume();
        ShadowLooper.idleMainLooper(59100, TimeUnit.MILLISECONDS);
        assertEquals("发送验证码", send.getText().toString());
        click(R.id.btn_send_verify_code);
        waitFor("the new countdown", () -> send.getText().toString().endsWith("秒"));
        String counting = send.getText().toString();
        // A single timer changes the text at most once a second, so 950 ms later it must be
        // unchanged; an extra timer started by the resume would change it in between.
        ShadowLooper.idleMainLooper(950, TimeUnit.MILLISECONDS);
        assertEquals(counting, send.getText().toString());
    }

    @Test
    public void logsInByPassword() throws Exception {
        click(R.id.rb_normal_login);
        // Runs pending main-looper work so the switch to password mode has taken effect before the
        // fields are filled.
        ShadowLooper.idleMainLooper();
        type(R.id.phone, "disp01");
        type(R.id.password, "123456");
        click(R.id.submit);
        assertLandsOnHome(0);
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        String code = askForCode("13800000002");
        // Picks a code that cannot match: 000000, unless the server's code is 000000, in which
        // case 111111.
        type(R.id.verify_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.submit);
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No session was stored, and the screen stays open.
        assertEquals("", SettingsManager.sid());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyOrShortPhoneSendsNothing() throws Exception {
        // The phone field is still empty here; the second try has 7 digits, and submit then gives
        // the same length message.
        click(R.id.btn_send_verify_code);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        type(R.id.phone, "1380000");
        click(R.id.btn_send_verify_code);
        assertEquals("请填写正确的手机号码,手机号码为11位数字", ShadowToast.getTextOfLatestToast());
        click(R.id.submit);
        assertEquals("请填写正确的手机号码,手机号码为11位数字", ShadowToast.getTextOfLatestToast());
        // The button still reads 发送验证码, so no countdown started.
        assertEquals("发送验证码", ((TextView) login.findViewById(R.id.btn_send_verify_code)).getText().toString());
    }

    @Test
    public void homeOpenedLoggedOutAsksForNothing() {
        // Only create() is run; without a session the home screen finishes at once and requests no
        // runtime permission.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void failedSilentLoginSaysWhy() throws Exception {
        // The @Before login screen is already open; the redirect starts a second one, which is
        // taken from the next started intent and launched.
        RedirectUtils.redirectToLogin();
        Activity again = Screens.launch(Screens.nextScreen());
        assertTrue(again instanceof LoginActivity);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
