package com.garneno.logistics.qsy;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Starts activities as Android does: one that finishes in onCreate is destroyed unresumed and the one it started follows. */
final class Screens {

    private Screens() {
    }

    static Activity launch(Intent intent) throws Exception {
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            // An activity that finished in onCreate is never started or resumed, as on a device.
            if (!controller.get().isFinishing()) {
                return controller.start().postCreate(null).resume().visible().get();
            }
            controller.destroy();
            // The next screen is the one the finished activity started; if it started none, the
            // loop ends with null.
            intent = nextScreen();
        }
        return null;
    }

    /** The app's own activity started last (skipping system ones such as the permission request), or null. */
    static Intent nextScreen() {
        Intent next = null;
        // The whole queue is drained so a later call sees nothing stale; intents without a
        // component are skipped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next == null && i.getComponent() != null) {
                next = i;
            }
        }
        return next;
    }

    /** The launcher's intent: ACTION_MAIN, CATEGORY_LAUNCHER, the app's launcher activity. */
    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }
}
