package com.garneno.logistics.qsy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Takes HeartbeatService's broadcast (sent only while the app is in front, after two unanswered
 * heartbeats) and tells the user on the current screen that the connection is lost.
 */
public class HeartbeatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is shown unless the extra "msg" is true. The toast uses the receiver's context.
        if (intent.getBooleanExtra("msg", false)) {
            Toast.makeText(context, "与服务器的连接已断开，请检查网络", Toast.LENGTH_LONG).show();
        }
    }
}
