/*
 * Home dashboard fragment that shows order counts, the received amount and the stationed pharmacy.
 * onAttach copies these values from the hosting MainActivity, with a mapping that depends on
 * SettingsManager.getRole(). onViewCreated binds the views and writes the copied values into them,
 * and the activity can later push new values through refreshUI. Each of the four icons opens
 * OrderRecordActivity at its own tab. Tapping the announcement area requests the user's pharmacies
 * and lists them in a NoticeDialog.
 */
package com.garneno.logistics.qsy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneno.logistics.qsy.MainActivity;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.Pharmacy;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.data.RequestQueryPharmacy;
import com.garneno.logistics.qsy.data.ResponseQueryPharmacy;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.utils.AutoScrollTextView;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    public TextView recvAmountView;
    private TextView waitingCntView;
    private TextView sendCntView;
    private TextView accessCntView;
    private TextView CompleteCntView_blue;

    /**
     * Filled in onAttach from MainActivity. When a value is null, onViewCreated either keeps the
     * layout's text or shows a zero.
     */
    public String recvAmount;
    private String waitingCnt;
    private String sendCnt;
    private String accessCnt;
    private String stationPharmacy;
    private String resourcePrice;

    private MainActivity ac;
    private View annocement_layout;

    private LinearLayout down_diamonds;
    private LinearLayout up_diamonds;

    /**
     * Wired by ViewUtils.inject in onViewCreated. The pageIndex extra selects the
     * OrderRecordActivity tab; the four handlers pass 0 to 3.
     */
    @OnClick(R.id.receive_order)
    public void orderReceiveClick(View v) {
        startActivity(new Intent(getActivity(), OrderRecordActivity.class).putExtra("pageIndex", 0));
    }

    @OnClick(R.id.receive_goods)
    public void orderPickClick(View v) {
        startActivity(new Intent(getActivity(), OrderRecordActivity.class).putExtra("pageIndex", 1));

    }

    @OnClick(R.id.delivery_goods)
    public void orderDeliveryClick(View v) {
        startActivity(new Intent(getActivity(), OrderRecordActivity.class).putExtra("pageIndex", 2));
    }

    @OnClick(R.id.finish_goods)
    public void orderSignClick(View v) {
        startActivity(new Intent(getActivity(), OrderRecordActivity.class).putExtra("pageIndex", 3));
    }

    private ImageView receive_order;
    private ImageView receive_goods;
    private ImageView delivery_goods;
    private ImageView finish_goods;

    private TextView im_receive_order;
    private TextView im_receive_goods;
    private TextView im_delivery_goods;
    private TextView im_finish_goods;

    private LinearLayout ll_text;


    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.f_main, container, false);  //初始化view
    }

    private AutoScrollTextView autoScrollTextView;

    public String completeCnt;

    public String todayFinishOrder;
    public TextView completeCntView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view);
        // The same format pattern is used with either the recvAmount string or the int 0, so its
        // placeholder must accept both.
        resourcePrice = getResources().getString(R.string.f_prepare_order_goods_price);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        down_diamonds = (LinearLayout) view.findViewById(R.id.down_diamonds);
        up_diamonds = (LinearLayout) view.findViewById(R.id.up_diamonds);

        LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each diamond row is as wide as the screen and half as tall; on a 1080 px wide display
        // that gives 1080 x 540.
        imagebtn_params.height = width / 2;
        imagebtn_params.width = width;
        down_diamonds.setLayoutParams(imagebtn_params);
        up_diamonds.setLayoutParams(imagebtn_params);

        autoScrollTextView = (AutoScrollTextView) view.findViewById(R.id.annocement);

        completeCntView = (TextView) view.findViewById(R.id.completeCntView);
        waitingCntView = (TextView) view.findViewById(R.id.waitingCntView);
        receive_order = (ImageView) view.findViewById(R.id.receive_order);
        im_receive_order = (TextView) view.findViewById(R.id.im_receive_order);

        sendCntView = (TextView) view.findViewById(R.id.sendCntView);
        delivery_goods = (ImageView) view.findViewById(R.id.delivery_goods);
        im_delivery_goods = (TextView) view.findViewById(R.id.im_delivery_goods);

        accessCntView = (TextView) view.findViewById(R.id.accessCntView);
        receive_goods = (ImageView) view.findViewById(R.id.receive_goods);
        im_receive_goods = (TextView) view.findViewById(R.id.im_receive_goods);

        CompleteCntView_blue = (TextView) view.findViewById(R.id.CompleteCntView_blue);
        finish_goods = (ImageView) view.findViewById(R.id.finish_goods);
        im_finish_goods = (TextView) view.findViewById(R.id.im_finish_goods);

        recvAmountView = (TextView) view.findViewById(R.id.recvAmountView);

        annocement_layout = view.findViewById(R.id.annocement_layout);
        ll_text = (LinearLayout) view.findViewById(R.id.ll_text);
        // For role 0, the announcement and text areas are hidden, the first three icons get new
        // images and labels ("awaiting sign-off", "awaiting acceptance", "awaiting delivery"), and
        // the fourth slot and the blue complete count are blanked.
        if (SettingsManager.getRole() == 0) {
            annocement_layout.setVisibility(View.GONE);
            ll_text.setVisibility(View.GONE);

            setItem(receive_order, R.drawable.f_package_order, im_receive_order, "待签收");
            setItem(receive_goods, R.drawable.f_prepare_receive_order, im_receive_goods, "待接单");
            setItem(delivery_goods, R.drawable.f_receive_goods, im_delivery_goods, "待派送");
            // A resource id of 0 makes setItem use the transparent color, so this slot shows
            // neither an icon nor a label.
            setItem(finish_goods, 0, im_finish_goods, "");
            CompleteCntView_blue.setVisibility(View.GONE);

        } else {
            annocement_layout.setVisibility(View.VISIBLE);
            ll_text.setVisibility(View.VISIBLE);
        }
        // Only todayFinishOrder and recvAmount fall back to zero. The other counts keep the
        // layout's text when their value is null.
        if (todayFinishOrder != null) {
            completeCntView.setText(todayFinishOrder);
        } else {
            completeCntView.setText("0");
        }
        if (completeCnt != null) {
            CompleteCntView_blue.setText(completeCnt);
        }

        if (recvAmount != null) {
            recvAmountView.setText(String.format(resourcePrice, recvAmount));
        } else {
            recvAmountView.setText(String.format(resourcePrice, 0));
        }
        if (waitingCnt != null) {
            waitingCntView.setText(waitingCnt);
        }
        if (sendCnt != null) {
            sendCntView.setText(sendCnt);
        }
        if (accessCnt != null) {
            accessCntView.setText(accessCnt);
        }

        // A null stationPharmacy shows "no stationed pharmacy yet"; otherwise the name follows a
        // "Stationed pharmacy:" prefix.
        autoScrollTextView.setText(stationPharmacy == null ? "暂无驻扎药店" : "驻扎药店:" + stationPharmacy);

        // A view set to GONE receives no clicks, so this listener can only fire for roles other
        // than 0.
        annocement_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
    }

    /**
     * Treats 0 as "no icon" and shows the transparent color instead of an image.
     */
    private void setItem(ImageView ico, int icoResId, TextView des, String desStr) {
        des.setText(desStr);
        ico.setImageResource(icoResId == 0 ? R.color.transparent : icoResId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a MainActivity. onAttach runs
        // before onCreateView and onViewCreated, so these fields are set before the views are
        // bound.
        ac = (MainActivity) activity;
        recvAmount = ac.recvAmount;
        completeCnt = ac.completeCnt;


        // For role 0 the activity's counts are shifted: receivingCnt goes to waitingCnt,
        // waitingCnt to accessCnt, and accessCnt to sendCnt. Other roles copy each count by the
        // same name, and ac.sendCnt is read only in that branch.
        if (SettingsManager.getRole() == 0) {
            waitingCnt = ac.receivingCnt;
            accessCnt = ac.waitingCnt;
            sendCnt = ac.accessCnt;//待派送
        } else {
            waitingCnt = ac.waitingCnt;
            accessCnt = ac.accessCnt;
            sendCnt = ac.sendCnt;
        }
        todayFinishOrder = ac.todayFinishOrder;
        stationPharmacy = ac.stationPharmacyName;
    }

    /**
     * Call only after onViewCreated; before that the view fields are null. The parameters shadow
     * the fields of the same names, so only the views change, and a recreated view shows the
     * onAttach values again. Unlike onViewCreated, this method applies no zero fallback to
     * completeCnt, waitingCnt, sendCnt or accessCnt.
     */
    public void refreshUI(String waitingCnt, String accessCnt, String sendCnt, String completeCnt, String
            recvAmount, String todayFinishOrder, String stationPharmacy) {
        if (todayFinishOrder != null) {
            completeCntView.setText(todayFinishOrder);
        } else {
            completeCntView.setText("0");
        }
        if (recvAmount != null) {
            recvAmountView.setText(String.format(resourcePrice, recvAmount));
        } else {
            recvAmountView.setText(String.format(resourcePrice, 0));
        }
        autoScrollTextView.setText("驻扎药店:" + stationPharmacy);
        CompleteCntView_blue.setText(completeCnt);
        waitingCntView.setText(waitingCnt);
        sendCntView.setText(sendCnt);
        accessCntView.setText(accessCnt);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds three Pharmacy objects on each call, with only their names set.
     */
    public List<Pharmacy> getPharmacys() {
        List<Pharmacy> list = new ArrayList<>();
        Pharmacy pharmacy1 = new Pharmacy();
        Pharmacy pharmacy2 = new Pharmacy();
        Pharmacy pharmacy3 = new Pharmacy();
        pharmacy1.setPharmName("好家伙");
        pharmacy2.setPharmName("好药师");
        pharmacy3.setPharmName("好快活");
        list.add(pharmacy1);
        list.add(pharmacy2);
        list.add(pharmacy3);
        return list;
    }

    /**
     * Replaced by a new request on every showDialog call.
     */
    private RequestQueryPharmacy requestMyPharmacy;

    /**
     * Builds a request carrying the common header from HttpUtils.addHeader and the session id from
     * SettingsManager.sid(), then hands it to a DataHandler for Urls.QUERY_MY_PHARMACY. The
     * outcome arrives through the listener after start().
     */
    public void showDialog() {
        requestMyPharmacy = new RequestQueryPharmacy();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        requestMyPharmacy.setReqHeader(requestHeader);
        requestMyPharmacy.setSessionId(SettingsManager.sid());
        DataHandler handler = new DataHandler(getActivity(), requestMyPharmacy, Urls.QUERY_MY_PHARMACY, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String result) {
                Type type = new TypeToken<ResponseQueryPharmacy>() {
                }.getType();
                ResponseQueryPharmacy responseQueryPharmacy = new Gson().fromJson(result, type);
                // The && short-circuits, so the pharmacy list is read only when the response code
                // is 0. Any other code, an empty list or a failure callback shows nothing, because
                // the start and failure callbacks are empty.
                if (responseQueryPharmacy.getResponseHeader().getRespCode() == 0 && responseQueryPharmacy.getPharmList().size() > 0) {
                    List<Pharmacy> list = responseQueryPharmacy.getPharmList();
                    new NoticeDialog(getContext(), list, getActivity()).show();
                }
            }

            @Override
            public void getDataFailure() {
            }
        });
        handler.start();
    }
}
