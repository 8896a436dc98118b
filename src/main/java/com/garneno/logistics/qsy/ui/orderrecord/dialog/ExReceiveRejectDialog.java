/*
 * Collects a rejection reason from six radio options, and the sixth one reveals a free-text field.
 * onCreateView finds the views and seeds strReason with the first option's text. setUiBeforShow
 * keeps strReason in step with the selection and handles confirm. Confirm passes a non-empty
 * reason to the listener and closes. An empty reason shows a toast and leaves the dialog open.
 */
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

/**
 * 外拨单详情-点击接收订单
 */
public class ExReceiveRejectDialog extends BaseDialog {
    private Context context;
    private DialogConfirmListener listener;

    // ui
    private RadioGroup rg_reason;
    private RadioButton rb_reason_1;
    private RadioButton rb_reason_2;
    private RadioButton rb_reason_3;
    private RadioButton rb_reason_4;
    private RadioButton rb_reason_5;
    private RadioButton rb_reason_6;
    private EditText et_reason;
    private Button btn_confirm;

    private String strReason;

    public interface DialogConfirmListener{
        void onConfirmClick(View v, String reason);
    }

    public ExReceiveRejectDialog(Context context){
        super(context);
        this.context = context;
    }

    public ExReceiveRejectDialog(Context context, DialogConfirmListener listener){
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public View onCreateView(){
        widthScale(0.85f);
        View inflate = View.inflate(context, R.layout.dialog_ex_receive_reject, null);
        // 选择按钮
        rg_reason = (RadioGroup) inflate.findViewById(R.id.rg_reason);
        rb_reason_1 = (RadioButton) inflate.findViewById(R.id.rb_reason_1);
        // Seeds the reason with the first option's text, so confirming before any selection change
        // still sends that text rather than an empty value.
        strReason = rb_reason_1.getText().toString();
        rb_reason_2 = (RadioButton) inflate.findViewById(R.id.rb_reason_2);
        rb_reason_3 = (RadioButton) inflate.findViewById(R.id.rb_reason_3);
        rb_reason_4 = (RadioButton) inflate.findViewById(R.id.rb_reason_4);
        rb_reason_5 = (RadioButton) inflate.findViewById(R.id.rb_reason_5);
        rb_reason_6 = (RadioButton) inflate.findViewById(R.id.rb_reason_6);
        // 输入框
        et_reason = (EditText) inflate.findViewById(R.id.et_reason);
        // 确定
        btn_confirm = (Button) inflate.findViewById(R.id.btn_confirm);

        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"),dp2px(5)));

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return inflate;
    }

    @Override
    public boolean setUiBeforShow() {
        // 单选按钮点击
        rg_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg_reason, int checkedId) {
                // The flag is reset on every change, so choosing options 1 to 5 hides the text
                // field again.
                boolean isEditReasonShow = false;
                switch (checkedId){
                    case R.id.rb_reason_1:
                        strReason = rb_reason_1.getText().toString();
                        break;
                    case R.id.rb_reason_2:
                        strReason = rb_reason_2.getText().toString();
                        break;
                    case R.id.rb_reason_3:
                        strReason = rb_reason_3.getText().toString();
                        break;
                    case R.id.rb_reason_4:
                        strReason = rb_reason_4.getText().toString();
                        break;
                    case R.id.rb_reason_5:
                        strReason = rb_reason_5.getText().toString();
                        break;
                    // This case leaves strReason unchanged. The typed text is read only at confirm
                    // time, so edits made after choosing this option are still picked up.
                    case R.id.rb_reason_6:// 自行填写原因
                        isEditReasonShow = true;
                        break;
                }
                // GONE, not INVISIBLE, so the hidden field takes no space in the layout.
                et_reason.setVisibility(isEditReasonShow ? View.VISIBLE : View.GONE);
            }
        });

        // 确定按钮点击
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the button's current state, not strReason. With option 6 selected
                // and the field left blank, strReason becomes "" and the empty check below rejects
                // it.
                if (rb_reason_6.isChecked()){
                    strReason = et_reason.getText().toString();
                }
                // TextUtils.isEmpty treats both null and "" as empty. Whitespace-only input counts
                // as non-empty and is passed on.
                if (!TextUtils.isEmpty(strReason)) {
                    listener.onConfirmClick(v, strReason);
                    dismiss();
                } else {
                    // The cast requires the dialog to have been built with an Activity context;
                    // any other Context throws ClassCastException here.
                    Toaster.showShort((Activity) context,"请选择或填写拒收原因");
                }
            }
        });

        return false;
    }
}
