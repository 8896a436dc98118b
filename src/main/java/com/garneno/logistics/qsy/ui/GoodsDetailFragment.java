/*
 * Renders one goods item of an order as a page in the detail pager: its image carousel, name,
 * spec, quantity, shelf location, a status line and action buttons chosen by the goods state. Its
 * arguments come from newInstance. It can only live in GoodsDetailActivity, whose changeState and
 * startToScan it calls to change states or start a scan; the host then rebuilds the pager, so new
 * fragment instances show the result. The lot-number flow fetches the drug's lots, lets the user
 * pick them in SelectLotNoDialog and submits them. A successful submit marks the goods and stores
 * that flag in SettingsManager under the drug code. The user's role and the order's currStatus
 * decide whether any buttons show.
 */
package com.garneno.logistics.qsy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.adapter.GoodsDetailImagePagerAdapter;
import com.garneno.logistics.qsy.data.Goods;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.data.CommonResp;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.GetLotNoReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.GetLotNoResp;
import com.garneno.logistics.qsy.ui.orderrecord.data.UpdateLotNoReq;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.SelectLotNoDialog;
import com.garneno.logistics.qsy.utils.CirclePageIndicator;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.List;

public class GoodsDetailFragment
        extends BaseFragment implements View.OnClickListener {

    private Goods goods;
    private int position;
    /**
     * Copy of the goods state taken in onViewCreated; initButton chooses the layout from it, not
     * from goods directly.
     */
    private int goodsState;
    private String orderCode;
    private int picNum = 0;

    private ViewPager imagePager;
    private View iv_non;
    private View ll_btn;
    private Button btn_stockout;
    private Button btn_cancel_stockout;
    private Button btn_scan;
    private Button btn_show_pic;
    private Button btn_lot_no;
    private TextView tv_goods_name;
    private TextView tv_goods_num;
    private TextView tv_goods_manufacturers;
    private TextView tv_goods_site;
    private TextView tv_describe;
    private TextView tv_present_tag;
    private CirclePageIndicator pageIndicator;
    private GoodsDetailImagePagerAdapter pagedAdapter;
    private View divider_line;
    private View ll_btn_all;
    private GoodsDetailActivity activity;

    /**
     * Set from the arguments whenever a Bundle is present; the "1" default applies only if there
     * are no arguments.
     */
    private String currStatus = "1";


    /**
     * Puts the values in the fragment arguments rather than fields, because arguments are kept
     * when Android re-creates the fragment.
     */
    public static GoodsDetailFragment newInstance(Goods goods, int position, String orderCode, String currStatus) {
        final Bundle args = new Bundle();
        final GoodsDetailFragment fragment = new GoodsDetailFragment();
        args.putSerializable("goods", goods);
        args.putInt("position", position);
        args.putString("orderCode", orderCode);
        args.putString("currStatus", currStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            goods = (Goods) bundle.getSerializable("goods");
            position = bundle.getInt("position");
            orderCode = bundle.getString("orderCode");
            currStatus = bundle.getString("currStatus");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means any host other than GoodsDetailActivity fails with a ClassCastException
        // on attach.
        this.activity = (GoodsDetailActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.f_goods_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imagePager = (ViewPager) view.findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.pager_indicator);
        pagedAdapter = new GoodsDetailImagePagerAdapter(getActivity().getLayoutInflater());
        iv_non = view.findViewById(R.id.iv_non);
        // Read here, before initButton below, which switches on this value.
        goodsState = goods.getState();
        imagePager.setAdapter(pagedAdapter);
        pageIndicator.setViewPager(imagePager);
        //默认没有图
        if (goods.getPics() == null || goods.getPics().size() <= 0) {
            // A null or empty picture list shows the placeholder view instead of the image pager.
            imagePager.setVisibility(View.GONE);
            iv_non.setVisibility(View.VISIBLE);
        } else {
            imagePager.setVisibility(View.VISIBLE);
            iv_non.setVisibility(View.GONE);
            pagedAdapter.setImgList(goods.getPics());
        }
        divider_line = view.findViewById(R.id.divider_line);
        ll_btn = view.findViewById(R.id.ll_btn);
        ll_btn_all = view.findViewById(R.id.ll_btn_all);
        btn_lot_no = (Button) view.findViewById(R.id.btn_lot_no);
        btn_stockout = (Button) view.findViewById(R.id.btn_stockout);
        btn_scan = (Button) view.findViewById(R.id.btn_scan);
        btn_cancel_stockout = (Button) view.findViewById(R.id.btn_cancel_stockout);
        btn_show_pic = (Button) view.findViewById(R.id.btn_show_pic);
        tv_describe = (TextView) view.findViewById(R.id.tv_describe);
        // Must come after the lookups above, since initButton changes the divider, the button
        // rows, the lot-number, cancel and photo buttons and the status text.
        initButton();
        tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
        tv_goods_manufacturers = (TextView) view.findViewById(R.id.tv_goods_manufacturers);
        tv_goods_site = (TextView) view.findViewById(R.id.tv_goods_site);
        tv_present_tag = (TextView) view.findViewById(R.id.tv_present_tag);
        initTextView();
        btn_lot_no.setOnClickListener(this);
        btn_stockout.setOnClickListener(this);
        btn_scan.setOnClickListener(this);
        btn_cancel_stockout.setOnClickListener(this);
        btn_show_pic.setOnClickListener(this);
        // Actions stay as initButton left them for role 0 with currStatus "0" or "1", or for any
        // other role with currStatus "1". Otherwise, for example role 2 with "0", the whole button
        // area, the divider and the status line are hidden, overriding initButton.
        if ((SettingsManager.getRole() == 0 && ("0".equals(currStatus) || "1".equals(currStatus))) || (SettingsManager.getRole() != 0 && "1".equals(currStatus))) {
        } else {
            ll_btn_all.setVisibility(View.GONE);
            divider_line.setVisibility(View.GONE);
            tv_describe.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_lot_no:
                getLotNo();
                break;
            case R.id.btn_stockout:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("确认缺货？");
                // Out of stock is only set after the user confirms, and it goes through
                // changeGoodsState(2) to the host.
                builder.setPositiveButton("缺货",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                                changeGoodsState(2);
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog ad = builder.create();
                ad.show();
                break;
            case R.id.btn_scan:
                // The host asks for the camera permission and starts the scan, and the scan result
                // arrives in the host's onActivityResult.
                activity.startToScan(position);
                break;
            case R.id.btn_cancel_stockout:
                changeGoodsState(0);
                break;
            case R.id.btn_show_pic:
                Intent intent = new Intent(getActivity(), OrderPhotosActivity.class);
                intent.putExtra("drugCode", goods.getDrugCode());
                intent.putExtra("orderCode", orderCode);
                intent.putExtra("position", position);
                // Started from the fragment with request code 1; the photo screen's resultCode 1
                // reply is handled in the host's onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Requests the lot numbers for this order and drug from Urls.GET_LOT_NO with the session id
     * and the standard header, and on success opens a picker whose confirmation submits through
     * updateLotNo.
     */
    public void getLotNo() {
        GetLotNoReq getLotNoReq = new GetLotNoReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        getLotNoReq.setReqHeader(requestHeader);
        getLotNoReq.setSessionId(SettingsManager.sid());
        getLotNoReq.setOrderCode(orderCode);
        getLotNoReq.setDrugCode(goods.getDrugCode());
        new DataHandler(activity, getLotNoReq, Urls.GET_LOT_NO, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
                // Disabled while the request runs so repeated taps cannot start parallel requests;
                // both success and failure enable it again.
                btn_lot_no.setEnabled(false);
            }

            @Override
            public void getDataSuccess(String data) {
                btn_lot_no.setEnabled(true);
                // An empty or null body leaves the button enabled and shows nothing.
                if (data != null && data.length() > 0) {
                    try {
                        GetLotNoResp getLotNoResp = new Gson().fromJson(data, GetLotNoResp.class);
                        // Success is judged only by the header's respMessage being exactly
                        // "SUCCESS"; any other message is shown as a toast after passing through
                        // subChinese.
                        if ("SUCCESS".equals(getLotNoResp.getRespHeader().getRespMessage())) {
                            if (getLotNoResp.getLotList() != null && getLotNoResp.getLotList().size() > 0) {
                                // getOrderCnt is parsed as an int. A value that is not numeric
                                // throws, and the catch below shows a message instead of the
                                // dialog.
                                SelectLotNoDialog dialog = new SelectLotNoDialog(activity, Integer.parseInt(goods.getOrderCnt()), getLotNoResp.getLotList(), new SelectLotNoDialog.DialogConfirmListener() {
                                    @Override
                                    public void onConfirmClick(View view, List<UpdateLotNoReq.LotNo> lotNoList) {
                                        updateLotNo(lotNoList);
                                    }
                                });
                                dialog.show();

                            } else {
                                // A successful reply with no lots shows a short toast instead of
                                // the picker.
                                Toaster.showShort(activity, "无此药品批号");
                            }

                        } else {
                            Toaster.showShort(activity, QsyApplication.getInstance().subChinese(getLotNoResp.getRespHeader().getRespMessage()));
                        }
                    } catch (Exception ex) {
                        // Any exception while parsing or reading the reply, including the quantity
                        // parse, ends in a generic toast.
                        Toaster.showShort(activity, "服务器响应失败");
                    }
                }
            }

            @Override
            public void getDataFailure() {
                btn_lot_no.setEnabled(true);
            }
        }).start();
    }

    /**
     * Sends the chosen lots for this order and drug to Urls.UPDATE_LOT_NO; start and failure
     * callbacks do nothing here.
     */
    public void updateLotNo(List<UpdateLotNoReq.LotNo> lotNoList) {
        UpdateLotNoReq updateLotNoReq = new UpdateLotNoReq();

        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        updateLotNoReq.setReqHeader(requestHeader);
        updateLotNoReq.setSessionId(SettingsManager.sid());
        updateLotNoReq.setOrderCode(orderCode);
        updateLotNoReq.setDrugCode(goods.getDrugCode());
        updateLotNoReq.setLotNo(lotNoList);
        new DataHandler(activity, updateLotNoReq, Urls.UPDATE_LOT_NO, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {

            }

            @Override
            public void getDataSuccess(String data) {
                if (data != null && data.length() > 0) {
                    try {
                        CommonResp resp = new Gson().fromJson(data, CommonResp.class);
                        if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
                            Toaster.showShort(activity, "批号提交成功");
                            // Sets the flag on the goods object and also stores it under the drug
                            // code, then redraws the buttons so the lot-number button disappears.
                            goods.setLotNoUpdated(true);
                            SettingsManager.setLotNoUpdated(goods.getDrugCode(), goods.isLotNoUpdated());
                            initButton();
                        } else {
                            Toaster.showShort(activity, QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
                        }
                    } catch (Exception ex) {
                        Toaster.showShort(activity, "服务器响应失败");
                    }
                }
            }

            @Override
            public void getDataFailure() {

            }
        }).start();
    }

    /**
     * The parameter hides the goodsState field; only 0 (stock back) and 2 (out of stock) go to the
     * host, and any other value does nothing.
     */
    public void changeGoodsState(int goodsState) {

        switch (goodsState) {
            case 0:
                activity.changeState(position, 0);
                break;
            case 2:
                activity.changeState(position, 2);
                break;
        }
    }

    //初始化文本
    public void initTextView() {
        tv_goods_site.setText("货位号:" + goods.getGoodsNum());
        // The tag shows only for state 5, which initButton shows with an empty status line and no
        // action area.
        if (goods.getState() == 5) {
            tv_present_tag.setVisibility(View.VISIBLE);
        } else {
            tv_present_tag.setVisibility(View.GONE);
        }
        tv_goods_name.setText(goods.getDrugName() + " " + goods.getSpec());
        tv_goods_manufacturers.setText("生产厂家:" + goods.getProducters());
        // The quantity follows a red "X" through an HTML font tag parsed by Html.fromHtml.
        tv_goods_num.setText(Html.fromHtml("购买数量:<font color=\"red\">X" + goods.getOrderCnt() + "</font>"));
    }

    //初始化底层按钮
    public void initButton() {
        // States 0 and 3 show the scan and stock-out row, 2 shows only cancel-stockout, 4 shows
        // the photo button with the picture count, and 1 and 5 hide the action area; any other
        // value leaves the views as they are.
        switch (goodsState) {
            case 0:
                divider_line.setVisibility(View.VISIBLE);
                ll_btn_all.setVisibility(View.VISIBLE);
                ll_btn.setVisibility(View.VISIBLE);
                btn_cancel_stockout.setVisibility(View.GONE);
                btn_show_pic.setVisibility(View.GONE);
                tv_describe.setText("未扫码");
                tv_describe.setTextColor(Color.parseColor("#00a1e9"));
                break;
            case 1:
                // Cases 1 and 5 do not change ll_btn, the cancel button or the photo button; they
                // only hide the container around them.
                divider_line.setVisibility(View.GONE);
                ll_btn_all.setVisibility(View.GONE);
                divider_line.setVisibility(View.GONE);
                tv_describe.setText("扫码成功");
                tv_describe.setTextColor(Color.parseColor("#22ad38"));
                break;
            case 2:
                ll_btn_all.setVisibility(View.VISIBLE);
                divider_line.setVisibility(View.VISIBLE);
                ll_btn.setVisibility(View.GONE);
                btn_cancel_stockout.setVisibility(View.VISIBLE);
                btn_show_pic.setVisibility(View.GONE);
                tv_describe.setText("缺货");
                tv_describe.setTextColor(Color.parseColor("#f5363f"));
                break;
            case 3:
                divider_line.setVisibility(View.VISIBLE);
                ll_btn_all.setVisibility(View.VISIBLE);
                ll_btn.setVisibility(View.VISIBLE);
                btn_cancel_stockout.setVisibility(View.GONE);
                btn_show_pic.setVisibility(View.GONE);
                tv_describe.setText("扫码失败");
                tv_describe.setTextColor(Color.parseColor("#f5363f"));
                break;
            case 4:
                ll_btn_all.setVisibility(View.VISIBLE);
                divider_line.setVisibility(View.VISIBLE);
                ll_btn.setVisibility(View.GONE);
                btn_cancel_stockout.setVisibility(View.GONE);
                btn_show_pic.setVisibility(View.VISIBLE);
                tv_describe.setText("已上传图片(" + goods.getPicNum() + ")");
                tv_describe.setTextColor(Color.parseColor("#22ad38"));
                break;
            case 5:
                divider_line.setVisibility(View.GONE);
                ll_btn_all.setVisibility(View.GONE);
                divider_line.setVisibility(View.GONE);
                tv_describe.setText("");
                break;
        }
        // Runs after the switch for every state: when lots are still unsubmitted, the action area
        // is forced visible, so even states 1 and 5 keep the lot-number button reachable.
        if (goods.isLotNoUpdated()) {
            btn_lot_no.setVisibility(View.GONE);
        } else {
            ll_btn_all.setVisibility(View.VISIBLE);
            btn_lot_no.setVisibility(View.VISIBLE);
        }
    }
}
