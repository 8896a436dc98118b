/*
 * Builds light-themed dialogs. On API level 14 and above, both the dialog factory and the nested
 * Builder factory pass AlertDialog.THEME_HOLO_LIGHT, while older devices get the platform default
 * theme. The constructors are private, so callers must go through the two static create methods.
 */
package com.garneno.logistics.qsy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

public class LightAlertDialog extends AlertDialog {

    /**
     * The version check runs at run time, so one build serves both older and newer devices.
     */
    public static AlertDialog create(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new LightAlertDialog(context, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            return new LightAlertDialog(context);
        }
    }


    private LightAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    private LightAlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends AlertDialog.Builder {

        public static Builder create(Context context){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return new Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            } else {
                return new Builder(context);
            }
        }

        private Builder(Context context) {
            super(context);
        }

        private Builder(Context context, int theme) {
            super(context, theme);
        }
    }
}
