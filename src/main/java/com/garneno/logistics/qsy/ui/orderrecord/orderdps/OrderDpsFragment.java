/*
 * Shows a paged, pull-to-refresh list of orders in status "2" and lets the user open, call about,
 * or start sending each one. Page 1 is loaded when the host activity is created, and again on a
 * swipe, through refreshDatas, or through updateErrorPage. Later pages load when the list asks for
 * more. Each load goes through DataHandlerStart, whose callback parses the reply, fills the
 * adapter through the list view, and advances the shared pager counter. Clicking a row opens the
 * detail screen, the phone button opens the dialer, and the begin-send button hands the order to
 * the host activity.
 */
package com.garneno.logistics.qsy.ui.orderrecord.orderdps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.ProgressFragment;
import com.garneno.logistics.qsy.ui.orderrecord.OrderInfoActivity;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryOrderListReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryOrderListResp;
import com.garneno.logistics.qsy.ui.orderrecord.paginglistview.PagingBaseAdapter;
import com.garneno.logistics.qsy.ui.orderrecord.paginglistview.PagingListView;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.garneno.logistics.qsy.utils.MathUtils;
import com.lidroid.xutils.ViewUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 待配送
 */
public class OrderDpsFragment extends ProgressFragment {
    /**
     * Page size sent with every request, as a string.
     */
    private static final int DEFAULT_PAGE_CNT = 10;
    private PagingListView mListView;
    /**
     * Set only when the host is an OrderRecordActivity; the adapter's inflating and clicks and the
     * logout path use it.
     */
    private OrderRecordActivity activity;
    private OrderListAdaper mAdapter;
    private int pager = 1;// 请求数据页数,默认第一页
    List<LogisticsDTO> ordersList = new ArrayList<LogisticsDTO>();
    private SwipeRefreshLayout srl_content_view;

    /**
     * Used for an explicit reload: it shows the progress view, unlike a swipe refresh, which only
     * shows the spinner, and then restarts from page 1 so the callback clears the list.
     */
    public void refreshDatas() {
        showProgress();
        pager = 1;
        DataHandlerStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        if (getActivity() instanceof OrderRecordActivity) {
            activity = (OrderRecordActivity) getActivity();
        }

        View v = inflater.inflate(R.layout.fragment_order_dps, container, false);
        ViewUtils.inject(this, v);
        return v;
    }

    /**
     * Views are wired here, before onActivityCreated fires the first request, so the refresh
     * layout and adapter exist when the callback runs.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_content_view = (SwipeRefreshLayout) view.findViewById(R.id.qmy_content_view);
        srl_content_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe always restarts at page 1, which makes the callback clear the old rows
                // before adding new ones.
                pager = 1;
                DataHandlerStart();
            }
        });
        mListView = (PagingListView) view.findViewById(R.id.plv_list);
        // setDivider(null) comes first because it resets the divider height, which is then set to
        // 30.
        mListView.setDivider(null);
        mListView.setDividerHeight(30);
        mAdapter = new OrderListAdaper();

        mListView.setAdapter(mAdapter);

        // Paging starts enabled; the callback turns it off when the server reports the last page.
        mListView.setHasMoreItems(true);

        mListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // pager is above 1 only after a page came back without the last-page flag. For
                // example, page 1 returns 10 orders with lastPage "0", so pager becomes 2 and
                // scrolling requests page 2. Before that, or after a final first page, scrolling
                // sends nothing.
                if (pager > 1) {
                    DataHandlerStart();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load happens here once the host activity exists.
        pager = 1;
        DataHandlerStart();
    }

    @Override
    protected void onErrorViewClick(View v) {
        super.onErrorViewClick(v);
        activity.updateErrorPage();
    }

    /**
     * 处理刷新网络异常
     */
    public void updateErrorPage() {
        // Reloads only while the error view is showing, so calling it when content is visible does
        // nothing.
        if (isErrorViewShow()) {
            refreshDatas();
        }
    }

    /**
     * Builds the list request from the shared request header, the stored session id, status "2",
     * the page size and the current pager, then runs it. The reply arrives in the listener below
     * and may change pager and the view state.
     */
    public void DataHandlerStart() {
        QueryOrderListReq queryLogisticReq = new QueryOrderListReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        queryLogisticReq.setReqHeader(requestHeader);
        queryLogisticReq.setSessionId(SettingsManager.sid());// 用户id
        queryLogisticReq.setCurrStatus("2");// 1:待受理 2:待配送 3:配送中
        queryLogisticReq.setPageCnt(DEFAULT_PAGE_CNT + "");
        queryLogisticReq.setPageNum(pager + "");// 默认值为1, 为1时清空列表

        DataHandler dataHandler = new DataHandler(queryLogisticReq,
                Urls.QUERY_ORDER_LIST, new DataHandler.DataListener() {

            @Override
            public void getDataSuccess(String result) {
                // The spinner is stopped before parsing. An empty result ends the refresh
                // silently; a parse exception shows the error view.
                srl_content_view.setRefreshing(false);
                if (result != null && result.length() > 0) {
                    try {
                        Gson gson = new Gson();
                        QueryOrderListResp resp = gson.fromJson(result,
                                QueryOrderListResp.class);
                        // Only a response message of exactly "SUCCESS" counts as success; anything
                        // else goes to the logout or error branch.
                        if ("SUCCESS".equals(resp.getRespHeader()
                                .getRespMessage())) {

                            if (resp.getLogistList() != null
                                    && resp.getLogistList().size() > 0) {
                                // On page 1 the old rows are dropped and paging is re-enabled,
                                // since an earlier load may have turned it off.
                                if (pager == 1) {
                                    // 第一页清空列表
                                    mAdapter.removeAllItems();
                                    mListView.setHasMoreItems(true);
                                }

                                // Appends this page's orders and keeps paging on; the last-page
                                // branch then turns paging off right away.
                                mListView.onFinishLoading(true,
                                        resp.getLogistList());
                                // lastPage "1" marks the final page; pager is advanced only when
                                // more remain, so the next scroll asks for the following page.
                                if (!"1".equals(resp
                                        .getLastPage())) {
                                    // 请求成功后累加pager
                                    pager++;
                                } else {
                                    mListView.onFinishLoading(false, null);
                                }
                                showContent();
                            } else {
                                // An empty later page with lastPage "1" means every order is
                                // already shown, so the content stays visible with a toast. An
                                // empty page 1 or an empty list without that flag shows the empty
                                // view, and page 1 clears the old orders first.
                                if ("1".equals(resp
                                        .getLastPage()) && pager > 1) {
                                    mListView.onFinishLoading(false, null);
                                    showContent();
                                    Toaster.showShort(getActivity(), "全部订单已加载");
                                } else {
                                    if (pager == 1) {
                                        mAdapter.removeAllItems();
                                    }
                                    showEmpty();
                                }
                            }
                        } else {
                            // These two response codes log the user out and close the host
                            // activity. Any other non-SUCCESS response shows its message as a
                            // toast and the error view.
                            if (resp.getRespHeader().getRespCode() == 931002 || resp.getRespHeader().getRespCode() == 980903) {
                                QsyApplication.getInstance().loginOut();
                                if (activity != null) {
                                    activity.finish();
                                }
                            } else {
                                Toaster.showShort(getActivity(), QsyApplication
                                        .getInstance().subChinese(
                                                resp.getRespHeader()
                                                        .getRespMessage()));
                                showError();
                            }
                        }
                    } catch (Exception e) {
                        // Covers malformed JSON and missing response fields alike.
                        showError();
                    }
                }
            }

            @Override
            public void getDataFailure() {
                // A transport failure stops the spinner and shows the error view, with no toast.
                srl_content_view.setRefreshing(false);
                showError();
            }

            @Override
            public void getDataStart() {
            }
        });

        // The request is sent here; results come back only through the listener above.
        dataHandler.start();
    }

    /**
     * Binds each order to a recycled row and sets the row's three click actions. The item list
     * itself is kept by PagingBaseAdapter and filled by the list view.
     */
    public class OrderListAdaper extends PagingBaseAdapter<LogisticsDTO> {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public LogisticsDTO getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions act as ids, so ids are not stable across a refresh that clears the list.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            viewHolder holder = null;
            // A new row is inflated only when none is recycled; its child views are looked up once
            // and cached in the holder through setTag.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                view = inflater.inflate(
                        R.layout.list_item_order_dps, null);
                holder = new viewHolder();

                holder.tv_order_address = (TextView) view
                        .findViewById(R.id.tv_order_address);
                holder.tv_order_addressee = (TextView) view
                        .findViewById(R.id.tv_order_addressee);
                holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                holder.tv_order_money = (TextView) view
                        .findViewById(R.id.tv_order_money);
                holder.tv_order_id = (TextView) view
                        .findViewById(R.id.tv_order_id);
                holder.rl_order = view.findViewById(R.id.rl_order);
                holder.ll_send_type = view.findViewById(R.id.ll_send_type);
                holder.ll_courier_name = view.findViewById(R.id.ll_courier_name);
                holder.ll_courier_tel = view.findViewById(R.id.ll_courier_tel);
                holder.ll_third_part_cd = view.findViewById(R.id.ll_third_part_cd);
                holder.tv_third_part_cd = (TextView) view
                        .findViewById(R.id.tv_third_part_cd);
                holder.tv_order_delivery_time = (TextView) view
                        .findViewById(R.id.tv_order_delivery_time);
                holder.tv_order_source = (TextView) view
                        .findViewById(R.id.tv_order_source);
                holder.tv_order_distance = (TextView) view
                        .findViewById(R.id.tv_order_distance);
                holder.tv_send_type = (TextView) view
                        .findViewById(R.id.tv_send_type);
                holder.tv_courier_name = (TextView) view
                        .findViewById(R.id.tv_courier_name);
                holder.tv_courier_tel = (TextView) view
                        .findViewById(R.id.tv_courier_tel);
                holder.order_detention = (TextView) view
                        .findViewById(R.id.order_detention);
                holder.ll_order_detention = view
                        .findViewById(R.id.ll_order_detention);
                holder.btn_begin_send = (Button) view.findViewById(R.id.btn_begin_send);
                holder.btn_phone = (Button) view.findViewById(R.id.btn_phone);
                holder.mark_detention = view.findViewById(R.id.mark_detention);
                view.setTag(holder);
            } else {
                holder = (viewHolder) view.getTag();
            }

            // Listeners are rebound on every call so that a recycled row acts on the order now at
            // this position, not the one it first showed.
            final LogisticsDTO order = items.get(position);

            holder.tv_order_id.setText(order.getOrderCode());
            holder.tv_order_address.setText(order.getConsiAddr());
            holder.tv_phone.setText(order.getConsiTelNum());
            holder.tv_order_addressee.setText(order.getConsiName());
            holder.tv_order_distance.setText(order.getDistance() + "米");
            holder.tv_send_type.setText(order.getShipingTypeName());
            holder.tv_courier_name.setText(order.getCourierName());
            holder.tv_courier_tel.setText(order.getCourierTelNum());
            holder.tv_order_source.setText(order.getOrdSrcName());
            // Role 0 hides the begin-send button and shows the send-type and courier rows. Any
            // other role does the reverse.
            if (SettingsManager.getRole() == 0) {
                holder.btn_begin_send.setVisibility(View.GONE);
            } else {
                holder.btn_begin_send.setVisibility(View.VISIBLE);
            }

            holder.ll_send_type.setVisibility(SettingsManager.getRole() != 0 ? View.GONE : View.VISIBLE);
            holder.ll_courier_name.setVisibility(SettingsManager.getRole() != 0 ? View.GONE : View.VISIBLE);
            holder.ll_courier_tel.setVisibility(SettingsManager.getRole() != 0 ? View.GONE : View.VISIBLE);

            // Both branches set visibility, because a recycled row may still show a code from an
            // earlier order.
            boolean hasThirdPartCd = !TextUtils.isEmpty(order.getThirdPartCd());
            if (hasThirdPartCd) {
                holder.ll_third_part_cd.setVisibility(View.VISIBLE);
                holder.tv_third_part_cd.setText(order.getThirdPartCd());
            } else {
                holder.ll_third_part_cd.setVisibility(View.GONE);
            }
            // This shows a one-hour delivery window starting at the expected time. For example,
            // "2020-01-02 09:30:00" is shown as "01-02 09:30~01-02 10:30". A missing or unparsable
            // time leaves the text empty, not a recycled row's value.
            holder.tv_order_delivery_time.setText("");
            if (order.getExpDeliTime() != null) {
                String expDeliTime = order.getExpDeliTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat simpleDF = new SimpleDateFormat("MM-dd HH:mm");

                try {
                    long endMillis = sdf.parse(expDeliTime).getTime();//毫秒
                    // Adds 3,600,000 ms, one hour, to get the window's end.
                    endMillis += 60 * 60 * 1000;
                    String endtime = simpleDF.format(new Date(endMillis));
                    String starttime = simpleDF.format(new Date(sdf.parse(expDeliTime).getTime())); // 毫秒

                    holder.tv_order_delivery_time.setText(starttime + "~" + endtime);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Pay type "1" marks the amount as paid; any other value, including null, marks it as
            // cash on delivery.
            String amountMark = "";
            if ("1".equals(order.getPayType())) {
                amountMark = "(已支付)";
            } else {
                amountMark = "(货到付款)";
            }
            holder.tv_order_money.setText("￥"
                    + MathUtils.formatPrice(Float.parseFloat(order
                    .getAmount()))
                    + amountMark);

            // The detention row appears only for status "2" orders with extra info. Both views are
            // hidden otherwise so recycled rows lose the old text.
            if ("2".equals(order.getCurrStatus())
                    && order.getExpInfo() != null) {
                holder.ll_order_detention.setVisibility(View.VISIBLE);
                holder.mark_detention.setVisibility(View.VISIBLE);
                holder.order_detention.setText(order.getExpInfo());
            } else {
                holder.ll_order_detention.setVisibility(View.GONE);
                holder.mark_detention.setVisibility(View.GONE);
            }

            holder.rl_order.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(activity,
                            OrderInfoActivity.class);
                    intent.putExtra("order", order);

                    activity.startActivity(intent);
                }
            });

            holder.btn_phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String phone_number = order.getConsiTelNum();
                    // Dialing is skipped for a null or empty number; the trimmed number is put in
                    // the dialer without placing the call.
                    if (phone_number != null && !phone_number.equals("")) {
                        phone_number = phone_number.trim();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone_number));
                        activity.startActivity(intent);
                    }
                }
            });
            holder.btn_begin_send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // startChangeOrders takes a list, so the single order is wrapped in one, with
                    // the status code "3".
                    List<LogisticsDTO> orders = new ArrayList<LogisticsDTO>();
                    orders.add(order);
                    activity.startChangeOrders(orders, "3");
                }
            });

            return view;
        }

        /**
         * Holds the looked-up child views of one row so that recycling skips the findViewById
         * calls.
         */
        class viewHolder {
            public TextView tv_order_address;
            public TextView tv_order_addressee;
            public TextView tv_phone;
            public TextView tv_order_money;
            public TextView order_detention;
            public TextView tv_order_id;
            public TextView tv_order_delivery_time;
            public TextView tv_order_distance;
            public TextView tv_order_source;
            public TextView tv_send_type;
            public TextView tv_third_part_cd;
            public TextView tv_courier_name;
            public TextView tv_courier_tel;
            public View rl_order;
            public View ll_send_type;
            public View ll_third_part_cd;
            public View ll_courier_name;
            public View ll_courier_tel;
            public View ll_order_detention;
            public Button btn_begin_send;
            public Button btn_phone;
            public View mark_detention;
        }
    }

}
