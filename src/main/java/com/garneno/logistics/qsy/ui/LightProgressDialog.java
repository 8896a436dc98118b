/*
 * Builds an AlertDialog from LightAlertDialog whose only view is a spinner followed by a message
 * in a horizontal row, padded by 16dp converted to pixels. The resource-id overload resolves the
 * string and delegates.
 */
package com.garneno.logistics.qsy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 浅色的不确定进度对话框
 */
public class LightProgressDialog {

    public static AlertDialog create(Context context, int resId) {
        return create(context, context.getString(resId));
    }

    public static AlertDialog create(Context context, CharSequence message) {
        AlertDialog dialog = LightAlertDialog.create(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp is scaled by screen density: at density 2.0 this gives 32 pixels, and the int cast
        // truncates any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        // Only left padding is set, to separate the text from the spinner.
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        dialog.setView(layout);
        return dialog;
    }
}
