// Stand-in for the JPush SDK (not served by any registry): see the class comment below.
package com.garneno.logistics.qsy.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JPush (极光推送) SDK, which no registry serves. It plays the push service inside
 * the app: register() gives this install a registration id and deliver() hands a pushed message to
 * the app, both as broadcasts to this package, which the app's push receiver takes (the manifest
 * guards it with the JPUSH_MESSAGE permission).
 */
public class PushClient {
    public static final String ACTION_REGISTRATION = "com.garneno.logistics.qsy.push.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.garneno.logistics.qsy.push.MESSAGE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_MESSAGE = "message";

    /** Registers this install: a new id the first time, the same id after that. */
    public static void register(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_client", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).commit();
        }
        send(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    /** Delivers a pushed message (e.g. a new order) to the app. */
    public static void deliver(Context context, String message) {
        send(context, new Intent(ACTION_MESSAGE).putExtra(EXTRA_MESSAGE, message));
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
