/*
 * Builds an AlertDialog around a loading layout with a rounded white background. The second
 * constructor also sets the message text. The view is attached with setView in the constructor, so
 * it is in place before show() is called.
 */
package com.garneno.logistics.qsy.ui.orderrecord.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;

/**
 * 加载进度条弹框
 */
public class LoadingDialog extends AlertDialog {
    private Context context;
    private View ll_reason;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        view.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        ll_reason = view.findViewById(R.id.ll_reason);
        setView(view);
    }

    public LoadingDialog(Context context, String txt) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        view.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        ll_reason = view.findViewById(R.id.ll_reason);
        ((TextView) view.findViewById(R.id.tv_message)).setText(txt);
        setView(view);
    }

    /**
     * Adding 0.5 before truncation rounds positive results to the nearest pixel. At density 1.5, 5
     * dp gives 7.5 + 0.5 = 8.0, which is 8 px. At density 2.0 it gives 10.5, which is 10 px.
     */
    protected int dp2px(float dp){
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }
}
