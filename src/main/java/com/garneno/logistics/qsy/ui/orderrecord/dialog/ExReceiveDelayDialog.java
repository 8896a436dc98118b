package com.garneno.logistics.qsy.ui.orderrecord.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garneno.logistics.qsy.R;
import com.github.kevinsawicki.wishlist.Toaster;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常签收-延迟配送：选择延迟原因和预计送达时间
 */
public class ExReceiveDelayDialog extends BaseDialog {
    private DialogConfirmListener listener;

    // ui
    private View inflate;
    private RadioGroup rg_delay_reason;
    private RadioGroup rg_delay_time;
    private EditText et_reason;
    private Button btn_confirm;

    public interface DialogConfirmListener {
        void onConfirmClick(View v, String reason, String time);
    }

    public ExReceiveDelayDialog(Context context, DialogConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    public View onCreateView() {
        widthScale(0.85f);
        inflate = View.inflate(context, R.layout.dialog_ex_receive_delay, null);
        rg_delay_reason = (RadioGroup) inflate.findViewById(R.id.rg_delay_reason);
        rg_delay_time = (RadioGroup) inflate.findViewById(R.id.rg_delay_time);
        et_reason = (EditText) inflate.findViewById(R.id.et_reason);
        btn_confirm = (Button) inflate.findViewById(R.id.btn_confirm);
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        return inflate;
    }

    @Override
    public boolean setUiBeforShow() {
        // 选“其他原因”时才显示输入框
        rg_delay_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                et_reason.setVisibility(checkedId == R.id.rb_delay_other ? View.VISIBLE : View.GONE);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedId = rg_delay_reason.getCheckedRadioButtonId();
                String reason = checkedId == R.id.rb_delay_other ? et_reason.getText().toString()
                        : ((RadioButton) inflate.findViewById(checkedId)).getText().toString();
                if (TextUtils.isEmpty(reason)) {
                    Toaster.showShort((Activity) context, "请选择或填写延迟原因");
                    return;
                }
                // 选中项的tag为从现在起延迟的分钟数
                int minutes = Integer.parseInt((String) inflate.findViewById(rg_delay_time.getCheckedRadioButtonId()).getTag());
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L));
                listener.onConfirmClick(v, reason, time);
                dismiss();
            }
        });
        return false;
    }
}
