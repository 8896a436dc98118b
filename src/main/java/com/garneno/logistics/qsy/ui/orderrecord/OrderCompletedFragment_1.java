/*
 * Shows one paged list of finished orders filtered by a status code from the "tab" argument
 * (default "4"), asking the server for pages of ten. Loads come from onActivityCreated,
 * pull-to-refresh, refreshDatas and the list's load-more callback, and each one goes through
 * DataHandlerStart with the current pager value. That shared pager field drives the paging: 1
 * replaces the list, and the value moves up after each page not marked last. Two response codes
 * log the user out and close the host; other failures show the error view. Rows are bound in
 * OrderCompletedAdaper and open OrderInfoActivity for the tapped order.
 */
package com.garneno.logistics.qsy.ui.orderrecord;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.ProgressFragment;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryOrderListReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryOrderListResp;
import com.garneno.logistics.qsy.ui.orderrecord.paginglistview.PagingBaseAdapter;
import com.garneno.logistics.qsy.ui.orderrecord.paginglistview.PagingListView;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.garneno.logistics.qsy.utils.MathUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 已完成页面
 */
public class OrderCompletedFragment_1 extends ProgressFragment {

	private OrderRecordActivity activity;
	/**
	 * Sent as currStatus on every request; onCreateView replaces it with the "tab" argument when
	 * one is given.
	 */
	private String tabStatus = "4";
	private SwipeRefreshLayout srl_content_view;
	/**
	 * Page number for the next request, starting at 1. It is reset to 1 for every full reload and
	 * raised only after a page not marked last arrives.
	 */
	private int pager = 1;
	private OrderCompletedAdaper mAdapter;
	private PagingListView mListView;
	List<LogisticsDTO> ordersList = new ArrayList<>();
	private static final int DEFAULT_PAGE_CNT = 10;

	/**
	 * Unlike pull-to-refresh, this shows the progress view before reloading from page one; the
	 * parent fragment and updateErrorPage call it.
	 */
	public void refreshDatas(){
		showProgress();
		pager = 1;
		DataHandlerStart();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if(getActivity() instanceof OrderRecordActivity) {
			activity = (OrderRecordActivity) getActivity();
		}

		if (getArguments() != null) {
			Object obj = getArguments().get("tab");
			if (obj != null) {
				tabStatus = obj.toString();
			}
		}

		return inflater.inflate(R.layout.fragment_order_completed,container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		srl_content_view = (SwipeRefreshLayout)view.findViewById(R.id.qmy_content_view);
		srl_content_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads from page one without the progress view; both DataHandler callbacks stop
				// the spinner.
				pager = 1;
				DataHandlerStart();
			}
		});

		mListView = (PagingListView) view.findViewById(R.id.plv_list);
		mAdapter = new OrderCompletedAdaper();
		mListView.setAdapter(mAdapter);
		// Starts with load-more enabled so that scrolling can ask for the next page.
		mListView.setHasMoreItems(true);

		mListView.setPagingableListener(new PagingListView.Pagingable() {

			@Override
			public void onLoadMoreItems() {
				// Load-more only fetches pages after the first one; page 1 is always loaded by the
				// full reloads, which reset pager.
				if ( pager > 1){
					DataHandlerStart();
				} 
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The first load of this page runs once the activity exists, starting at page one.
		pager = 1;
		DataHandlerStart();
	}

	@Override
	protected void onErrorViewClick(View v) {
		super.onErrorViewClick(v);
		activity.updateErrorPage();
	}

	/** 更新数据 */
	public void updateErrorPage(){
		/* 错误页面 */
		if(isErrorViewShow()){
			// Reloads only while the error view is shown, so a list already on screen is not
			// reset.
			refreshDatas();
		}
	}


	public void DataHandlerStart(){
		QueryOrderListReq queryLogisticReq = new QueryOrderListReq();
		RequestHeader requestHeader = new RequestHeader();
		HttpUtils.addHeader(requestHeader);
		queryLogisticReq.setReqHeader(requestHeader);
		queryLogisticReq.setSessionId(SettingsManager.sid());
		queryLogisticReq.setCurrStatus(tabStatus);
		// Size and number are sent as strings; for example, the third page asks for pageCnt "10"
		// and pageNum "3".
		queryLogisticReq.setPageCnt(DEFAULT_PAGE_CNT+"");
		queryLogisticReq.setPageNum(pager+"");
		new DataHandler(queryLogisticReq, Urls.QUERY_ORDER_LIST,
				new DataHandler.DataListener() {
					@Override
					public void getDataSuccess(String result) {
						srl_content_view.setRefreshing(false);
						// An empty body stops the spinner and leaves the current view unchanged.
						if (result == null || result.length() <= 0 ){
							//empty
							return;
						}
						try {
							QueryOrderListResp resp = new Gson().fromJson(result,
									QueryOrderListResp.class);
							// Success is decided by the header's message text "SUCCESS", not by
							// its code.
							if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())){
								if (resp.getLogistList() != null && resp.getLogistList().size() > 0) {
									// A first page clears the old rows and turns load-more back
									// on, since an earlier last page may have turned it off.
									if (pager == 1) {
										mAdapter.removeAllItems();
										mListView.setHasMoreItems(true);
									}

									mListView.onFinishLoading(true, resp.getLogistList());

									// lastPage "1" marks the end. For example, a non-last page 2
									// moves pager to 3, while a last page calls
									// onFinishLoading(false, null) to stop further load-more.
									if (!"1".equals(resp.getLastPage())) {
										pager++;
									} else {
										mListView.onFinishLoading(false, null);
									}
									showContent();
								} else if ("1".equals(resp.getLastPage()) && pager > 1) {
									mListView.onFinishLoading(false, null);
									showContent();
									Toaster.showShort(getActivity(), "全部订单已加载");
								}else {
									// An empty first page shows the empty view and clears the old rows.
									if (pager == 1) {
										mAdapter.removeAllItems();
									}
									showEmpty();
								}
							} else if (resp.getRespHeader().getRespCode()==931002||resp.getRespHeader().getRespCode()==980903) {
								QsyApplication.getInstance().loginOut();
								if (activity != null) {
									activity.finish();
								}
							} else {
								Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
								showError();
							}
						} catch (Exception e) {
							// Any exception while parsing or reading the response shows the error
							// view.
							showError();
						}
					}

					@Override
					public void getDataStart() {

					}

					@Override
					public void getDataFailure() {
						// A failed request stops the spinner and shows the error view.
						srl_content_view.setRefreshing(false);
						showError();
					}
				}).start();
	}
	/**
	 * Row count and rows come straight from the inherited items list, and the row id is its
	 * position.
	 */
	public class OrderCompletedAdaper extends PagingBaseAdapter<LogisticsDTO> {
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
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// The row layout is inflated only when no recycled view is given; its child views are
			// cached in a holder kept in the view's tag.
			viewHolder holder = null;
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				v = inflater.inflate(R.layout.layout_order_completed_item, null);
				holder = new viewHolder();
				holder.order_address = (TextView) v.findViewById(R.id.order_address);
				holder.order_addressee = (TextView) v.findViewById(R.id.order_addressee);
				holder.order_phone = (TextView) v.findViewById(R.id.order_phone);
				holder.order_money = (TextView) v.findViewById(R.id.order_money);
				holder.order_id = (TextView) v.findViewById(R.id.order_id);
				holder.tv_order_distance=(TextView)v.findViewById(R.id.tv_order_distance);
				holder.ll_order_delivery_time = v.findViewById(R.id.ll_order_delivery_time);
				holder.ll_order_source = v.findViewById(R.id.ll_order_source);
				holder.tv_order_source = (TextView)v.findViewById(R.id.tv_order_source);
				holder.tv_order_delivery_time = (TextView)v.findViewById(R.id.tv_order_delivery_time);
				v.setTag(holder);
			} else {
				holder = (viewHolder) v.getTag();
			}
			final LogisticsDTO order = items.get(position);

			holder.order_id.setText("订单编号：" + order.getOrderCode());
			holder.order_address.setText(order.getConsiAddr());
			holder.order_addressee.setText(order.getConsiName());
			holder.order_phone.setText(order.getConsiTelNum());
			holder.tv_order_distance.setText(order.getDistance()+"米");
			// payType "1" is labelled paid and any other value cash on delivery; the amount string
			// is parsed as a float before it is formatted.
			String amountMark = "1".equals(order.getPayType()) ? "(已支付)" : "(货到付款)";
			holder.order_money.setText("￥" +  MathUtils.formatPrice(Float.parseFloat(order.getAmount())) + amountMark);
			//获取这单的接单时间和状态
			if (SettingsManager.getRole() == 0 && "3".equals(order.getCurrStatus())) {
				// This shows a one-hour window starting at the expected delivery time, e.g. "…
				// 14:30:00" is shown as "MM-dd 14:30~MM-dd 15:30". The text is cleared first so a
				// recycled row without a time does not keep the previous order's window.
				holder.tv_order_delivery_time.setText("");
				if (order.getExpDeliTime() != null) {
					String str = order.getExpDeliTime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat simpleDF = new SimpleDateFormat("MM-dd HH:mm");//两种格式
					try {
						// A time that cannot be parsed leaves the field blank and is only logged.
						long startMillis = sdf.parse(str).getTime();//毫秒
						long endMillis =startMillis+ 3600*1000;//毫秒
						//计算晚一个小时的时间
						String endtime = simpleDF.format(new Date(endMillis));
						String starttime = simpleDF.format(new Date(startMillis));
						holder.tv_order_delivery_time.setText(starttime + "~" + endtime);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Source and delivery-time rows show only for role 0 and status "3". Both branches
				// set visibility because a recycled row can keep the other state.
				holder.tv_order_source.setText(order.getOrdSrcName());
				holder.ll_order_source.setVisibility(View.VISIBLE);
				holder.ll_order_delivery_time.setVisibility(View.VISIBLE);
			}else {
				holder.ll_order_source.setVisibility(View.GONE);
				holder.ll_order_delivery_time.setVisibility(View.GONE);
			}
			// The listener is set on every bind so it holds this row's own order and not one from
			// a recycled view.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, OrderInfoActivity.class);
					intent.putExtra("order", order);
					activity.startActivity(intent);
				}
			});
			return v;
		}

		class viewHolder {
			public TextView order_id;
			public TextView order_address;
			public TextView order_phone;
			public TextView order_money;
			public TextView order_addressee;
			public TextView tv_order_distance;
			private TextView tv_order_source;
			private TextView tv_order_delivery_time;
			public View  ll_order_source,ll_order_delivery_time;

		}

	}
}
