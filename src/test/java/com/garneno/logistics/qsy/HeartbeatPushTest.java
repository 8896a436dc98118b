/*
 * Robolectric tests of the background side after login: HeartbeatService's beats and
 * lost-connection notice, the push registration id carried in request headers, and how new-order
 * pushes are gated by stopPush, resumePush and logout. Starting the heartbeat takes two steps. The
 * application's resumePush records a service start, and runStartedHeartbeat builds and runs that
 * recorded start. Timing-dependent outcomes are polled with waitFor rather than asserted once.
 */
package com.garneno.logistics.qsy;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.push.PushClient;
import com.garneno.logistics.qsy.service.HeartbeatService;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Heartbeat, the lost-connection notice, push registration and new-order push. */
public class HeartbeatPushTest extends QsyTestBase {

    /**
     * Kept so the service started in a test can be destroyed after it, which stops its beats from
     * running on into the next test.
     */
    private ServiceController<HeartbeatService> heartbeat;

    @After
    public void stopHeartbeat() {
        if (heartbeat != null) {
            heartbeat.destroy();
        }
    }

    /** Login calls resumePush, which starts HeartbeatService; Robolectric records it and the test runs it. */
    private void runStartedHeartbeat() {
        // Reads the next recorded service start, so resumePush must have been called first or the
        // assert fails.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("HeartbeatService started", started);
        assertEquals(HeartbeatService.class.getName(), started.getComponent().getClassName());
        // Runs onCreate, then one onStartCommand with no flags and start id 1.
        heartbeat = Robolectric.buildService(HeartbeatService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void heartbeatsReachServerAndIntervalComesFromIt() throws Exception {
        final String sid = loginAs("courier01", "123456").get("sessionId").getAsString();
        QsyApplication.getInstance().resumePush();
        runStartedHeartbeat();
        waitFor("a heartbeat with the session", () -> server.getLastHeartbeat() != null
                && sid.equals(server.getLastHeartbeat().get("sessionId").getAsString()));
        // The stored interval becomes 60000 ms, taken from the server's answer to the heartbeat.
        waitFor("the server's interval", () -> SettingsManager.heartBeatTime() == 60000L);
    }

    @Test
    public void twoUnansweredBeatsInFrontShowLostConnection() throws Exception {
        loginAs("courier01", "123456");
        // A 100 ms interval lets two missed beats pass quickly inside waitFor.
        SettingsManager.setHeartBeatTime(100);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // A running task with MainActivity on top puts the app in front, which this notice
        // requires.
        shadowOf(am).setTasks(Collections.singletonList(task));
        // With the server down, no beat gets an answer.
        server.setDown(true);
        QsyApplication.getInstance().resumePush();
        runStartedHeartbeat();
        waitFor("the lost-connection notice",
                () -> "与服务器的连接已断开，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registrationStoresChannelIdForEveryRequest() throws Exception {
        // the app's start registers: the id is there before any login
        waitFor("the registration id", () -> !SettingsManager.getChannelId().isEmpty());
        // The header built for a request takes its channelId from the stored registration, checked
        // here as it is serialised to JSON.
        RequestHeader header = new RequestHeader();
        HttpUtils.addHeader(header);
        // the header goes out as JSON with every request
        assertEquals(SettingsManager.getChannelId(), new Gson().toJsonTree(header).getAsJsonObject().get("channelId").getAsString());
    }

    @Test
    public void pushWhileStoppedDoesNothingAndAfterResumeNotifies() throws Exception {
        loginAs("courier01", "123456");
        final int[] updates = {0};
        // Counts calls of the announcement callback, the in-app reaction to a push.
        QsyApplication.getInstance().announcementCallBack = () -> updates[0]++;
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // While push is stopped, a delivered message leaves no notification and no callback.
        QsyApplication.getInstance().stopPush();
        PushClient.deliver(app, "新订单 QS1001");
        // Idling runs the delivery posted to the main thread before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(0, updates[0]);

        QsyApplication.getInstance().resumePush();
        PushClient.deliver(app, "新订单 QS1001");
        ShadowLooper.idleMainLooper();
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // After resuming, the same push posts exactly one notification carrying the message as its
        // text.
        assertEquals(1, posted.size());
        assertEquals("新订单 QS1001", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // tapping it brings the open home forward, not a second home whose close drops the callback
        int flags = shadowOf(posted.get(0).contentIntent).getSavedIntent().getFlags();
        // Only the CLEAR_TOP and SINGLE_TOP bits are compared; other flags on the intent are
        // ignored.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertEquals(1, updates[0]);
    }

    @Test
    public void logoutStopsHeartbeatAndPush() throws Exception {
        loginAs("courier01", "123456");
        QsyApplication.getInstance().resumePush();
        runStartedHeartbeat();
        waitFor("a heartbeat", () -> server.getLastHeartbeat() != null);
        // Logging out both stops HeartbeatService and turns push off, so a later delivery posts
        // nothing.
        QsyApplication.getInstance().loginOut();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(HeartbeatService.class.getName(), stopped.getComponent().getClassName());
        PushClient.deliver(RuntimeEnvironment.getApplication(), "新订单 QS1002");
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
