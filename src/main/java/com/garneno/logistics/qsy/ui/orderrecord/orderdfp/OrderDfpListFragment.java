/*
 * Shows one pharmacy's orders ten per page, with pull-to-refresh and load-more in a paging list.
 * The pager field holds the next page number to request: refresh paths reset it to 1, and
 * DataHandlerStart sends it along with pharmCode, status "0" and the page size. On success, page 1
 * replaces the adapter's contents, later pages append through onFinishLoading, and a lastPage of
 * "1" stops further loading. Tapping an order's id row opens OrderInfoActivity for a result with
 * request code 100.
 */
package com.garneno.logistics.qsy.ui.orderrecord.orderdfp;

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

public class OrderDfpListFragment extends ProgressFragment {
	private OrderRecordActivity activity;
	private OrderReceiveListAdaper mAdapter;
	private PagingListView mListView;
	/**
	 * Page size, sent to the server as the string "10".
	 */
	private static final int DEFAULT_PAGE_CNT = 10;
	/**
	 * Read from the "pharmCode" argument; if that argument is missing, it stays null and is sent
	 * as null.
	 */
	private String pharmCode;
	/**
	 * One-based number of the next page to fetch; it advances only after a page that is not the
	 * last has arrived.
	 */
	private int pager = 1;

	// 下拉刷新
	private SwipeRefreshLayout srl_content_view;
	List<LogisticsDTO> ordersList = new ArrayList<LogisticsDTO>();

	/**
	 * Unlike pull-to-refresh, this shows the progress view before reloading from page 1.
	 */
	public void refreshDatas( ) {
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
		if (getArguments() != null) {
			if (getArguments().get("pharmCode") != null) {
				// Any non-null argument value is turned into a string with toString.
				pharmCode = getArguments().get("pharmCode").toString();
			}
		}
		return inflater.inflate(R.layout.fragment_order_receive_list,container,false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		srl_content_view = (SwipeRefreshLayout) view
				.findViewById(R.id.qmy_content_view);
		srl_content_view
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Restarts from page 1 without the progress view; the swipe spinner is
						// stopped in both the success and failure callbacks.
						pager = 1;
						DataHandlerStart();
					}
				});

		mListView = (PagingListView) view.findViewById(R.id.plv_list);
		mAdapter = new OrderReceiveListAdaper();
		mListView.setAdapter(mAdapter);
		// Starts true so the list will ask for more once the first page is shown; page 1 sets it
		// true again on every reload.
		mListView.setHasMoreItems(true);
		mListView.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// While pager is still 1, the first page is already being requested from
				// onActivityCreated or a refresh, so load-more waits until page 1 has arrived and
				// moved pager to 2.
				if (pager > 1) {
					DataHandlerStart();
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pager = 1;
		// The first load runs here, after onViewCreated has set up mListView, mAdapter and
		// srl_content_view, which the callbacks use.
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
	/**
	 * Each call sends the current pager value, so callers set pager before calling: 1 to reload,
	 * or leave it unchanged to fetch the next page.
	 */
	public void DataHandlerStart() {
		QueryOrderListReq queryLogisticReq = new QueryOrderListReq();
		RequestHeader requestHeader = new RequestHeader();
		HttpUtils.addHeader(requestHeader);
		queryLogisticReq.setReqHeader(requestHeader);

		queryLogisticReq.setSessionId(SettingsManager.sid());
		queryLogisticReq.setCurrStatus("0");
		queryLogisticReq.setPageCnt(DEFAULT_PAGE_CNT + "");
		queryLogisticReq.setPageNum(pager + "");
		queryLogisticReq.setPharmCode(pharmCode);

		DataHandler dataHandler = new DataHandler(queryLogisticReq,
				Urls.QUERY_ORDER_LIST, new DataHandler.DataListener() {

			@Override
			public void getDataStart() {

			}

			@Override
			public void getDataSuccess(String result) {
				// The refresh spinner is stopped before the body is checked, so it also stops for
				// empty or unparsable replies.
				srl_content_view.setRefreshing(false);
				if (result != null && result.length() > 0) {
					try {
						Gson gson = new Gson();
						QueryOrderListResp resp = gson.fromJson(result,
								QueryOrderListResp.class);
						if ("SUCCESS".equals(resp.getRespHeader()
								.getRespMessage())) {
							if (resp.getLogistList() != null
									&& resp.getLogistList().size() > 0) {
								// Page 1 replaces the old items instead of adding to them, and
								// re-enables paging in case an earlier load had reached the last
								// page.
								if (pager == 1) {
									mAdapter.removeAllItems();
									mListView.setHasMoreItems(true);
								}
								mListView.onFinishLoading(true,
										resp.getLogistList());
								// A lastPage of "1" marks the final page. For example, a page-2
								// reply with 10 orders and lastPage "0" moves pager to 3; if the
								// page-3 reply has lastPage "1", pager stays at 3 and loading
								// stops.
								if (!"1".equals(resp.getLastPage())) {
									pager++;
								} else {
									mListView.onFinishLoading(false, null);
								}
								showContent();
							} else if ("1".equals(resp.getLastPage()) && pager > 1) {
								// An empty later page flagged as last stops paging, keeps the
								// orders already shown, and tells the user that everything has
								// been loaded.
								mListView.onFinishLoading(false, null);
								showContent();
								Toaster.showShort(
										OrderDfpListFragment.this.getActivity(),
										"全部订单已加载");
							} else {
								// An empty page 1 (pull-to-refresh after the orders are gone) clears
								// the old items.
								if (pager == 1) {
									mAdapter.removeAllItems();
								}
								showEmpty();
							}
						}else if(resp.getRespHeader().getRespCode() != 931002
								&& resp.getRespHeader().getRespCode() != 980903) {
							//非会话过期提示错误信息
							Toaster.showShort(OrderDfpListFragment.this.getActivity(), QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
							// Other failure codes toast the server's message; codes 931002 and
							// 980903 instead log out and close the activity.
							showError();
						}else {
							//会话获取不到，退出登录
							QsyApplication.getInstance().loginOut();
							if(activity != null) {
								activity.finish();
							}
						}
					} catch (Exception e) {
						// Parse errors, and a reply without a response header, show the error
						// view.
						showError();
					}
				}
			}

			@Override
			public void getDataFailure() {
				// On a transport failure the spinner stops and the error view replaces the list.
				srl_content_view.setRefreshing(false);
				showError();
			}
		});
		dataHandler.start();
	}

	/**
	 * Binds one order row; items are filled by PagingListView.onFinishLoading and cleared by
	 * removeAllItems.
	 */
	public class OrderReceiveListAdaper extends PagingBaseAdapter<LogisticsDTO> {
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
			viewHolder holder;
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(
						R.layout.layout_order_receive_item, null);
				holder = new viewHolder();
				holder.tv_order_address = (TextView) v
						.findViewById(R.id.tv_order_address);
				holder.tv_order_delivery_time = (TextView) v
						.findViewById(R.id.tv_order_delivery_time);
				holder.tv_order_source = (TextView) v
						.findViewById(R.id.tv_order_source);
				holder.tv_order_current_staus = (TextView) v
						.findViewById(R.id.tv_order_current_staus);
				holder.tv_order_id = (TextView) v.findViewById(R.id.tv_order_id);
				holder.tv_order_distance=(TextView)v.findViewById(R.id.tv_order_distance);
				holder.ll_order_current_staus = v
						.findViewById(R.id.ll_order_current_staus);				
				holder.rl_order_id_holder = v
						.findViewById(R.id.rl_order_id_holder);
				holder.tv_third_part_cd = (TextView)v.findViewById(R.id.tv_third_part_cd);
				holder.ll_third_part_cd = v.findViewById(R.id.ll_third_part_cd);
				v.setTag(holder);
			} else {
				holder = (viewHolder) v.getTag();
			}
			// Kept as a final local so the click listener opens the order bound at this moment,
			// even after the row view has been reused.
			final LogisticsDTO order = items.get(position);
			holder.tv_order_id.setText(items.get(position).getOrderCode());
			holder.tv_order_address.setText(items.get(position).getConsiAddr());
			holder.tv_order_delivery_time.setText(items.get(position)
					.getExpDeliTime());
			holder.tv_order_source
					.setText(items.get(position).getOrdSrcName());			
			// Distance is shown with the suffix "米" appended to the raw value.
			holder.tv_order_distance.setText(items.get(position).getDistance()+"米");
			holder.tv_order_current_staus.setText(items.get(position)
					.getCurrStatusName());
			// The status row is shown only for role 0 and hidden for every other role.
			if(SettingsManager.getRole() == 0){
				holder.ll_order_current_staus.setVisibility(View.VISIBLE);
			}else{
				holder.ll_order_current_staus.setVisibility(View.GONE);
			}
			
			boolean hasThirdPartCd = false;
			hasThirdPartCd = !TextUtils.isEmpty(items.get(position).getThirdPartCd());
			// The third-party code row is hidden when that code is null or empty.
			holder.ll_third_part_cd.setVisibility(hasThirdPartCd?View.VISIBLE:View.GONE);
			holder.tv_third_part_cd.setText(items.get(position).getThirdPartCd());
			holder.rl_order_id_holder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, OrderInfoActivity.class);
					intent.putExtra("order", order);
					// Started from the activity, not from this fragment, so the result with
					// request code 100 is delivered to the activity's onActivityResult.
					activity.startActivityForResult(intent, 100);
				}
			});

			return v;
		}

		class viewHolder {
			public TextView tv_order_address, tv_order_delivery_time,
					tv_order_source,tv_order_distance,tv_order_current_staus,tv_order_id,tv_third_part_cd;
			public View ll_order_current_staus,rl_order_id_holder,ll_third_part_cd;
		}
	}
}
