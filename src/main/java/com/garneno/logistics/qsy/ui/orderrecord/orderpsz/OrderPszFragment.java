/*
 * Shows a paged list of logistics orders that the server reports in status "3". The courier can
 * pull to refresh, scroll for more, and act on each order. Loading starts in onActivityCreated,
 * and each refresh or scroll calls DataHandlerStart. Its listener parses the JSON reply into
 * QueryOrderListResp and feeds the rows to the adapter through the paging list view. The page
 * counter pager is shared by the refresh listener, the paging listener and the reply handler, and
 * it decides whether old rows are cleared. Order actions and error retries are passed back to the
 * host OrderRecordActivity.
 */
package com.garneno.logistics.qsy.ui.orderrecord.orderpsz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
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
import com.garneno.logistics.qsy.ui.orderrecord.dialog.ExReceiveDelayDialog;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.ExReceiveMenuDialog;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.ExReceiveRejectDialog;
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

public class OrderPszFragment extends ProgressFragment{

    /**
     * Set only when the host is an OrderRecordActivity. The reply handler, adapter rows and
     * dialogs all call back into it, so those paths rely on that host type.
     */
    private OrderRecordActivity activity;

    /**
     * Next page to request, starting at 1. A successful page that is not the last advances it:
     * after page 1 with lastPage not "1" it becomes 2, and the next scroll asks for page 2. A last
     * page leaves it unchanged.
     */
    private int pager = 1;

    private PagingListView mListView;
    private OrderListAdaper mAdapter;

    /**
     * Pull-to-refresh container; its spinner is stopped on every reply, whether it succeeds or
     * fails.
     */
    private SwipeRefreshLayout srl_content_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof OrderRecordActivity) {
            activity = (OrderRecordActivity) getActivity();
        }
        View v = inflater.inflate(R.layout.fragment_order_dps, container, false);
        ViewUtils.inject(this, v);
        return v;
    }

    /**
     * Page size sent as pageCnt on every request, converted to a string.
     */
    private static final int DEFAULT_PAGE_CNT = 10;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_content_view = (SwipeRefreshLayout) view.findViewById(R.id.qmy_content_view);
        srl_content_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the reply handler clear the old rows before adding the
                // fresh ones.
                pager = 1;
                DataHandlerStart();
            }
        });

        mListView = (PagingListView) view.findViewById(R.id.plv_list);
        mListView.setDivider(null);
        mListView.setDividerHeight(30);

        mAdapter = new OrderListAdaper();
        mListView.setAdapter(mAdapter);
        // Enables the load-more callback from the start; the guard in onLoadMoreItems keeps it
        // from fetching until page 1 has advanced pager.
        mListView.setHasMoreItems(true);
        mListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // pager stays 1 until a first page has loaded and was not the last. Until then, or
                // after a single-page result, scrolling sends no request, and it never asks again
                // for the page 1 that onActivityCreated already requested.
                if (pager > 1) {
                    DataHandlerStart();
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the host activity exists, since the reply handler calls back
        // into it.
        pager = 1;
        DataHandlerStart();
    }

    @Override
    protected void onErrorViewClick(View v) {
        super.onErrorViewClick(v);
        // A click on the error view is routed through the host activity rather than reloading here
        // directly.
        activity.updateErrorPage();
    }

    public void updateErrorPage() {
        // Only a fragment that currently shows its error view reloads; one showing content keeps
        // its rows and page position.
        if (isErrorViewShow()) {
            refreshDatas();
        }
    }

    @Override
    public void showContent() {
        super.showContent();

        // The route button is hidden while a request runs and shown again only once content is
        // visible.
        activity.setRouteButtonShow(true);
    }


    /**
     * 获取物流订单
     */

    List<LogisticsDTO> ordersList = new ArrayList<>();

    /**
     * Builds a request with the standard header, session id, fixed status "3", page size and
     * current page, then hands it to DataHandler.start; the reply arrives in the listener methods
     * below. Callers set pager first: 1 for a full reload, or the advanced value for the next
     * page.
     */
    public void DataHandlerStart() {
        QueryOrderListReq queryLogisticReq = new QueryOrderListReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        queryLogisticReq.setReqHeader(requestHeader);

        queryLogisticReq.setSessionId(SettingsManager.sid());
        queryLogisticReq.setCurrStatus("3");
        queryLogisticReq.setPageCnt(DEFAULT_PAGE_CNT + "");
        queryLogisticReq.setPageNum(pager + "");

        DataHandler dataHandler = new DataHandler(queryLogisticReq, Urls.QUERY_ORDER_LIST, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
                // Hides the route button while loading; showContent shows it again.
                activity.setRouteButtonShow(false);
            }

            @Override
            public void getDataSuccess(String result) {
                srl_content_view.setRefreshing(false);
                // A null or empty body leaves the views as they are, apart from the stopped
                // spinner.
                if (result != null && result.length() > 0) {
                    try {
                        Gson gson = new Gson();
                        QueryOrderListResp resp = gson.fromJson(result, QueryOrderListResp.class);
                        // Success is judged by the header's message text, not by its code.
                        if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
                            if (resp.getLogistList() != null && resp.getLogistList().size() > 0) {
                                // On a first page the old rows are dropped and paging is switched
                                // back on, since an earlier last page may have switched it off.
                                if (pager == 1) {
                                    mAdapter.removeAllItems();
                                    mListView.setHasMoreItems(true);
                                }
                                mListView.onFinishLoading(true, resp.getLogistList());
                                // When a reply has lastPage "1", paging stops and pager is left
                                // unchanged, so a later scroll does nothing until a refresh resets
                                // it.
                                if (!"1".equals(resp.getLastPage())) {
                                    pager++;
                                } else {
                                    mListView.onFinishLoading(false, null);
                                }
                                showContent();
                            } else {
                                // An empty list on a later last page means every order has
                                // already been shown, so the content stays and only a toast is
                                // raised; an empty page 1 clears the old orders and shows the
                                // empty view instead, as does an empty list on any other page.
                                if ("1".equals(resp.getLastPage()) && pager > 1) {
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
                            // These two response codes end the session: the user is logged out and
                            // the host activity is closed instead of showing an error view.
                            if(resp.getRespHeader().getRespCode() == 931002 || resp.getRespHeader().getRespCode() == 980903) {
                                QsyApplication.getInstance().loginOut();
                                if (activity != null) {
                                    activity.finish();
                                }
                            }else {
                                // Other failures show the server message, filtered by subChinese,
                                // and switch to the error view, whose click retries through the
                                // host.
                                Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(resp
                                        .getRespHeader().getRespMessage()));
                                showError();
                            }
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed, or lacks a header, lands here and shows
                        // the error view.
                        showError();
                    }
                }
            }

            @Override
            public void getDataFailure() {
                // On a request failure the spinner stops, the error view appears and the route
                // button stays hidden.
                srl_content_view.setRefreshing(false);
                showError();
                activity.setRouteButtonShow(false);
            }
        });
        dataHandler.start();
    }

    /**
     * Adapter over the base class's items list. Each row is filled from LogisticsDTO fields, and
     * its buttons act on that row's order.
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
            // The position doubles as the id, so ids change when rows are cleared and reloaded.
            return position;
        }

        public List<LogisticsDTO> getAllItems() {
            // Copies into a new list, so callers of getAllOrders can change the result without
            // touching the adapter's rows.
            List<LogisticsDTO> orders = new ArrayList<>();
            for (LogisticsDTO order : items) {
                orders.add(order);
            }
            return orders;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            final viewHolder holder;
            // Rows are recycled. A new view is inflated and its children looked up once, then the
            // holder stored in the tag is reused for later bindings.
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                v = inflater.inflate(R.layout.list_item_order_psz, null);
                holder = new viewHolder();
                holder.tv_order_address = (TextView) v.findViewById(R.id.tv_order_address);
                holder.tv_order_addressee = (TextView) v.findViewById(R.id.tv_order_addressee);
                holder.tv_phone = (TextView) v.findViewById(R.id.tv_phone);
                holder.tv_order_money = (TextView) v.findViewById(R.id.tv_order_money);
                holder.tv_order_id = (TextView) v.findViewById(R.id.tv_order_id);
                holder.rl_order = v.findViewById(R.id.rl_order);
                holder.tv_order_delivery_time = (TextView) v.findViewById(R.id.tv_order_delivery_time);
                holder.tv_order_source = (TextView) v.findViewById(R.id.tv_order_source);
                holder.tv_order_distance = (TextView) v.findViewById(R.id.tv_order_distance);
                holder.btn_received_abnormal = (Button) v.findViewById(R.id.btn_received_abnormal);
                holder.btn_received_normal = (Button) v.findViewById(R.id.btn_received_normal);
                holder.btn_phone = (Button) v.findViewById(R.id.btn_phone);
                v.setTag(holder);
            } else {
                holder = (viewHolder) v.getTag();
            }

            // Every field and listener is set again on each bind, because a recycled row may still
            // show or act on a different order.
            final LogisticsDTO order = items.get(position);
            holder.tv_order_id.setText(order.getOrderCode());
            holder.tv_order_address.setText(order.getConsiAddr());
            holder.tv_phone.setText(order.getConsiTelNum());
            holder.tv_order_addressee.setText(order.getConsiName());
            holder.tv_order_distance.setText(order.getDistance()+"米");
            holder.tv_order_source.setText(order.getOrdSrcName());
            // Cleared first, so a recycled row does not keep the previous order's window when this
            // order has no time or the time fails to parse.
            holder.tv_order_delivery_time.setText("");
            if(order.getExpDeliTime() != null) {
            	String expDeliTime = order.getExpDeliTime();

				// Both formats use the device's default time zone, so the shown times are the same
				// clock times as the input.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat simpleDF = new SimpleDateFormat("MM-dd HH:mm");

				try {
					long startMillis = sdf.parse(expDeliTime).getTime();
					// The delivery window shown is one hour long and begins at the expected time,
					// for example "2024-05-01 14:30:00" is shown as "05-01 14:30~05-01 15:30". If
					// parsing fails the field stays empty.
					long endMillis = startMillis + 60* 60* 1000;
					String endtime = simpleDF.format(new Date(endMillis));
					String starttime = simpleDF.format(new Date(startMillis));
					holder.tv_order_delivery_time.setText(starttime+"~"+endtime);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			String amountMark;
			// Pay type "1" is labelled paid; any other value, including null, is labelled cash on
			// delivery.
			if("1".equals(order.getPayType())){
				amountMark = "(已支付)";
			}else {
				amountMark = "(货到付款)";
			}
            // The amount arrives as a string and is parsed to a float for MathUtils.formatPrice;
            // the payment label is appended after the price.
            holder.tv_order_money.setText("￥"+ MathUtils.formatPrice(Float.parseFloat(order.getAmount()))+amountMark);
            holder.rl_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole order is passed to the details screen as the "order" extra.
                    Intent intent = new Intent(activity, OrderInfoActivity.class);
                    intent.putExtra("order", order);
                    activity.startActivity(intent);
                }
            });
            //拨打电话按钮
            holder.btn_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone_number = order.getConsiTelNum();
                    // A null or empty number does nothing. Otherwise the number is trimmed and
                    // opened with ACTION_DIAL, which fills it into the dialer without placing the
                    // call.
                    if (!TextUtils.isEmpty(phone_number)) {
                        phone_number = phone_number.trim();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone_number));
                        activity.startActivity(intent);
                    }
                }
            });
            //正常接收
            holder.btn_received_normal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Normal receipt is handed to the host activity with status "4" for this
                    // order.
                    activity.changeOrdersDialog(order, "4");
                }
            });
            //异常接收
            holder.btn_received_abnormal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Abnormal receipt first offers a menu with two paths, reject and delay, and
                    // each path opens its own dialog for the details.
                    ExReceiveMenuDialog menuDialog = new ExReceiveMenuDialog(activity,
                            new ExReceiveMenuDialog.DialogExRejectListener() {
						
						@Override
						public void onExRejectClick(View view) {
							ExReceiveRejectDialog dialog = new ExReceiveRejectDialog(activity, new ExReceiveRejectDialog.DialogConfirmListener() {
								
								@Override
								public void onConfirmClick(View view, String reason) {
									Log.e("拒收：", reason);
									// A rejection carries only a reason, so the time argument is
									// null.
									activity.startChangeOrderExp(order, reason, null);
								}
							});
							dialog.show();
						}
					}, new ExReceiveMenuDialog.DialogExDelayListener() {
						
						@Override
						public void onExDelayClick(View view) {
							ExReceiveDelayDialog dialog = new ExReceiveDelayDialog(activity, new ExReceiveDelayDialog.DialogConfirmListener() {
								
								@Override
								public void onConfirmClick(View view, String reason, String time) {
									Log.e("滞留：", reason + "、" + time);
									// A delay passes both the reason and the chosen time to the
									// same host method used for rejection.
									activity.startChangeOrderExp(order, reason, time);
								}
							});
							dialog.show();
						}
					});
                    menuDialog.show();

                }
            });
            return v;
        }


        /**
         * Holds a row's child views, so findViewById runs only when a row is first inflated.
         */
        class viewHolder {
            public TextView tv_order_address;
            public TextView tv_order_addressee;
            public TextView tv_phone;
            public TextView tv_order_money;
            public TextView tv_order_id;
            public View rl_order;
            public TextView tv_order_delivery_time;
            public TextView tv_order_source;
            public TextView tv_order_distance;
            public Button btn_received_abnormal;
            public Button btn_received_normal;
            public Button btn_phone;

        }
    }

    public List<LogisticsDTO> getAllOrders() {
        // Returns a copy of the rows currently loaded, across all pages fetched since the last
        // first-page reload.
        return mAdapter.getAllItems();
    }

    /**
     * 刷新配送中的数据
     */
    public void refreshDatas() {
	 	// Shows the progress view, then reloads from page 1; a successful reply replaces all
	 	// current rows, even when it is empty.
	 	showProgress();
        pager = 1;
        DataHandlerStart();
    }
}
