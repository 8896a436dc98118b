/*
 * Loads and shows one pharmacy's pending orders, ten per page, with pull-to-refresh and load-more.
 * The pharmacy code comes from the fragment arguments, and pager holds the next page number to
 * request. onActivityCreated, refreshDatas and a pull each reset pager to 1 before calling
 * DataHandlerStart, and each successful page that is not the last advances it. A reply for page 1
 * clears the adapter before its items are added through PagingListView.onFinishLoading, while
 * later pages append. Tapping an order's header row opens its details in OrderInfoActivity through
 * the host activity.
 */
package com.garneno.logistics.qsy.ui.orderrecord.orderreceive;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.garneno.logistics.qsy.ui.orderrecord.OrderInfoActivity;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryOrderListReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryOrderListResp;
import com.garneno.logistics.qsy.ui.orderrecord.paginglistview.PagingBaseAdapter;
import com.garneno.logistics.qsy.ui.orderrecord.paginglistview.PagingListView;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 待接单
 *  单个药店的订单列表，分页加载
 *
 */
public class OrderReceiveListFragment extends ProgressFragment {
	/**
	 * Page size sent as pageCnt with every order query.
	 */
	private static final int DEFAULT_PAGE_CNT = 10;
	private SwipeRefreshLayout srl_content_view;
	private PagingListView mListView;
	private OrderReceiveListAdaper mAdapter;
	List<LogisticsDTO> ordersList = new ArrayList<LogisticsDTO>();
	private OrderRecordActivity activity;
	/**
	 * One-based number of the page the next request asks for. It only grows after a successful
	 * page that is not the last, so a failed request retries the same page.
	 */
	private int pager = 1;
	/**
	 * Stays null when the arguments carry no pharmCode, and the query is then sent with a null
	 * code.
	 */
	private String pharmCode;

	public void refreshDatas() {
		// Unlike a pull, this path shows the progress view first, and it is the one used to retry
		// from the error view.
		showProgress();
		pager = 1;
		DataHandlerStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (getActivity() instanceof OrderRecordActivity) {
			activity = (OrderRecordActivity) getActivity();
		}
		if (getArguments() != null) {
			if (getArguments().get("pharmCode") != null) {
				pharmCode = getArguments().get("pharmCode").toString();
			}
		}
		return inflater.inflate(R.layout.fragment_order_receive_list, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		srl_content_view = (SwipeRefreshLayout) view.findViewById(R.id.qmy_content_view);
		srl_content_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			/**
			 * 下拉刷新：加载第一页
			 */
			@Override
			public void onRefresh() {
				// A pull restarts at page 1 without the progress view. Both result callbacks stop
				// the swipe spinner.
				pager = 1;
				DataHandlerStart();
			}
		});
		mListView = (PagingListView) view.findViewById(R.id.plv_list);
		mAdapter = new OrderReceiveListAdaper();
		mListView.setAdapter(mAdapter);
		// Paging starts enabled, and every successful page-1 reply enables it again after an
		// earlier list reached its end.
		mListView.setHasMoreItems(true);
		mListView.setPagingableListener(new PagingListView.Pagingable() {
			/**
			 * 加载更多
			 */
			@Override
			public void onLoadMoreItems() {
				// Load-more only requests once page 1 has succeeded and pager has advanced, so
				// scrolling before the first reply does not ask for page 1 a second time.
				if (pager > 1) {
					DataHandlerStart();
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load of this page runs here, after the view and its listeners exist.
		pager = 1;
		DataHandlerStart();
	}

	@Override
	protected void onErrorViewClick(View v) {
		super.onErrorViewClick(v);
		updateErrorPage();
	}

	public void updateErrorPage() {
		if (isErrorViewShow()) {
			refreshDatas();
		}
	}

	public void DataHandlerStart() {
		QueryOrderListReq queryLogisticReq = new QueryOrderListReq();
		RequestHeader requestHeader = new RequestHeader();
		HttpUtils.addHeader(requestHeader);
		queryLogisticReq.setReqHeader(requestHeader);
		queryLogisticReq.setSessionId(SettingsManager.sid());
		// Asks only for orders whose status is "1" at this pharmacy; the page size and page number
		// are sent as strings.
		queryLogisticReq.setCurrStatus("1");
		queryLogisticReq.setPageCnt(DEFAULT_PAGE_CNT + "");
		queryLogisticReq.setPageNum(pager + "");
		queryLogisticReq.setPharmCode(pharmCode);

		new DataHandler(queryLogisticReq,
				Urls.QUERY_ORDER_LIST,
				new DataHandler.DataListener() {

					@Override
					public void getDataStart() {
					}

					@Override
					public void getDataSuccess(String json) {
						// The swipe spinner is stopped before any check, so it also stops when the
						// body is empty or cannot be parsed.
						srl_content_view.setRefreshing(false);
						if (json == null || json.length() <= 0) {
							return;
						}

						try {

							QueryOrderListResp resp = new Gson().fromJson(json, QueryOrderListResp.class);
							if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
								if (resp.getLogistList() != null
										&& resp.getLogistList().size() > 0) {
									// Page 1 clears the old items and enables paging again, so a
									// refresh replaces the list instead of appending to it.
									if(pager == 1) {
										mAdapter.removeAllItems();
										mListView.setHasMoreItems(true);
									} 
									mListView.onFinishLoading(true, resp
											.getLogistList());

									// Example: page 1 returns 10 orders with lastPage "0", so
									// pager becomes 2 and the next scroll asks for page 2. When a
									// reply has lastPage "1", pager stays where it is and
									// onFinishLoading(false, null) stops further loading.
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
								} else {
									// An empty page 1, or an empty page not marked last, switches
									// to the empty view; page 1 clears the old items first.
									if (pager == 1) {
										mAdapter.removeAllItems();
									}
									showEmpty();
								}
							} else if (resp.getRespHeader().getRespCode() == 931002
									|| resp.getRespHeader().getRespCode() == 980903){
								QsyApplication.getInstance().loginOut();
								if(activity != null) {
									activity.finish();
								}
							}else {
								Toaster.showShort(getActivity(),
										QsyApplication.getInstance()
												.subChinese(resp
														.getRespHeader()
														.getRespMessage()));
								showError();
							}
						} catch (Exception e) {
							showError();
						}
					}

					@Override
					public void getDataFailure() {
						// A transport failure also stops the spinner and shows the error view, and
						// pager keeps its value for the retry.
						srl_content_view.setRefreshing(false);
						showError();
					}
				}).start();
	}

	public class OrderReceiveListAdaper extends
			PagingBaseAdapter<LogisticsDTO> {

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
		public View getView(final int position, View v, ViewGroup parent) {
			final viewHolder holder;
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				v = inflater.inflate(R.layout.layout_order_receive_item, null);
				holder = new viewHolder();
				holder.tv_order_address = (TextView) v
						.findViewById(R.id.tv_order_address);
				holder.tv_order_delivery_time = (TextView) v
						.findViewById(R.id.tv_order_delivery_time);
				holder.tv_order_source = (TextView) v
						.findViewById(R.id.tv_order_source);
				holder.tv_order_current_staus = (TextView) v
						.findViewById(R.id.tv_order_current_staus);
				holder.tv_order_id = (TextView) v
						.findViewById(R.id.tv_order_id);
				holder.tv_order_distance = (TextView) v
						.findViewById(R.id.tv_order_distance);
				holder.ll_order_current_staus = v
						.findViewById(R.id.ll_order_current_staus);
				holder.rl_order_id_holder = v
						.findViewById(R.id.rl_order_id_holder);
				holder.tv_third_part_cd = (TextView) v.findViewById(R.id.tv_third_part_cd);
				holder.ll_third_part_cd = v.findViewById(R.id.ll_third_part_cd);
				v.setTag(holder);
			} else {
				holder = (viewHolder) v.getTag();
			}

			// The order is captured when the row is bound. Each bind sets a new click listener, so
			// a recycled row opens the order it currently shows.
			final LogisticsDTO order = items.get(position);
			holder.tv_order_id.setText(items.get(position).getOrderCode());
			holder.tv_order_address.setText(items.get(position).getConsiAddr());
			holder.tv_order_delivery_time.setText(items.get(position)
					.getExpDeliTime());
			holder.tv_order_source.setText(items.get(position)
					.getOrdSrcName());
			// The distance is shown exactly as received, with a meters suffix.
			holder.tv_order_distance.setText(items.get(position).getDistance() + "米");
			// 订单当前状态
			holder.tv_order_current_staus.setText(items.get(position)
					.getCurrStatusName());
			if (SettingsManager.getRole() == 0) {
				// 角色为0时显示订单当前状态
				holder.ll_order_current_staus.setVisibility(View.VISIBLE);
			} else {
				holder.ll_order_current_staus.setVisibility(View.GONE);
			}
			
			// 第三方运单号，为空时隐藏
			boolean hasThirdPartCd = !TextUtils.isEmpty(items.get(position)
					.getThirdPartCd());
			holder.ll_third_part_cd.setVisibility(hasThirdPartCd ? View.VISIBLE : View.GONE);
			holder.tv_third_part_cd.setText(items.get(position)
					.getThirdPartCd());
			
			holder.rl_order_id_holder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// putExtra here needs LogisticsDTO to be Serializable or Parcelable.
					Intent intent = new Intent(activity, OrderInfoActivity.class);
					intent.putExtra("order", order);
					// Started from the host activity with request code 100, so the result goes to
					// the activity's onActivityResult and not to this fragment's.
					activity.startActivityForResult(intent, 100);
				}
			});
			return v;
		}

		class viewHolder {
			public TextView tv_order_id;
			public TextView tv_order_address;
			public View rl_order_id_holder;
			public TextView tv_order_delivery_time;
			public TextView tv_order_source;
			public TextView tv_order_current_staus;
			public TextView tv_order_distance;
			public View ll_order_current_staus;
			public View ll_third_part_cd;
			public TextView tv_third_part_cd;
		}
	}
}
