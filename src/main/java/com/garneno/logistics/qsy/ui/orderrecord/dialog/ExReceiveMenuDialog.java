/*
 * Shows a three-button menu for reject, delay and confirm. onCreateView inflates the layout, sets
 * the dialog to 85% width and keeps the buttons in fields. setUiBeforShow then attaches their
 * click handlers, so onCreateView must run before it. Reject and delay each pass the click to
 * their own listener and then dismiss; confirm only dismisses.
 */
package com.garneno.logistics.qsy.ui.orderrecord.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.garneno.logistics.qsy.R;

/**
 * 外拨单菜单选项
 */
public class ExReceiveMenuDialog extends BaseDialog {
    private DialogConfirmListener listener;
    private DialogExRejectListener exRejectListener;
    private DialogExDelayListener exDelayListener;

    // UI
    private Button btn_ex_reject;
    private Button btn_ex_delay;
    private Button btn_confirm;

    private String strReason;

    public interface DialogConfirmListener {
        void onConfirmClick(View v);
    }

    public interface DialogExRejectListener{
        void onExRejectClick(View v);
    }

    public interface DialogExDelayListener{
        void onExDelayClick(View v);
    }

    public ExReceiveMenuDialog(Context context){
        super(context);
    }

    public ExReceiveMenuDialog(Context context, DialogExRejectListener exRejectListener, DialogExDelayListener exDelayListener){
        super(context);
        this.listener = listener;
        this.exRejectListener = exRejectListener;
        this.exDelayListener = exDelayListener;
    }

    public View onCreateView(){
        widthScale(0.85f);
        View inflate = View.inflate(context, R.layout.dialog_ex_receive_menu, null);

        // 拒绝接收
        btn_ex_reject = (Button) inflate.findViewById(R.id.btn_ex_reject);
        // 延迟发车
        btn_ex_delay = (Button) inflate.findViewById(R.id.btn_ex_delay);
        // 确定
        btn_confirm = (Button) inflate.findViewById(R.id.btn_confirm);

        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"),dp2px(5)));

        // An empty handler still makes the root view clickable, so taps on the dialog body are
        // consumed there instead of reaching the parent.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return inflate;
    }

    @Override
    public boolean setUiBeforShow() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_ex_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss(). Both listeners must be non-null here, and
                // only the three-argument constructor sets them.
                exRejectListener.onExRejectClick(v);
                dismiss();
            }
        });

        btn_ex_delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exDelayListener.onExDelayClick(v);
                dismiss();
            }
        });

        return false;
    }
}
