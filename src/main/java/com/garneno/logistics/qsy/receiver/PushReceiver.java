package com.garneno.logistics.qsy.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.garneno.logistics.qsy.MainActivity;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.push.PushClient;

/**
 * 推送接收: stores the registration id as the channel id and announces new orders. QsyApplication
 * resumePush/stopPush switch this receiver on and off.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast already on its way when stopPush ran is dropped too.
        if (context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, PushReceiver.class))
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return;
        }
        // A registration broadcast without the id extra stores null as the channel id.
        if (PushClient.ACTION_REGISTRATION.equals(intent.getAction())) {
            SettingsManager.setChannelId(intent.getStringExtra(PushClient.EXTRA_REGISTRATION_ID));
        } else if (PushClient.ACTION_MESSAGE.equals(intent.getAction())) {
            String message = intent.getStringExtra(PushClient.EXTRA_MESSAGE);
            // The home already open comes to the front: a second one would clear the callback when it closes.
            Intent home = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 and flags 0 with the same intent give every notification the same
            // PendingIntent. All of them open the one home screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, home, 0);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is the current time cast to int, so each order gets its own notification
            // instead of replacing the last one. Two orders in the same millisecond share one id.
            manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.logoicon)
                    .setContentTitle("您有新的订单")
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .build());
            // Null unless a screen has set it. Then only the notification is shown.
            QsyApplication.AnnouncementCallBack callBack = QsyApplication.getInstance().announcementCallBack;
            if (callBack != null) {
                callBack.updateMainFragment();
            }
        }
    }
}
