/*
 * Dialog that lists the pharmacies passed in, lets the user tick exactly one, then posts it as the
 * stationed pharmacy. The constructor copies the list into an array and clears every isChecked
 * flag. onCreateView finds the views, and setUiBeforShow binds the adapter and buttons, so it
 * needs onCreateView to have run first. Confirming sends a RequestSelectPharmacy with the session
 * id and the ticked pharmacy code through DataHandler. The response code then decides between
 * success, sign-out and showing the server message.
 */
package com.garneno.logistics.qsy.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.MainActivity;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.adapter.MyPharmacyAdapter;
import com.garneno.logistics.qsy.data.Pharmacy;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.data.RequestSelectPharmacy;
import com.garneno.logistics.qsy.data.SelectPharmacyResp;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.BaseDialog;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.List;

/**
 * 驻扎药店: lists the courier's pharmacies (queryMyPharmacy) and sends the ticked one as the
 * stationed pharmacy (selectStationedPharmcy); the home page is then refreshed to show it.
 */
public class NoticeDialog extends BaseDialog {
    private Pharmacy[] pharmacies;
    private Activity activity;
    private ListView listView;
    private Button sure;
    private Button cancel;

    public NoticeDialog(Context context, List<Pharmacy> list, Activity activity) {
        super(context);
        // The array holds the same Pharmacy objects as the list, so clearing the flags below also
        // changes the caller's items.
        this.pharmacies = list.toArray(new Pharmacy[list.size()]);
        this.activity = activity;
        // isChecked from queryMyPharmacy means "bound"; here it marks the pharmacy to station at
        for (Pharmacy pharmacy : pharmacies) {
            pharmacy.setIsChecked(false);
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(context, R.layout.dialog_notice, null);
        listView = (ListView) view.findViewById(R.id.notice_pharmacy_list);
        sure = (Button) view.findViewById(R.id.notice_sure);
        cancel = (Button) view.findViewById(R.id.notice_cancel);
        return view;
    }

    @Override
    public boolean setUiBeforShow() {
        // The adapter reads this same array, so changing a flag and calling notifyDataSetChanged
        // redraws the ticks.
        final MyPharmacyAdapter adapter = new MyPharmacyAdapter(context, getLayoutInflater(), pharmacies);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // 只能驻扎一家药店
                for (int i = 0; i < pharmacies.length; i++) {
                    // Exactly one flag ends up true. Tapping position 2 of 4 gives false, false,
                    // true, false and replaces any earlier choice.
                    pharmacies[i].setIsChecked(i == position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the first ticked pharmacy. With none ticked, a toast asks the user to
                // choose and the dialog stays open.
                for (Pharmacy pharmacy : pharmacies) {
                    if (pharmacy.isChecked()) {
                        selectStationedPharmacy(pharmacy);
                        return;
                    }
                }
                Toaster.showShort(activity, "请选择驻扎药店");
            }
        });
        return false;
    }

    private void selectStationedPharmacy(Pharmacy pharmacy) {
        RequestSelectPharmacy request = new RequestSelectPharmacy();
        RequestHeader requestHeader = new RequestHeader();
        // HttpUtils fills in the common header fields before the header is attached to the
        // request.
        HttpUtils.addHeader(requestHeader);
        request.setReqHeader(requestHeader);
        request.setSessionId(SettingsManager.sid());
        // A single pharmacy code goes into the IDs field.
        request.setPharmacyIDs(pharmacy.getPharmCode());
        new DataHandler(activity, request, Urls.SELECT_STATIONED_PHARMCY, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String result) {
                SelectPharmacyResp resp = new Gson().fromJson(result, SelectPharmacyResp.class);
                // Code 0 means success: show a toast, close the dialog, and refresh the home page
                // when the host is MainActivity.
                if (resp.getRespHeader().getRespCode() == 0) {
                    Toaster.showShort(activity, "驻扎药店设置成功");
                    dismiss();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).refresh();
                    }
                } else if (resp.getRespHeader().getRespCode() == 931002) {
                    // Code 931002 closes the dialog and calls loginOut on the application.
                    dismiss();
                    QsyApplication.getInstance().loginOut();
                } else {
                    // Any other code leaves the dialog open and shows the server's message passed
                    // through subChinese.
                    Toaster.showShort(activity, QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
                }
            }

            @Override
            public void getDataFailure() {
                // A request failure leaves the dialog open, so the user can confirm again.
                Toaster.showShort(activity, "提交失败");
            }
        }).start();
    }
}
