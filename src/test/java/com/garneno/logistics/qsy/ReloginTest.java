/*
 * Checks how a request recovers when the server no longer knows the app's session. The helper logs
 * in through AccountManager and opens settings. It then overwrites the stored password, resets the
 * server so the session is forgotten, and clicks the version row so a request meets the expired
 * session. With the right stored password, the request succeeds under a new session the server
 * accepts. With a wrong one, the session is cleared and LoginActivity is started.
 */
package com.garneno.logistics.qsy;

import android.app.Activity;
import android.content.Intent;

import com.garneno.logistics.qsy.manager.AccountManager;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A task that meets an expired session logs in again by itself (AuthenticateAsyncTask). */
public class ReloginTest extends QsyTestBase {

    /**
     * The session id from before the reset, compared with the one after renewal.
     */
    private String oldSid;

    /** Signed in by the form login, which keeps the mobile and password; then the server forgets the session. */
    private Activity settingsWithExpiredSession(String storedPassword) throws Exception {
        assertTrue(AccountManager.getInstance().login("13800000001", "123456").ok());
        oldSid = SettingsManager.sid();
        Activity activity = Screens.launch(Screens.launcher());
        activity.findViewById(R.id.item_setting).performClick();
        ShadowLooper.idleMainLooper();
        // Set after the login, which stores its own password. The value written here decides which
        // of the two outcomes the test sees.
        SettingsManager.setPassword(storedPassword);
        // The reset comes after the settings screen is open, so only the version check meets the
        // forgotten session.
        server.reset();
        activity.findViewById(R.id.rl_version).performClick();
        return activity;
    }

    @Test
    public void expiredSessionRenewsByItself() throws Exception {
        settingsWithExpiredSession("123456");
        waitFor("the version check answered", () -> "您已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        // A different id shows a new login happened. The smsIndex call answering respCode 0 shows
        // the server accepts that session.
        assertNotEquals(oldSid, SettingsManager.sid());
        assertEquals(0, post("v5/smsIndex", new JsonObject()).get("respCode").getAsInt());
    }

    @Test
    public void wrongStoredPasswordGoesToLogin() throws Exception {
        settingsWithExpiredSession("654321");
        // A one-element array, because the lambda can only capture effectively final variables.
        // Intents drained in an earlier poll are gone, so the flag keeps a match found before.
        final boolean[] login = {false};
        waitFor("the login screen", () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                login[0] |= i.getComponent() != null && LoginActivity.class.getName().equals(i.getComponent().getClassName());
            }
            return login[0];
        });
        assertEquals("", SettingsManager.sid());
    }
}
