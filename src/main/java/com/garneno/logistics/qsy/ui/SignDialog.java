/*
 * Confirmation dialog for signing, whose wording switches between two forms through setSignTxt.
 * Its confirm button calls MainActivity.changeSign before closing. The constructor casts the
 * context to MainActivity, so the dialog must be built with that activity.
 */
package com.garneno.logistics.qsy.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garneno.logistics.qsy.MainActivity;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.BaseDialog;

public class SignDialog extends BaseDialog {
    private Button sign;
    private Button not_sign;
    private String signTxt;
    private TextView notice_info;
    
    private MainActivity activity;
    
    public SignDialog(Context context) {
        super(context);
        activity = (MainActivity)context;
    }
    
    /**
     * true selects 下班 and false selects 上班. Before the views exist only the text is stored, and
     * onCreateView applies it later; a value never set counts as false there.
     */
    public void setSignTxt(boolean hasSign){
        signTxt = hasSign?"下班":"上班";
        if(sign != null){
            sign.setText(signTxt+"签到");
            notice_info.setText("是否"+signTxt+"签到?");
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(context, R.layout.dialog_sign, null);
        sign = (Button)view.findViewById(R.id.sign);
        not_sign = (Button)view.findViewById(R.id.not_sign);
        notice_info = (TextView)view.findViewById(R.id.notice_info);
        // The views take the wording a caller stored before the dialog was first shown.
        setSignTxt("下班".equals(signTxt));
        return view;
    }

    @Override
    public boolean setUiBeforShow() {
        // Confirming calls changeSign on the activity and then dismisses; the other button only
        // dismisses.
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.changeSign();
                SignDialog.this.dismiss();
            }
        });
        not_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignDialog.this.dismiss();                
            }
        });
        return false;
    }

}
