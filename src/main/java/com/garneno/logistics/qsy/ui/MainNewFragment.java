/*
 * Shows the delivery home screen: a two-column grid of order-status cells, each with a count,
 * label, icon and background colour. For non-zero roles it also shows a card with today's finished
 * orders and received amount, plus a tappable station-pharmacy banner. Counts arrive through
 * refreshUI, first from MainActivity's fields in onAttach and then from any later caller, and are
 * held in static fields that the static nested adapters read during binding. onViewCreated picks
 * role-specific menu arrays and builds a vlayout DelegateAdapter from MenuAdapter and, for
 * non-zero roles, CountAdapter; refreshUI then tells every adapter to rebind. Tapping a cell opens
 * OrderRecordActivity at that cell's page index, and tapping the banner queries the user's
 * pharmacies and lists them in a NoticeDialog.
 */
package com.garneno.logistics.qsy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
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

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class MainNewFragment extends BaseFragment {

    /**
     * These are static so CountAdapter, a static nested class, can read them at bind time;
     * refreshUI writes both, and an empty value shows as 0.
     */
    public static String todayFinishOrder;
    public static String recvAmount;

    private MainActivity ac;

    private RecyclerView rvMainView;
    private AutoScrollTextView autoScrollTextView;

    private List<DelegateAdapter.Adapter> adapters;

    /**
     * The four menu arrays are index-aligned: entry i of each describes grid cell i. They start
     * empty and are replaced per role in onViewCreated (texts, colours, icons) and in refreshUI
     * (counts), with six entries for both roles.
     */
    private static String[] menuTxts = {};
    private static String[] menuCnts = {};
    private static int[] menuBgResId = {};
    private static int[] menuIconResId = {};

    /**
     * Raw counts from the last refreshUI call, kept as received before formatting.
     */
    public String completeCnt;
    private String waitingCnt,receiveCnt,accessCnt,sendCnt,cancelCnt;

    private View annocementLayout;

    /**
     * Format string for the amount on the count card, loaded in onViewCreated and filled by
     * CountAdapter with the amount or 0.
     */
    private static String resourcePrice;

    public static MainNewFragment newInstance() {
        return new MainNewFragment();
    }

    /**
     * Station pharmacy name from the last refreshUI call; null shows the placeholder banner text.
     */
    private String stationPharmacy;

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.f_main_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view);
        // Loaded before the adapters are created so that CountAdapter's first bind has a format
        // string.
        resourcePrice = getResources().getString(R.string.f_prepare_order_goods_price);
        autoScrollTextView = (AutoScrollTextView) view.findViewById(R.id.annocement);
        completeCntView = (TextView) view.findViewById(R.id.completeCntView);
        recvAmountView = (TextView) view.findViewById(R.id.recvAmountView);
        annocementLayout = view.findViewById(R.id.annocement_layout);
        autoScrollTextView.setText(stationPharmacy==null?"暂无驻扎药店":"驻扎药店:"+stationPharmacy);
        annocementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // Role 0 gets six statuses starting with the to-be-assigned one and no banner. Other roles
        // get five statuses plus a blank sixth cell with a transparent background and icon, so
        // both grids fill three rows of two.
        if (SettingsManager.getRole() == 0) {
            annocementLayout.setVisibility(View.GONE);
            menuTxts = new String[]{"待分配", "待配送接单","待派送", "派送中", "已完成", "已取消"};
            menuBgResId = new int[]{R.color.bg_main_item_dfp,R.color.bg_main_item_djd, R.color.bg_main_item_dps, R.color.bg_main_item_psz, R.color.bg_main_item_ywc, R.color.bg_main_item_yqx};
            menuIconResId = new int[]{R.drawable.ic_main_dfp, R.drawable.ic_main_djd,R.drawable.ic_main_dps, R.drawable.ic_main_psz,  R.drawable.ic_main_ywc, R.drawable.ic_main_yqx};
        } else {
            annocementLayout.setVisibility(View.VISIBLE);
            menuTxts = new String[]{"待接单", "待派送", "派送中", "已完成", "已取消", ""};
            menuBgResId = new int[]{R.color.bg_main_item_djd, R.color.bg_main_item_dps, R.color.bg_main_item_psz, R.color.bg_main_item_ywc, R.color.bg_main_item_yqx, R.color.transparent};
            menuIconResId = new int[]{R.drawable.ic_main_djd, R.drawable.ic_main_dps, R.drawable.ic_main_psz,R.drawable.ic_main_ywc, R.drawable.ic_main_yqx,R.color.transparent};
        }

        // 设置 RecyclerView 的 Adapter
        rvMainView = (RecyclerView) view.findViewById(R.id.rv_main_view);

        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());

        rvMainView.setLayoutManager(layoutManager);

        // set the pool size of ViewHolder
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rvMainView.setRecycledViewPool(viewPool);
        // Caps the pool for view type 0 only, the menu cells' type; the delegate gives the count
        // block's cells a type of their own, as the two adapters inflate different layouts.
        viewPool.setMaxRecycledViews(0, 20);

        // setup the adapter for the RecyclerView, we need to use DelegateAdapter to wrap normal Adapter
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
        rvMainView.setAdapter(delegateAdapter);

        // build adapters for DelegateAdapter
        adapters = new LinkedList<>();

        // The item count is taken from menuTxts after the role branch above, so it matches the
        // six-entry arrays the grid indexes.
        GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
        layoutHelper.setMargin(0, 0, 0, 0);
        adapters.add(new MenuAdapter(ac, layoutHelper,  menuTxts.length));

        // Only non-zero roles get the summary card below the grid, matching the banner shown for
        // them above.
        if (SettingsManager.getRole() != 0) {
            // add a second adapter with a SingleLayoutHelper
            SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
            singleLayoutHelper.setBgColor(Color.TRANSPARENT);
            singleLayoutHelper.setMargin(10, 50, 10, 50);
            adapters.add(new CountAdapter(ac, singleLayoutHelper, 1, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT)));
        }
        delegateAdapter.setAdapters(adapters);

        //延时重新布局
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Requests one more layout pass on the main thread one second after setup.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvMainView.requestLayout();
            }
        }, 1000);
    }

    public TextView completeCntView;
    public TextView recvAmountView;

    /**
     * Maps null, empty and any casing of the text null to an empty string; for example NULL gives
     * an empty string and 12 stays 12, so a missing count shows as a blank before the menu label.
     */
    private String formatTxt(String txt){
        return TextUtils.isEmpty(txt) || "null".equals(txt.toLowerCase()) ? "" : txt;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MainActivity, or this cast throws. onAttach runs before onViewCreated,
        // so this first refreshUI fills menuCnts and stationPharmacy before the grid and banner
        // are built; on the first attach, adapters is still null and nothing is notified.
        ac = (MainActivity) activity;
        refreshUI(ac.waitingCnt,ac.receivingCnt,ac.accessCnt,ac.sendCnt,ac.completeCnt,ac.cancelCnt,ac.recvAmount,ac.todayFinishOrder,ac.stationPharmacyName);
    }

    /**
     * Stores all values, then rebuilds menuCnts in the same role-dependent order as menuTxts: role
     * 0 starts with waitingCnt, while other roles skip it and end with an empty entry for the
     * blank cell. The banner and adapters are null-checked, so this can run before the view
     * exists, and the values then show when onViewCreated builds it.
     */
    public void refreshUI(String waitingCnt, String receiveCnt, String accessCnt, String sendCnt, String completeCnt, String cancelCnt,String recvAmount,String todayFinishOrder,String stationPharmacy) {
        this.todayFinishOrder = todayFinishOrder;
        this.recvAmount = recvAmount;
        this.stationPharmacy = stationPharmacy;
        if (autoScrollTextView != null){
            // Before the view exists (onAttach) the name is kept for onViewCreated; both show
            // 暂无驻扎药店 while there is no name.
            autoScrollTextView.setText(stationPharmacy==null?"暂无驻扎药店":"驻扎药店:"+stationPharmacy);
        }
        this.receiveCnt = receiveCnt;
        this.waitingCnt = waitingCnt;
        this.accessCnt = accessCnt;
        this.sendCnt = sendCnt;
        this.completeCnt = completeCnt;
        this.cancelCnt = cancelCnt;

        if (SettingsManager.getRole() == 0) {
            menuCnts = new String[]{formatTxt(waitingCnt),formatTxt(receiveCnt), formatTxt(accessCnt), formatTxt(sendCnt), formatTxt(completeCnt), formatTxt(cancelCnt)};
        } else {
            menuCnts = new String[]{formatTxt(receiveCnt), formatTxt(accessCnt), formatTxt(sendCnt), formatTxt(completeCnt), formatTxt(cancelCnt), ""};
        }
        // notifyDataSetChanged on each child adapter rebinds every cell, which re-reads menuCnts
        // and the static totals.
        if (adapters != null) {
            for (DelegateAdapter.Adapter adapter : adapters) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private RequestQueryPharmacy requestMyPharmacy;

    /**
     * Sends the session id with a filled request header to the my-pharmacy endpoint. The dialog
     * opens only when the response code is 0 and the list has at least one pharmacy; otherwise
     * nothing is shown. The start and failure callbacks are empty, so a failed request gives no
     * feedback.
     */
    public void showDialog() {
        requestMyPharmacy = new RequestQueryPharmacy();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        requestMyPharmacy.setReqHeader(requestHeader);
        requestMyPharmacy.setSessionId(SettingsManager.sid());
        new DataHandler(getActivity(), requestMyPharmacy, Urls.QUERY_MY_PHARMACY, new DataHandler.DataListener() {

            @Override
            public void getDataSuccess(String result) {
                Type type = new TypeToken<ResponseQueryPharmacy>() {
                }.getType();
                ResponseQueryPharmacy responseQueryPharmacy = new Gson().fromJson(result, type);
                if (responseQueryPharmacy.getResponseHeader().getRespCode() == 0) {
                    if (responseQueryPharmacy.getPharmList().size() > 0) {
                        List<Pharmacy> list = responseQueryPharmacy.getPharmList();
                        NoticeDialog dialog = new NoticeDialog(getContext(), list,getActivity());
                        dialog.show();
                    }
                }
            }

            @Override
            public void getDataFailure() {
            }

            @Override
            public void getDataStart() {
            }
        }).start();
    }

    /**
     * Holder shared by both adapters. Across all instances, the two static counters track holders
     * constructed overall and holders not yet finalized by the garbage collector.
     */
    static class MainViewHolder extends RecyclerView.ViewHolder {
        public static volatile int existing = 0;
        public static int createdTimes = 0;

        public MainViewHolder(View itemView) {
            super(itemView);
            createdTimes++;
            existing++;
        }

        @Override
        protected void finalize() throws Throwable {
            existing--;
            super.finalize();
        }
    }

    /**
     * Single summary card: with a count of 1, it binds one layout_main_count view that shows
     * today's finished orders and received amount from the outer class's static fields.
     */
    static class CountAdapter extends DelegateAdapter.Adapter<MainViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private int mCount = 0;
        private VirtualLayoutManager.LayoutParams mLayoutParams;

        public CountAdapter(Context context, LayoutHelper layoutHelper, int count,
                            @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            mCount = count;
            mLayoutParams = layoutParams;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_main_count, parent, false));
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            // Each bind gets a fresh copy of the stored params, so no two views share one params
            // object.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        }

        @Override
        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {
            TextView completeCntView  = (TextView) holder.itemView.findViewById(R.id.completeCntView);
            completeCntView.setText(TextUtils.isEmpty(todayFinishOrder)?"0":todayFinishOrder);
            TextView recvAmountView = (TextView) holder.itemView.findViewById(R.id.recvAmountView);
            recvAmountView.setText(TextUtils.isEmpty(recvAmount) ? String.format(resourcePrice,"0") : String.format(resourcePrice,recvAmount));
        }

        @Override
        public int getItemCount() {
            return mCount;
        }
    }

    /**
     * Grid of status cells. The count is the menu array length, and each bound position reads the
     * same index of the four static menu arrays.
     */
    static class MenuAdapter extends DelegateAdapter.Adapter<MainViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private int mCount = 0;
        private VirtualLayoutManager.LayoutParams mLayoutParams;

        public MenuAdapter(Context context, LayoutHelper layoutHelper, int count) {
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT));
        }

        public MenuAdapter(Context context, LayoutHelper layoutHelper, int count,
                           @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            mCount = count;
            mLayoutParams = layoutParams;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.f_main_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            // This is the same params copy as in CountAdapter; the three-argument constructor
            // defaults it to full width and wrap-content height.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        }

        @Override
        protected void onBindViewHolderWithOffset(final MainViewHolder holder, final int position, int offsetTotal) {
            TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_text);
            // Shows the count, then one space, then the label; for example, count 12 gives 12 待接单.
            // An empty count leaves a leading space, and the blank cell shows a single space.
            textView.setText(menuCnts[position] + " " + menuTxts[position]);
            ImageView iv_icon = (ImageView) holder.itemView.findViewById(R.id.iv_icon);
            // For the blank cell, the icon is a colour resource, R.color.transparent, set as the
            // image.
            iv_icon.setImageResource(menuIconResId[position]);
            View rl_main_item = holder.itemView.findViewById(R.id.rl_main_item);
            rl_main_item.setBackgroundResource(menuBgResId[position]);
            // The blank filler cell gets no click handler, also when its holder had one; the grid
            // position is sent as pageIndex, so position 0 means a different page per role.
            if (!"".equals(menuTxts[position])){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, OrderRecordActivity.class).putExtra("pageIndex",position));
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return mCount;
        }
    }

}
