/*
 * Dialog shown after a failed scan that offers to upload a picture instead, or to cancel. Either
 * scanner screen can open it. Each constructor stores only its own caller, and the upload button
 * forwards to whichever activity was stored before closing.
 */
package com.garneno.logistics.qsy.scan;

import android.view.View;
import android.widget.Button;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.BaseDialog;

public class ScanErrorDialog extends BaseDialog {

    private Button btn_cancel;
    private Button btn_up_pic;
    /**
     * Only the field matching the constructor that was used gets set.
     */
    private CaptureActivity cActivity;
    private WriteScanActivity wActivity;

    public ScanErrorDialog(CaptureActivity context) {
        super(context);
        cActivity = context;
    }

    public ScanErrorDialog(WriteScanActivity context) {
        super(context);
        wActivity = context;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(context, R.layout.dialog_scan_error, null);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_up_pic = (Button) view.findViewById(R.id.btn_up_pic);
        return view;
    }

    @Override
    public boolean setUiBeforShow() {

        btn_up_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If neither activity is set, the click does nothing and the dialog stays open.
                if (cActivity != null) {
                    cActivity.startUpPic();
                    dismiss();
                } else if (wActivity != null) {
                    wActivity.startUpPic();
                    dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return false;
    }
}
