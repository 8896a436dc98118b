/*
 * Exercises the settings page, reached by logging in as courier01 and tapping the drawer's
 * settings item on the launched home screen. It also covers the return to LoginActivity once the
 * server has dropped the session. Tests read the stored session id and server address from
 * SettingsManager. They ask the server directly through session() whether a session still lives,
 * so logout and an address change are checked on both sides. The address test swaps in a
 * SecurityManager for its duration, so the app's System.exit is recorded instead of ending the
 * test JVM.
 */
package com.garneno.logistics.qsy;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page (drawer 设置) and the way back to login when the session is gone. */
public class SettingsTest extends QsyTestBase {

    /**
     * Set by openSettings; each test that reads it calls openSettings first.
     */
    private Activity home;

    private void openSettings() throws Exception {
        loginAs("courier01", "123456");
        home = Screens.launch(Screens.launcher());
        home.findViewById(R.id.item_setting).performClick();
        // Runs the work posted by the drawer click, so the settings views can be found through
        // home afterwards.
        ShadowLooper.idleMainLooper();
    }

    /** The session's state on the server: 0 while it lives, 931002 once it is gone. */
    private int session(String sid) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("sessionId", sid);
        // Returns respCode from the responseHeader of the v5/smsIndex reply for that session id.
        return post("v5/smsIndex", req).getAsJsonObject("responseHeader").get("respCode").getAsInt();
    }

    @Test
    public void callsTheServiceNumber() throws Exception {
        openSettings();
        home.findViewById(R.id.to_contact_us).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills the dialer with the number; the call itself is left to the user.
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void logsOut() throws Exception {
        openSettings();
        // Saved before logout so the server can be asked about this session once the app has
        // forgotten it.
        String sid = SettingsManager.sid();
        home.findViewById(R.id.logout).performClick();
        waitFor("logged out", () -> "退出登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // After logout the app keeps an empty string as sid, the server reports 931002, home
        // finishes and LoginActivity is the next screen.
        assertEquals("", SettingsManager.sid());
        assertEquals(931002, session(sid));
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), Screens.nextScreen().getComponent().getClassName());
    }

    @Test
    public void newServerAddressIsKeptAndTheAppRestarts() throws Exception {
        openSettings();
        String sid = SettingsManager.sid();
        EditText address = (EditText) home.findViewById(R.id.et_change_ip);
        assertEquals(baseUrl(), address.getText().toString());
        address.setText("http://qsy-backup.example/");
        SecurityManager before = System.getSecurityManager();
        final int[] exit = {-1};
        // checkPermission allows everything, including restoring the old manager in finally;
        // checkExit records the status and throws, so System.exit does not end the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.findViewById(R.id.tv_sure_change).performClick();
            // The SecurityException may surface on the clicking thread, caught below, or on
            // another thread, which waitFor covers by watching exit[0].
            waitFor("the exit", () -> exit[0] >= 0);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // The app exits with status 0 after storing the new address, and the old session is ended
        // on the server.
        assertEquals(0, exit[0]);
        assertEquals("http://qsy-backup.example/", SettingsManager.Url());
        assertEquals(931002, session(sid));
    }

    @Test
    public void deadSessionBringsLoginBack() throws Exception {
        loginAs("courier01", "123456");
        // Ends the session on the server behind the app's back, so the app still holds a sid it
        // believes valid.
        post("loginout", new JsonObject());
        Screens.launch(Screens.launcher());
        // Launching the app makes it find out the session is gone and clear sid, after which the
        // next screen is LoginActivity.
        waitFor("the session dropped", () -> SettingsManager.sid().isEmpty());
        assertTrue(Screens.launch(Screens.nextScreen()) instanceof LoginActivity);
    }
}
