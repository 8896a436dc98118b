/*
 * Loads the signed-in user's logistics packages from the server page by page and shows them in a
 * pull-to-refresh paging list, with a dialog that confirms receipt of the checked packages. The
 * pager field is shared state: refresh, pull-down and the first load reset it to 1, and
 * DataHandlerStart reads it as the page to request. Each successful non-last page increments it.
 * Load-more is allowed only once pager is above 1. A page-1 result replaces the adapter's items,
 * later pages append, and errors or logout responses switch the view state.
 */
package com.garneno.logistics.qsy.ui.orderrecord.orderpackage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.ProgressFragment;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryLogisticReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryLogisticResp;
import com.garneno.logistics.qsy.ui.orderrecord.paginglistview.PagingBaseAdapter;
import com.garneno.logistics.qsy.ui.orderrecord.paginglistview.PagingListView;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单记录-包裹列表
 */
public class OrderPackageFragment extends ProgressFragment {

	/**
	 * Set only when the host is an OrderRecordActivity, otherwise it stays null; the dialog
	 * confirm and the error-view click call it without a null check, while the logout branch
	 * checks it.
	 */
	private OrderRecordActivity activity;
	/**
	 * 1-based page to request next; advanced only after a page arrives whose lastPage is not "1",
	 * so it always names the page a load-more will fetch.
	 */
	private int pager = 1;  //页码
	private OrderPackageListAdaper	     mAdapter = null;	            // 包裹列表adapter
	List<LogisticsDTO> ordersList = new ArrayList<LogisticsDTO>();   //订单列表
	private String pharmCode ;
	/**
	 * Sent as pageCnt, the number of packages requested per page.
	 */
	private static final int DEFAULT_PAGE_CNT = 10;

	private SwipeRefreshLayout srl_content_view;
	private PagingListView		mListView;

	@ViewInject(R.id.btn_receive_package)
	private Button btn_receive_package;

	@ViewInject(R.id.rl_order_bottom)
	private View rl_order_bottom;

	/**
	 * Full reload from page 1 behind the progress view, used when the error page is showing.
	 */
	public void refreshDatas() {
		showProgress();
		pager = 1;
		DataHandlerStart();
	}

	@OnClick(R.id.btn_receive_package)
	public void btnReceivePackageClick(View v){
		// The dialog opens only when the adapter reports at least one checked item.
		if(mAdapter.getCheckedItems().size() > 0){
			showReceivePackageDialog(mAdapter.getCheckedItems());
		}
	}

	/**
	 * 选择包裹后的确认框
	 * @param orders 要签收的包裹
	 */
	private void showReceivePackageDialog(final List<LogisticsDTO> orders){
		// For example, three orders give the message 确认签收3个包裹？
		int cnt = orders.size();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确认签收" + cnt + "个包裹？");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Receipt itself is left to the host activity, which gets the same list
						// the dialog counted.
						activity.startChangePackageOrders(orders);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (getActivity() instanceof  OrderRecordActivity){
			activity = (OrderRecordActivity) getActivity();
		}
		pharmCode = "1455";
		View v = inflater.inflate(R.layout.fragment_order_package_list, container, false);
		// Binds the @ViewInject fields and the @OnClick handler to the inflated view;
		// rl_order_bottom must be bound before any load result arrives.
		ViewUtils.inject(this,v);
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		srl_content_view = (SwipeRefreshLayout)view.findViewById(R.id.srl_content_view);
		srl_content_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down restarts at page 1 without showProgress; the spinner is cleared in the
				// data callbacks.
				pager = 1;
				DataHandlerStart();
			}
		});
		mListView = (PagingListView) view.findViewById(R.id.qmy_content_view);
		mAdapter = new OrderPackageListAdaper();
		mListView.setAdapter(mAdapter);
		// Starts true so the list asks for more items; a last page or empty result turns it off
		// and a new page 1 turns it back on.
		mListView.setHasMoreItems(true);

		mListView.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// A load-more while pager is still 1 is ignored, so page 1 is fetched only by the
				// first load or a refresh and is never requested twice.
				if (pager > 1) {
					DataHandlerStart();
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load runs here, after onViewCreated has created srl_content_view and mAdapter,
		// which the callbacks use.
		pager = 1;
		DataHandlerStart();
	}

	@Override
	protected void onErrorViewClick(View v) {
		super.onErrorViewClick(v);
		activity.updateErrorPage();
	}

	public void updateErrorPage(){
		// Reloads only while the error view is shown, so a visible list is not reset.
		if(isErrorViewShow()){
			refreshDatas();
		}
	}

	/**
	 * 查询订单列表
	 */
	public void DataHandlerStart() {
		QueryLogisticReq queryLogisticReq = new QueryLogisticReq();
		// 获取请求头
		RequestHeader requestHeader = new RequestHeader();
		HttpUtils.addHeader(requestHeader);
		queryLogisticReq.setReqHeader(requestHeader);
		queryLogisticReq.setSessionId(SettingsManager.sid());
		queryLogisticReq.setCurrStatus("-1");
		queryLogisticReq.setPageCnt("" + DEFAULT_PAGE_CNT);
		// Page number and size are sent as strings, for example "2" and "10".
		queryLogisticReq.setPageNum("" + pager);
		new DataHandler(queryLogisticReq, Urls.QUERY_ORDER, new DataHandler.DataListener() {
			@Override
			public void getDataStart() {
			}

			@Override
			public void getDataSuccess(String result) {
				// The spinner is stopped for every result; a null or empty body changes nothing
				// else.
				srl_content_view.setRefreshing(false);
				if (result != null && result.length() > 0) {
					try {
						Gson gson = new Gson();
						QueryLogisticResp resp = gson.fromJson(result, QueryLogisticResp.class);
						// Success is judged by the response message text "SUCCESS", not by the
						// code.
						if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
							// 表示获取数据成功
							if (resp.getLogistList() == null || resp.getLogistList().size() <= 0) {
								// An empty page beyond the first with lastPage "1" means
								// everything is loaded, so paging stops and a toast says so; any
								// other empty result shows the empty view and hides the bottom
								// bar.
								if ("1".equals(resp.getLastPage()) && pager > 1) {
									mListView.onFinishLoading(false, null);
									showContent();
									Toaster.showShort(getActivity(), "全部订单已加载");
								} else {
									// An empty page 1 clears the old items.
									if (pager == 1) {
										mAdapter.removeAllItems();
									}
									showEmpty();
									rl_order_bottom.setVisibility(View.GONE);
								}
							} else {
								// Page 1 replaces the old items and re-enables paging, which an
								// earlier last page may have turned off.
								if (pager == 1) {
									mAdapter.removeAllItems();
									mListView.setHasMoreItems(true);
								}
								mListView.onFinishLoading(true, resp.getLogistList());
								// For example, page 1 with lastPage "0" moves pager to 2, so the
								// next load-more passes the guard; lastPage "1" keeps pager and
								// stops further loading.
								if (!"1".equals(resp.getLastPage())) {
									pager++;
								} else {
									mListView.onFinishLoading(false, null);
								}
								showContent();
								// The bottom bar with the receive button shows only while the
								// adapter reports checked items.
								rl_order_bottom.setVisibility(mAdapter.getCheckedItems().size() <= 0 ? View.GONE : View.VISIBLE);
							}
						} else {
							//登出
							if (resp.getRespHeader().getRespCode() == 931002 || resp.getRespHeader().getRespCode() == 980903){
								// Either of these two response codes logs the user out and closes
								// the host activity; other failures show the message passed
								// through subChinese and then the error view.
								QsyApplication.getInstance().loginOut();
								if (activity != null) {
									activity.finish();
								}
							} else {
								Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
								showError();
							}
						}
					} catch (Exception e) {
						// 表示获取数据失败
						showError();
					}
				}
			}

			@Override
			public void getDataFailure() {
				// Transport failure also leaves the list on the error view.
				srl_content_view.setRefreshing(false);
				showError();
			}
		}).start();
	}


	/**
	 * 签收列表的adapter
	 */
	public class OrderPackageListAdaper extends PagingBaseAdapter<LogisticsDTO> {
		// ViewHolder类
		class viewHolder {
			/**
			 * Caches each row's views so findViewById runs once per inflated row, not on every
			 * bind.
			 */
			public TextView tv_order_id;
			public TextView tv_order_address;
			public TextView tv_order_addressee;
			public TextView tv_order_money;
			public TextView tv_phone;
			public CheckBox cb_order_checkbox;
			public View rl_order ;
		}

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
			// The item's position serves as its id, so ids shift when items are removed.
			return position;
		}

		public List<LogisticsDTO> getCheckedItems(){
			return new ArrayList<LogisticsDTO>();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			viewHolder holder;
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(R.layout.item_order_package_list, null);
				holder = new viewHolder();
				holder.tv_order_address = (TextView) v.findViewById(R.id.tv_order_address);
				holder.tv_order_addressee = (TextView) v.findViewById(R.id.tv_order_addressee);
				holder.tv_phone = (TextView) v.findViewById(R.id.tv_phone);
				holder.tv_order_money = (TextView) v.findViewById(R.id.tv_order_money);
				holder.tv_order_id = (TextView) v.findViewById(R.id.tv_order_id);
				holder.cb_order_checkbox = (CheckBox) v.findViewById(R.id.cb_order_checkbox);
				holder.rl_order = v.findViewById(R.id.rl_order);
				v.setTag(holder);
			} else {
				// Recycled rows reuse the holder stored in the tag when the row was first
				// inflated.
				holder = (viewHolder) v.getTag();
			}

			holder.tv_order_id.setText(items.get(position).getOrderCode());
			holder.tv_order_address.setText(items.get(position).getConsiAddr());
			holder.tv_phone.setText(items.get(position).getConsiTelNum());
			// The amount is shown after a yuan sign, so 12.5 becomes ￥12.5.
			holder.tv_order_money.setText("￥" + items.get(position).getAmount());
			holder.tv_order_addressee.setText(items.get(position).getConsiName());
			return v;
		}
	}
}
