/*
 * Shows one delivery order's details, refreshes them from the server, and drives the actions a
 * user can take on it. The order arrives through newInstance and replaces mOrder after each
 * successful refresh. getOrderInfo then copies goods states the user had set locally onto the
 * fresh copy, and initView and initPageType redraw the views and buttons from mOrder. The receive
 * button leads to a status update, a carrier assignment, or a courier picker whose choice comes
 * back through assignBtnsDismiss. Rebut sends status "6" with the stock-out drug codes. Successful
 * actions hand mOrder to the host OrderInfoActivity, which then prints.
 */
package com.garneno.logistics.qsy.ui.orderrecord;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.adapter.AssignBtnListAdapter;
import com.garneno.logistics.qsy.adapter.GoodsListAdapter;
import com.garneno.logistics.qsy.data.Goods;
import com.garneno.logistics.qsy.data.RequestAssignOrder;
import com.garneno.logistics.qsy.data.RequestAssignOrderToDada;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.data.RequestQueryDrug;
import com.garneno.logistics.qsy.data.RequestQueryCourier;
import com.garneno.logistics.qsy.data.ResponseOrderDetail;
import com.garneno.logistics.qsy.data.ResponseQueryCourier;
import com.garneno.logistics.qsy.data.courierList;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.GoodsDetailActivity;
import com.garneno.logistics.qsy.ui.ProgressFragment;
import com.garneno.logistics.qsy.ui.orderrecord.data.AssignToJdReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.IsNeedLotNoResp;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryLogisticResp;
import com.garneno.logistics.qsy.ui.orderrecord.data.UpdateLogisticslReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.UpdateLogisticslResp;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.BaseDialog;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.garneno.logistics.qsy.utils.MathUtils;
import com.garneno.logistics.qsy.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orhanobut.dialogplus.DialogPlus;
import com.github.kevinsawicki.wishlist.Toaster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Relies on ProgressFragment's showProgress, showContent and showError to switch between loading,
 * content and error views. onAttach and onCreateView cast the host, so only an OrderInfoActivity
 * can hold this fragment.
 */
public class OrderInfoFragment extends ProgressFragment {

    @ViewInject(R.id.order_id)
    private TextView order_id;
    
    @ViewInject(R.id.order_addressee)
    private TextView order_addressee;
    @ViewInject(R.id.order_phone)
    private TextView order_phone;
    @ViewInject(R.id.order_source)
    private TextView order_source;
    @ViewInject(R.id.order_money)
    private TextView order_money;
    @ViewInject(R.id.order_discount)
    private TextView order_discount;

    @ViewInject(R.id.ll_order_detention)
    private View ll_order_detention;
    @ViewInject(R.id.order_detention)
    private TextView order_detention;
    @ViewInject(R.id.mark_detention)
    private TextView mark_detention;

    @ViewInject(R.id.order_address)
    private TextView order_address;
    @ViewInject(R.id.order_delivery_time)
    private TextView order_delivery_time;


    /**
     * Its label switches between "分  配" and "接  单" in initPageType, which also decides whether it
     * shows; a click goes to btnReceiveOrderClick.
     */
    @ViewInject(R.id.btn_receive_order)
    private Button btn_receive_order;
    @ViewInject(R.id.btn_rebut_order)
    private Button btn_rebut_order;
    /**
     * Spacer shown or hidden together with the action buttons, so the button row collapses when no
     * action applies.
     */
    @ViewInject(R.id.btn_space)
    private View btn_space;

    @ViewInject(R.id.tv_goods_num)
    private TextView tv_goods_num;
    @ViewInject(R.id.listview)
    private ListView listView;

    /**
     * Pull-to-refresh container; a pull calls getOrderInfo, and both the success and failure
     * callbacks stop its spinner.
     */
    @ViewInject(R.id.qmy_content_view)
    private SwipeRefreshLayout srl_content_view;

    @ViewInject(R.id.ll_send_type)
    private View ll_send_type;
    @ViewInject(R.id.ll_courier_name)
    private View ll_courier_name;
    @ViewInject(R.id.ll_courier_tel)
    private View ll_courier_tel;
    @ViewInject(R.id.tv_send_type)
    private TextView tv_send_type;
    @ViewInject(R.id.tv_courier_name)
    private TextView tv_courier_name;
    @ViewInject(R.id.tv_courier_tel)
    private TextView tv_courier_tel;
    @ViewInject(R.id.tv_order_distance)
    private TextView tv_order_distance;
    @ViewInject(R.id.tv_order_current_staus)
    private TextView tv_order_current_staus;
    @ViewInject(R.id.ll_order_current_staus)
    private View ll_order_current_staus;

    @ViewInject(R.id.ll_invoice_title)
    private View ll_invoice_title;
    @ViewInject(R.id.tv_invoice_title)
    private TextView tv_invoice_title;

    @ViewInject(R.id.ll_invoice_no)
    private View ll_invoice_no;
    @ViewInject(R.id.tv_invoice_no)
    private TextView tv_invoice_no;

    //订单信息
    private LogisticsDTO mOrder;
    /**
     * Built only in initView when the order has at least one item; getIsNeedLotNo later pushes the
     * server's need-lot flag into it.
     */
    private GoodsListAdapter mAdapter;

    /**
     * Comma-joined drug codes of all goods in state 2, rebuilt on every initPageType call and sent
     * as the memo of a rebut request.
     */
    private String stockOutGoodCodes;

    private int pageType = 0;

    @ViewInject(R.id.sv_list)
    private ScrollView sv_list;

    /**
     * Host activity, kept for print control, toasts and the order hand-off after a successful
     * action.
     */
    private OrderInfoActivity activity;

    @ViewInject(R.id.ll_third_part_cd)
    private View ll_third_part_cd;
    @ViewInject(R.id.tv_third_part_cd)
    private TextView tv_third_part_cd;
    /**
     * Bottom sheet of courier choices; created in showReceiveDialog and closed by
     * assignBtnsDismiss, so it must have been shown before that call.
     */
    private DialogPlus assignDialog;
    /**
     * Couriers returned by the server, plus two entries appended in getCouriers with btnStaus 6
     * and 0.
     */
    private ArrayList<courierList> courierLists;
    private BaseDialog dialog;

    /**
     * Puts the order under the key "order" as a Serializable, so LogisticsDTO must be
     * Serializable; onCreate reads it back from the same key.
     */
    public static OrderInfoFragment newInstance(LogisticsDTO order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        OrderInfoFragment orderInfoFragment = new OrderInfoFragment();
        orderInfoFragment.setArguments(args);
        return orderInfoFragment;
    }

    /**
     * mOrder starts as the order given to newInstance and stays that way until the first
     * successful refresh replaces it with the server's copy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            mOrder = (LogisticsDTO) b.getSerializable("order");
        }
    }

    /**
     * The cast throws ClassCastException for any host that is not an OrderInfoActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OrderInfoActivity) activity;
    }

    /**
     * Inflates without attaching to the container; view injection and the first load wait until
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = (OrderInfoActivity) getActivity();
        return inflater.inflate(R.layout.fragment_order_info, container, false);
    }

    /**
     * Only switches between GONE and VISIBLE: a view that is INVISIBLE keeps that state, and a
     * null view is ignored. For example, showView(v, true) on a GONE view makes it visible, while
     * a second call does nothing.
     */
    private void showView(View view, boolean layoutVisible) {
        if (view != null) {
            if (view.getVisibility() == View.GONE && layoutVisible) {
                view.setVisibility(View.VISIBLE);
            } else if (view.getVisibility() == View.VISIBLE && !layoutVisible) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view);

        srl_content_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderInfo();
            }
        });
        showProgress();
        getOrderInfo();
    }

    /**
     * Redraws every field from mOrder after each successful refresh. Each optional row is set both
     * ways, visible or gone, so nothing from an earlier order state lingers. The order goes to the
     * activity first, so printing uses the latest copy.
     */
    private void initView() {
        activity.setOrderEnity(mOrder);
        Log.e("getCurrStatus", "" + mOrder.getCurrStatus());
        // The detention rows show only while the order has expInfo, so a later refresh without it
        // hides them again.
        if (!TextUtils.isEmpty(mOrder.getExpInfo())) {
            ll_order_detention.setVisibility(View.VISIBLE);
            mark_detention.setVisibility(View.VISIBLE);
            order_detention.setText(mOrder.getExpInfo());
        } else {
            ll_order_detention.setVisibility(View.GONE);
            mark_detention.setVisibility(View.GONE);
        }

        order_id.setText(mOrder.getOrderCode());
        order_address.setText(mOrder.getConsiAddr());
        order_addressee.setText(mOrder.getConsiName());
        order_phone.setText(mOrder.getConsiTelNum());
        order_source.setText(mOrder.getOrdSrcName());

        // The row is hidden when the third-party code is empty, but its text is still set either
        // way.
        boolean hasThirdPartCd = !TextUtils.isEmpty(mOrder.getThirdPartCd());
        ll_third_part_cd.setVisibility(hasThirdPartCd ? View.VISIBLE : View.GONE);
        tv_third_part_cd.setText(mOrder.getThirdPartCd());

        // payType "1" gets the "(已支付)" mark; any other value, null included, gets "(货到付款)".
        String amountMark = "";
        if ("1".equals(mOrder.getPayType())) {
            amountMark = "(已支付)";
        } else {
            amountMark = "(货到付款)";
        }
        // The amount string is parsed as a float for formatting; a non-numeric amount throws, and
        // in the refresh path the surrounding catch shows the error view instead of the content.
        order_money.setText("￥" + MathUtils.formatPrice(Float.parseFloat(mOrder.getAmount())) + amountMark);
        // The three discount amounts are joined as raw strings, so a null amount prints as the
        // text "null".
        order_discount.setText("￥" + mOrder.getDisAmount()
                + "(平台承担￥" + mOrder.getPlatDiscountAmount()
                + " 商家承担￥" + mOrder.getShopDiscountAmount() + ")");
        tv_send_type.setText(mOrder.getShipingTypeName());
        tv_courier_name.setText(mOrder.getCourierName());
        tv_courier_tel.setText(mOrder.getCourierTelNum());
        // Distance is shown as received with the "米" suffix; it is not converted or rounded.
        tv_order_distance.setText(mOrder.getDistance() + "米");
        tv_order_current_staus.setText(mOrder.getCurrStatusName());

        if (!TextUtils.isEmpty(mOrder.getInvoiceTitle())) {
            ll_invoice_title.setVisibility(View.VISIBLE);
            tv_invoice_title.setText(mOrder.getInvoiceTitle());
        } else {
            ll_invoice_title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mOrder.getPayerRegisterNo())) {
            ll_invoice_no.setVisibility(View.VISIBLE);
            tv_invoice_no.setText(mOrder.getPayerRegisterNo());
        } else {
            ll_invoice_no.setVisibility(View.GONE);
        }

        // The send-type and courier rows show only when SettingsManager.getRole() returns 0, and
        // are hidden for every other role.
        ll_send_type.setVisibility(SettingsManager.getRole() == 0 ? View.VISIBLE : View.GONE);
        ll_courier_name.setVisibility(SettingsManager.getRole() == 0 ? View.VISIBLE : View.GONE);
        ll_courier_tel.setVisibility(SettingsManager.getRole() == 0 ? View.VISIBLE : View.GONE);


        // 外卖时间范围
        if (mOrder.getExpDeliTime() != null) {
            // expDeliTime must match "yyyy-MM-dd HH:mm:ss" and is shown as a one-hour window in
            // "MM-dd HH:mm". A start of 14:30 shows 14:30~15:30, each with its month-day prefix. A
            // start of 23:30 ends at 00:30 on the next day, because the end is computed in
            // milliseconds. If parsing fails, only the stack trace is printed and the old text
            // stays.
            String str = mOrder.getExpDeliTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDF = new SimpleDateFormat("MM-dd HH:mm");
            String starttime, endtime;
            long startMillis;
            try {
                startMillis = sdf.parse(str).getTime();
                // 60 * 60 * 1000 = 3,600,000 ms, one hour; this fits in int arithmetic before
                // being added to the long start.
                long endMillis = startMillis + 60 * 60 * 1000;
                endtime = simpleDF.format(new Date(endMillis));
                starttime = simpleDF.format(new Date(startMillis));
                order_delivery_time.setText(starttime + "~" + endtime);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // When the list is null or empty, the count text, adapter and click listener are not
        // replaced, so a refresh that empties the list keeps the previous ones.
        if (mOrder.getGoodsList() != null && mOrder.getGoodsList().size() > 0) {
            tv_goods_num.setText("共" + mOrder.getGoodsList().size() + "件商品");
            // The listener captures this array snapshot; its length bounds the position check
            // below.
            final Goods[] arr = mOrder.getGoodsList().toArray(new Goods[mOrder.getGoodsList().size()]);
            // The adapter starts from the order's own need-lot flag and status; getIsNeedLotNo may
            // replace the flag once its reply arrives.
            mAdapter = new GoodsListAdapter(getActivity().getLayoutInflater(), arr, mOrder.getCurrStatus(), mOrder.isNeedLot());
            listView.setDividerHeight(0);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against a position outside the snapshot, for example a footer or a
                    // list that changed since the listener was set.
                    if (arr.length > position) {
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        intent.putExtra("position", position);
                        // Passes the whole order plus the position; GoodsDetailActivity picks the
                        // item by index, so the position must match the order's goods list order.
                        intent.putExtra("Order", mOrder);
                        startActivityForResult(intent, 0);
                    }
                }
            });
        }
        // Scrolls back to the top after a refresh has redrawn the content.
        sv_list.smoothScrollTo(0, 0);
        // Runs last, after the goods states are merged and the views filled, because the button
        // choice reads those states.
        initPageType();
    }

    /**
     * Printing is turned off when getOrderInfo starts a request; this override is the only place
     * in this class that turns it back on, so it stays off until content is shown.
     */
    @Override
    public void showContent() {
        super.showContent();
        activity.setPrintEnable(true);
    }

    /**
     * Each call sends a new detail query for the current order code with a fresh header and the
     * stored session id. There is no guard against overlapping calls, so a pull during a running
     * load starts a second request. Success replaces mOrder and redraws; failure shows the error
     * view.
     */
    public void getOrderInfo() {
        RequestQueryDrug req = new RequestQueryDrug();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        req.setOrderCode(mOrder.getOrderCode());
        new DataHandler(req, Urls.QUERY_ORDER_DETAIL, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
                activity.setPrintEnable(false);
            }

            @Override
            public void getDataSuccess(String data) {
                // Stops the spinner before any parsing, so it clears on every reply. An empty or
                // null reply changes no view.
                srl_content_view.setRefreshing(false);
                if (data != null && data.length() > 0) {
                    try {
                        Gson gson = new Gson();
                        ResponseOrderDetail response = gson.fromJson(data, ResponseOrderDetail.class);

                        // Success is decided by the response message text, not the code; any other
                        // message aborts the refresh and shows the error view, whose tap reloads, as
                        // the progress view of a first load would otherwise stay.
                        if (!"SUCCESS".equals(response.getRespHeader().getRespMessage())) {
                            // These two response codes log the user out without showing the error
                            // view. Code 1 shows the error view without a toast, and every other
                            // code gets a toast with the shortened message.
                            if (response.getRespHeader().getRespCode() == 931002 || response.getRespHeader().getRespCode() == 980903) {
                                QsyApplication.getInstance().loginOut();
                            } else {
                                if (response.getRespHeader().getRespCode() != 1) {
                                    Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(response.getRespHeader().getRespMessage()));
                                }
                                showError();
                            }
                            return;
                        }

                        // Keeps the old order so the states set before the refresh can be read
                        // after mOrder is replaced.
                        LogisticsDTO currOrder = mOrder;

                        // 保留刷新前各商品的状态
                        HashMap<String, Integer> mapStateById = new HashMap<>();
                        if (currOrder != null && currOrder.getGoodsList() != null && currOrder.getGoodsList().size() > 0) {
                            for (Goods good : currOrder.getGoodsList()) {
                                mapStateById.put(good.getBarCode(), good.getState());
                            }
                        }

                        mOrder = response.getOrderLogistics();

                        // Only goods whose bar code was seen before the refresh get a state back,
                        // and a saved state of 0 is never copied, so a fresh server state wins
                        // unless the user had already marked that item locally. An order without a
                        // goods list has nothing to merge.
                        if (mapStateById.size() > 0 && mOrder.getGoodsList() != null) {
                            for (Goods good : mOrder.getGoodsList()) {
                                // 避免取出来的map对应不到value，键值不匹配
                                Integer savedState = mapStateById.get(good.getBarCode());
                                if (savedState != null && savedState != 0) {
                                    good.setState(savedState);
                                }
                            }
                        }

                        // 批号是否已上传
                        if (mOrder.getGoodsList() != null) {
                            for (Goods good : mOrder.getGoodsList()) {
                                // The uploaded flag comes from local settings, keyed by drug code,
                                // not from the server reply; it therefore survives refreshes and
                                // restarts.
                                good.setLotNoUpdated(SettingsManager.isLotNoUpdated(good.getDrugCode()));
                            }
                        }

                        // Starts a separate request whose reply only updates the adapter's
                        // need-lot flag; it does not block the redraw below.
                        getIsNeedLotNo();

                        initView();
                        showContent();

                    } catch (Exception e) {
                        // A reply that does not parse or cannot be shown gets the error view, whose
                        // tap reloads, as a failed request does.
                        showError();
                    }
                }
            }

            // Network or handler failure: stops the spinner and shows the error view, whose tap
            // reloads.
            @Override
            public void getDataFailure() {
                srl_content_view.setRefreshing(false);
                showError();
            }

        }).start();
    }

    /**
     * Tapping the error view shows the progress view again and repeats the detail load.
     */
    @Override
    protected void onErrorViewClick(View view) {
        super.onErrorViewClick(view);
        showProgress();
        getOrderInfo();
    }

    /**
     * Ignores rapid repeat taps through Utils.isFastDoubleClick. When the order needs lot numbers,
     * every item must have been marked uploaded before any request is sent. The action then
     * depends on the current status and, for status "0", on the shipping type.
     */
    @OnClick(R.id.btn_receive_order)
    public void btnReceiveOrderClick(View view) {
        if (!Utils.isFastDoubleClick()) {

            if (mOrder.isNeedLot()) {
                boolean isLotNoAllUpload = true;
                String unLotGoods = "";
                // Builds the names of items without an uploaded lot number; for items A and B
                // missing, the toast reads "请选择A,B商品批号!".
                for (Goods goods : mOrder.getGoodsList()) {
                    if (!goods.isLotNoUpdated()) {
                        isLotNoAllUpload = false;
                        unLotGoods += goods.getDrugName() + ",";
                    }
                }

                if (unLotGoods.length() > 0)
                    unLotGoods = unLotGoods.substring(0, unLotGoods.length() - 1);

                if (!isLotNoAllUpload) {
                    Toaster.showShort(activity, "请选择" + unLotGoods + "商品批号!");
                    return;
                }
            }


            // Status "0" with shipping type "7" goes to assignOrderToJD, with "8" to
            // assignOrderToFN, and with any other type to the courier picker; any other status
            // sends the status-"2" update through startGetOrders.
            if ("0".equals(mOrder.getCurrStatus())) {
                if ("7".equals(mOrder.getShipingType())) {
                    assignOrderToJD(mOrder);
                } else if ("8".equals(mOrder.getShipingType())) {
                    assignOrderToFN(mOrder);
                } else {
                    getCouriers(mOrder);
                }
            } else {
                // 订单确认
                startGetOrders(mOrder);
            }
        }
    }

    /**
     * Asks for confirmation first; only the positive button sends the rebut update with status
     * "6".
     */
    @OnClick(R.id.btn_rebut_order)
    public void btnRebutOrderClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确认驳回订单？");
        builder.setPositiveButton("驳回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startChangeOrders(mOrder, "6", 0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Dials the number as shown in order_phone, trimmed. ACTION_DIAL only opens the dialer with
     * the number filled in, so no call starts without the user.
     */
    @OnClick(R.id.order_phone)
    public void onPhoneClick(View view) {
        String phone_number = order_phone.getText().toString();
        if (!TextUtils.isEmpty(phone_number)) {
            phone_number = phone_number.trim();
            Intent i = new Intent();
            i.setAction("android.intent.action.DIAL");// action为android.intent.action.DIAL
            i.setData(Uri.parse("tel:" + phone_number));// 将号码Uri化
            activity.startActivity(i);// 启动电话程序
        }
    }

    /**
     * Decides which action buttons show and what the receive button says. For 3 goods with 2
     * picked and the third in state 2, checkNum 2 does not equal 3 and isLack is true, so only
     * rebut shows. With all 3 picked or gifts, only receive shows. With 2 picked and the third in
     * any state other than 2, neither shows.
     */
    private void initPageType() {
        int checkNum = 0;
        boolean isLack = false;
        if (mOrder.getGoodsList() != null) {
            for (Goods goods : mOrder.getGoodsList()) {
                // An item counts as handled when it is picked or is a gift, whatever its state.
                if ("1".equals(goods.getIsPick()) || "1".equals(goods.getIsGift())) {
                    checkNum++;
                } else if (goods.getState() == 2) {
                    isLack = true;
                    // Stopping early cannot change the outcome: the lacking item is itself
                    // uncounted, so checkNum can no longer reach the list size.
                    break;
                }
            }

            // Unlike the loop above, this one does not stop early and ignores the pick and gift
            // flags; every item in state 2 is collected. Codes X and Y give "X,Y".
            stockOutGoodCodes = "";
            for (Goods goods : mOrder.getGoodsList()) {
                if (goods.getState() == 2) {
                    stockOutGoodCodes += goods.getDrugCode() + ",";
                }
            }

            if (!TextUtils.isEmpty(stockOutGoodCodes)) {
                stockOutGoodCodes = stockOutGoodCodes.substring(0, stockOutGoodCodes.length() - 1);
            }


            // An empty goods list gives checkNum 0 equal to size 0, so the receive button shows
            // even with no goods.
            // The other button is hidden in each case, since a refresh may turn one case into the
            // other.
            if (checkNum == mOrder.getGoodsList().size()) {
                showView(btn_space, true);
                showView(btn_receive_order, true);
                showView(btn_rebut_order, false);
            } else {
                if (isLack) {
                    showView(btn_space, true);
                    showView(btn_rebut_order, true);
                    showView(btn_receive_order, false);
                } else {
                    showView(btn_space, false);
                    showView(btn_rebut_order, false);
                    showView(btn_receive_order, false);
                }
            }
        } else {
            showView(btn_space, false);
            showView(btn_rebut_order, false);
            showView(btn_receive_order, false);
        }


        // Sets the label and hides the spacer, but never makes the receive button visible; that
        // was decided above. Status "0" with isThirdSend "0" reads "分  配", and with "1" reads "接
        // 单". Status "1" also reads "接  单", and every other case hides the spacer.
        if ("0".equals(mOrder.getCurrStatus())) {
            if ("0".equals(mOrder.getIsThirdSend())) {
                btn_receive_order.setText("分  配");
            } else if ("1".equals(mOrder.getIsThirdSend())) {
                btn_receive_order.setText("接  单");
            } else {
                showView(btn_space, false);
            }
        } else if ("1".equals(mOrder.getCurrStatus())) {
            btn_receive_order.setText("接  单");
        } else {
            showView(btn_space, false);
        }
    }

    /**
     * Sends status "2" for the order's logistics and order codes through a DataHandler given the
     * activity. Only a SUCCESS message with no fail codes marks the activity finished and starts
     * printing from page 0. A SUCCESS reply that lists fail codes only shows those codes.
     */
    public void startGetOrders(LogisticsDTO order) {

        UpdateLogisticslReq req = new UpdateLogisticslReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        req.setLogsiticCode(order.getLogisticsCode());
        req.setOrdercode(order.getOrderCode());
        req.setStatus("2");

        new DataHandler(activity, req, Urls.UPDATE_ORDER_STATUS, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {

            }

            @Override
            public void getDataSuccess(String data) {
                if (data != null) {
                    if (data.length() > 0) {
                        try {
                            Gson gson = new Gson();
                            UpdateLogisticslResp response = gson.fromJson(data, UpdateLogisticslResp.class);
                            if ("SUCCESS".equals(response.getRespHeader().getRespMessage())) {
                                if (response.getFailCodes() == null) {
                                    Toaster.showShort(activity, "订单处理完成");
                                    activity.setIsFinish(true);
                                    activity.setOrderEnity(order);
                                    activity.setPrintPageIndex(0);
                                    activity.startPrint();
                                } else {
                                    Toaster.showShort(activity, "订单" + response.getFailCodes() + "处理失败");
                                }
                            } else {
                                if (response.getRespHeader().getRespCode() == 931002 || response.getRespHeader().getRespCode() == 980903) {
                                    QsyApplication.getInstance().loginOut();
                                } else {
                                    if (response.getRespHeader().getRespCode() != 1) {
                                        Toaster.showShort(activity, QsyApplication.getInstance().subChinese(response.getRespHeader().getRespMessage()));
                                    }
                                }
                            }
                            // Checked apart from the message test, so a reply with code 1 reaches
                            // orderCanceledDialog whether or not its message is SUCCESS.
                            if (response.getRespHeader().getRespCode() == 1) {
                                activity.orderCanceledDialog();
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(getActivity(), "请求失败");
            }
        }).start();
    }

    /**
     * Sends the given status for the order. On a SUCCESS message, the screen closes with RESULT_OK
     * whether or not some codes failed. Other messages follow the same logout, toast and code-1
     * handling as the other requests. The position parameter is passed by the rebut button as 0.
     */
    public void startChangeOrders(LogisticsDTO order, String status, final int position) {

        UpdateLogisticslReq req = new UpdateLogisticslReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        req.setLogsiticCode(order.logisticsCode);
        req.setOrdercode(order.orderCode);
        req.setStatus(status);
        if (status == "6") {
            // The codes come from the last initPageType run, so they match the goods shown at the
            // last refresh.
            req.setExpMemo(stockOutGoodCodes);
            req.setExpType("6");
        }

        new DataHandler(getActivity(), req, Urls.UPDATE_ORDER_STATUS, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {

            }

            @Override
            public void getDataSuccess(String data) {
                if (data != null) {
                    if (data.length() > 0) {
                        try {
                            Gson gson = new Gson();
                            UpdateLogisticslResp response = gson.fromJson(data, UpdateLogisticslResp.class);
                            if ("SUCCESS".equals(response.getRespHeader().getRespMessage())) {
                                if (response.getFailCodes() == null) {
                                    Toaster.showShort(getActivity(), "订单处理完成");
                                } else {
                                    Toaster.showShort(getActivity(), "订单" + response.getFailCodes() + "处理失败");
                                }
                                // The screen closes after a successful update even when some codes
                                // failed, so the user sees the failure toast while leaving; the list
                                // that opened it reloads on RESULT_OK.
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } else {
                                if (response.getRespHeader().getRespCode() == 931002 || response.getRespHeader().getRespCode() == 980903) {
                                    QsyApplication.getInstance().loginOut();
                                } else {
                                    if (response.getRespHeader().getRespCode() != 1) {
                                        Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(response.getRespHeader().getRespMessage()));
                                    }
                                }
                            }
                            if (response.getRespHeader().getRespCode() == 1) {
                                activity.orderCanceledDialog();
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(getActivity(), "网络异常");
            }
        }).start();
    }

    /**
     * Sends an AssignToJdReq with currStatus "1" to Urls.ASSIGN_ORDER_JD. Success is judged only
     * by the message, without a fail-code check, and then mOrder goes to the activity for printing
     * from page 0.
     */
    public void assignOrderToJD(LogisticsDTO order) {
        AssignToJdReq req = new AssignToJdReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        req.setOrderCode(order.getOrderCode());
        req.setCurrStatus("1");

        new DataHandler(getActivity(), req, Urls.ASSIGN_ORDER_JD, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {

            }

            @Override
            public void getDataSuccess(String data) {
                if (data != null) {
                    if (data.length() > 0) {
                        try {
                            Gson gson = new Gson();
                            UpdateLogisticslResp response = gson.fromJson(data, UpdateLogisticslResp.class);
                            if ("SUCCESS".equals(response.getRespHeader().getRespMessage())) {
                                Toaster.showShort(activity, "订单处理完成");
                                activity.setIsFinish(true);
                                activity.setOrderEnity(mOrder);
                                activity.setPrintPageIndex(0);
                                activity.startPrint();
                            } else {
                                if (response.getRespHeader().getRespCode() == 931002 || response.getRespHeader().getRespCode() == 980903) {
                                    QsyApplication.getInstance().loginOut();
                                } else {
                                    if (response.getRespHeader().getRespCode() != 1) {
                                        Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(response.getRespHeader().getRespMessage()));
                                    }
                                }
                            }
                            if (response.getRespHeader().getRespCode() == 1) {
                                activity.orderCanceledDialog();
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(getActivity(), "网络异常");
            }
        }).start();
    }

    /**
     * Same request and handling as assignOrderToJD, but sent to Urls.ASSIGN_ORDER_FN.
     */
    public void assignOrderToFN(LogisticsDTO order) {
        AssignToJdReq req = new AssignToJdReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        req.setOrderCode(order.getOrderCode());
        req.setCurrStatus("1");

        new DataHandler(getActivity(), req, Urls.ASSIGN_ORDER_FN, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {

            }

            @Override
            public void getDataSuccess(String data) {
                if (data != null) {
                    if (data.length() > 0) {
                        try {
                            Gson gson = new Gson();
                            UpdateLogisticslResp response = gson.fromJson(data, UpdateLogisticslResp.class);
                            if ("SUCCESS".equals(response.getRespHeader().getRespMessage())) {
                                Toaster.showShort(activity, "订单处理完成");
                                activity.setIsFinish(true);
                                activity.setOrderEnity(mOrder);
                                activity.setPrintPageIndex(0);
                                activity.startPrint();
                            } else {
                                if (response.getRespHeader().getRespCode() == 931002 || response.getRespHeader().getRespCode() == 980903) {
                                    QsyApplication.getInstance().loginOut();
                                } else {
                                    if (response.getRespHeader().getRespCode() != 1) {
                                        Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(response.getRespHeader().getRespMessage()));
                                    }
                                }
                            }
                            if (response.getRespHeader().getRespCode() == 1) {
                                activity.orderCanceledDialog();
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(getActivity(), "网络异常");
            }
        }).start();
    }

    /**
     * Builds a new bottom sheet on each call over courierLists, with the activity passed to
     * AssignBtnListAdapter. The sheet can be cancelled by tapping outside or going back, and it
     * replaces the previous assignDialog reference.
     */
    private void showReceiveDialog() {

        assignDialog = DialogPlus.newDialog(getActivity())
                .setGravity(Gravity.BOTTOM)
                .setHeader(R.layout.divder_list)
                .setFooter(R.layout.divder_list)
                .setAdapter(new AssignBtnListAdapter((OrderInfoActivity) getActivity(), courierLists))
                .setCancelable(true)
                .create();
        assignDialog.show();
    }

    /**
     * Always closes the picker. btnStaus 0 then does nothing more, and 1, 3, 4, 5 and 6 send the
     * order code to the matching Urls endpoint. Any other value, such as 2, assigns the order to
     * that entry's own courier through assignOrder with the logistics code.
     */
    public void assignBtnsDismiss(courierList courierlist) {
        assignDialog.dismiss();
        if (courierlist.getBtnStaus() != 0) {
            if (1 == courierlist.getBtnStaus()) {
                assignOrderToOthers(mOrder.getOrderCode(), Urls.ASSIGN_ORDER_DADA);
            } else if (3 == courierlist.getBtnStaus()) {
                assignOrderToOthers(mOrder.getOrderCode(), Urls.ASSIGN_ORDER_BAIDU);
            } else if (4 == courierlist.getBtnStaus()) {
                assignOrderToOthers(mOrder.getOrderCode(), Urls.ASSIGN_ORDER_FENGNIAO);
            } else if (5 == courierlist.getBtnStaus()) {
                assignOrderToOthers(mOrder.getOrderCode(), Urls.ASSIGN_ORDER_MEITUAN);
            } else if (6 == courierlist.getBtnStaus()) {
                assignOrderToOthers(mOrder.getOrderCode(), Urls.ASSIGN_ORDER_THIRD);
            } else {
                assignOrder(mOrder.getLogisticsCode(), courierlist.getCourierCode(), courierlist.getCourierName(), courierlist.getTelNum());
            }
        }
    }

    /**
     * Queries couriers for the order's pharmacy and order code. On success, it appends an entry
     * with btnStaus 6 and then one with btnStaus 0, so those two always come last in the picker.
     * The cast requires the reply's list to be an ArrayList; otherwise the empty catch hides the
     * ClassCastException.
     */
    public void getCouriers(LogisticsDTO order) {
        RequestQueryCourier req = new RequestQueryCourier();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        req.setPharmCd(order.getPharmCD());
        req.setOrdCd(order.getOrderCode());

        new DataHandler(getActivity(), req, Urls.QUERY_COURIER_CURRSTATUS, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {

            }

            @Override
            public void getDataSuccess(String data) {
                if (data != null) {
                    if (data.length() > 0) {
                        try {
                            Gson gson = new Gson();
                            ResponseQueryCourier response = gson.fromJson(data, ResponseQueryCourier.class);
                            if ("SUCCESS".equals(response.getRespHeader().getRespMessage())) {
                                courierLists = (ArrayList<courierList>) response.getCourierList();
                                courierList thirdCourier = new courierList();
                                thirdCourier.setBtnStaus(6);
                                courierLists.add(thirdCourier);
                                courierList courierlist = new courierList();
                                courierlist.setBtnStaus(0);
                                courierLists.add(courierlist);
                                showReceiveDialog();
                            } else {
                                if (response.getRespHeader().getRespCode() == 931002 || response.getRespHeader().getRespCode() == 980903) {
                                    QsyApplication.getInstance().loginOut();
                                } else {
                                    if (response.getRespHeader().getRespCode() != 1) {
                                        Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(response.getRespHeader().getRespMessage()));
                                    }
                                }
                            }
                            if (response.getRespHeader().getRespCode() == 1) {
                                activity.orderCanceledDialog();
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(getActivity(), "网络异常");
            }
        }).start();
    }

    /**
     * Assigns by logistics code, not order code, and carries the courier's id, name and phone. On
     * a non-SUCCESS message, every code other than the two logout codes shows a toast, code 1
     * included, and there is no orderCanceledDialog step here.
     */
    public void assignOrder(String logisticsCode, String courierCode, String courierName, String telNum) {
        RequestAssignOrder req = new RequestAssignOrder();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        req.setCourierName(courierName);
        req.setCourierId(courierCode);
        req.setLogisticsCode(logisticsCode);
        req.setTelNum(telNum);

        new DataHandler(getActivity(), req, Urls.ASSIGN_ORDER, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String data) {
                if (data != null && data.length() > 0) {
                    try {
                        Gson gson = new Gson();
                        QueryLogisticResp response = gson.fromJson(data, QueryLogisticResp.class);

                        if (!"SUCCESS".equals(response.getRespHeader().getRespMessage())) {
                            if (response.getRespHeader().getRespCode() == 931002 || response.getRespHeader().getRespCode() == 980903) {
                                QsyApplication.getInstance().loginOut();
                            } else {
                                Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(response.getRespHeader().getRespMessage()));
                            }

                            return;
                        }
                        Toaster.showShort(activity, "订单处理完成");
                        activity.setIsFinish(true);
                        activity.setOrderEnity(mOrder);
                        activity.setPrintPageIndex(0);
                        activity.startPrint();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(getActivity(), "网络异常");
            }
        }).start();
    }

    /**
     * The endpoint is chosen by the caller; only Urls.ASSIGN_ORDER_FENGNIAO, matched with equals,
     * also gets the pharmacy code. Success and failure are handled as in assignOrder.
     */
    public void assignOrderToOthers(String orderCode, String url) {

        RequestAssignOrderToDada req = new RequestAssignOrderToDada();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        if (Urls.ASSIGN_ORDER_FENGNIAO.equals(url)) {
            req.setPharmacyCd(mOrder.getPharmCD());
        }
        req.setOrderCd(orderCode);

        new DataHandler(getActivity(), req, url, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String data) {
                if (data != null && data.length() > 0) {
                    try {
                        Gson gson = new Gson();
                        QueryLogisticResp response = gson.fromJson(data, QueryLogisticResp.class);

                        if (!"SUCCESS".equals(response.getRespHeader().getRespMessage())) {
                            if (response.getRespHeader().getRespCode() == 931002 || response.getRespHeader().getRespCode() == 980903) {
                                QsyApplication.getInstance().loginOut();
                            } else {
                                Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(response.getRespHeader().getRespMessage()));
                            }

                            return;
                        }
                        Toaster.showShort(activity, "订单处理完成");
                        activity.setIsFinish(true);
                        activity.setOrderEnity(mOrder);
                        activity.setPrintPageIndex(0);
                        activity.startPrint();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(getActivity(), "网络异常");
            }
        }).start();
    }


    /**
     * Asks whether the order needs lot numbers and passes the answer only to the adapter.
     * mOrder.isNeedLot(), which btnReceiveOrderClick checks, is not changed by this reply. There
     * is no spinner or progress for this request, and failures show only a toast.
     */
    public void getIsNeedLotNo() {
        RequestQueryDrug req = new RequestQueryDrug();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        req.setOrderCode(mOrder.getOrderCode());

        new DataHandler(req, Urls.IS_NEED_LOT_NO, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {

            }

            @Override
            public void getDataSuccess(String data) {
                if (data != null) {
                    if (data.length() > 0) {
                        try {
                            Gson gson = new Gson();
                            IsNeedLotNoResp response = gson.fromJson(data, IsNeedLotNoResp.class);
                            if ("SUCCESS".equals(response.getRespHeader().getRespMessage())) {
                                mAdapter.setIsNeedLot(response.isNeedLotNo());
                            } else {
                                if (response.getRespHeader().getRespCode() == 931002 || response.getRespHeader().getRespCode() == 980903) {
                                    QsyApplication.getInstance().loginOut();
                                } else {
                                    if (response.getRespHeader().getRespCode() != 1) {
                                        Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(response.getRespHeader().getRespMessage()));
                                    }
                                }
                            }
                            if (response.getRespHeader().getRespCode() == 1) {
                                activity.orderCanceledDialog();
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(getActivity(), "网络异常");
            }
        }).start();
    }


}
