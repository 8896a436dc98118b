/*
 * Loads, for the current session, the pharmacies that have orders and shows them as a selectable
 * list beside a pager that holds one order-list page per pharmacy. DataHandlerStart posts the
 * request. On success the callback fills the list adapter and builds the pager pages from the same
 * pharmacy list, so list row i and page i refer to the same pharmacy. Tapping a row marks that
 * pharmacy checked and moves the pager to the same position. Failures show the error view, and the
 * two session-expiry codes log the user out and finish the host activity.
 */
package com.garneno.logistics.qsy.ui.orderrecord.orderdfp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.Pharmacy;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.data.ResponseQueryPharmacy;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.ProgressFragment;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryLogisticReq;
import com.garneno.logistics.qsy.ui.orderrecord.orderreceive.NoScrollViewPager;
import com.garneno.logistics.qsy.ui.orderrecord.paginglistview.PagingBaseAdapter;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

public class OrderDfpFragment extends ProgressFragment {
	/**
	 * Filled by ViewUtils.inject in onViewCreated and null before that, as is lv_pharmacys.
	 */
	@ViewInject(R.id.nsvp_dfp)
	private NoScrollViewPager viewPager;
	/**
	 * Set only when the host is an OrderRecordActivity; otherwise it stays null, and the adapter's
	 * inflation and the error-view retry depend on it.
	 */
	private OrderRecordActivity activity;
	List<LogisticsDTO> ordersList = new ArrayList<LogisticsDTO>();
	@ViewInject(R.id.lv_pharmacys)
	private ListView lv_pharmacys;
	private FragmentStatePagerItemAdapter adapter;

	/**
	 * Shows the progress view, then requests the pharmacy list again; a successful reply rebuilds
	 * both the list adapter and every pager page.
	 */
	public void refreshDatas(){
		showProgress();
		DataHandlerStart();
	}
	
	@Override
	protected void onErrorViewClick(View v) {
		super.onErrorViewClick(v);
		// Hands the retry to the host activity instead of reloading here directly.
		activity.updateErrorPage();
	}

	public void updateErrorPage() {
		// Reloads only while the error view is showing, so a call while content or the empty view
		// is displayed does nothing.
		if (isErrorViewShow()) {
			refreshDatas();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		if (getActivity() instanceof OrderRecordActivity) {
			activity = (OrderRecordActivity) getActivity();
		}
		return inflater.inflate(R.layout.fragment_order_dfp, container,false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must come before the request, because the success callback writes to
		// lv_pharmacys and viewPager.
		ViewUtils.inject(this,view);
		DataHandlerStart();
	}

	private void addAllPages(List<Pharmacy> pageItems) {
		// The limit equals the page count, so every pharmacy page stays alive. For example, with 5
		// pharmacies up to 5 pages are kept on each side of the current one, which covers them
		// all.
		viewPager.setOffscreenPageLimit(pageItems.size()); // 缓存全部药店界面

		//外层pagerItems
		FragmentPagerItems pages = new FragmentPagerItems(activity);
		for (Pharmacy item : pageItems) {
			Bundle bundle = new Bundle();
			// Each page gets tab "4" and its pharmacy code; OrderDfpListFragment reads pharmCode
			// from these arguments and sends it with its order query.
			bundle.putString("tab", "4");
			bundle.putString("pharmCode", item.getPharmCode());
			// Pages are added in pharmList order, which is the same order the list adapter
			// receives, so tap positions map straight to page indexes.
			pages.add(FragmentPagerItem.of("2", OrderDfpListFragment.class,
					bundle));
		}
		// The pages live in this fragment's own manager, and a new adapter makes new pages, so a
		// reloaded pharmacy list never reuses a page made for another pharmacy.
		adapter = new FragmentStatePagerItemAdapter(getChildFragmentManager(), pages);
		viewPager.setAdapter(adapter);
	}

	private void setCurrentPage(int page) {
		// Out-of-range positions are ignored; the upper bound is the pager's current child view
		// count.
		if (page >= 0 && page < viewPager.getChildCount()) {
			viewPager.setCurrentItem(page);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Builds a request from the common header and the session id, and DataHandler reports back
	 * through the listener below; each call starts a new, independent request.
	 */
	public void DataHandlerStart() {
		QueryLogisticReq queryLogisticReq = new QueryLogisticReq();
		RequestHeader requestHeader = new RequestHeader();
		HttpUtils.addHeader(requestHeader);
		queryLogisticReq.setReqHeader(requestHeader);

		queryLogisticReq.setSessionId(SettingsManager.sid());
		DataHandler dataHandler = new DataHandler(queryLogisticReq,
				Urls.QUERY_ORDER_RECEIVE_PHARMACY,
				new DataHandler.DataListener() {
					@Override
					public void getDataStart() {

					}

					@Override
					public void getDataSuccess(String result) {
						// A null or empty body changes nothing, so whatever view was showing (for
						// example, the progress view) stays.
						if (result != null && result.length() > 0) {
							try {
								Gson gson = new Gson();
								ResponseQueryPharmacy resp = gson.fromJson(
										result, ResponseQueryPharmacy.class);
								// Success is decided by the message text "SUCCESS", not by the
								// response code.
								if ("SUCCESS"
										.equals(resp.getResponseHeader()
												.getRespMessage())) {
									if (resp.getPharmList() != null
											&& resp.getPharmList().size() > 0) {
										// A new adapter is made on each load, and the checked
										// flags live on the Pharmacy objects from this response,
										// so getView highlights the first row again.
										OrderPharmacyAdaper orderPharmacyAdaper = new OrderPharmacyAdaper();
										orderPharmacyAdaper
												.addMoreItems(resp.getPharmList());
										lv_pharmacys
												.setAdapter(orderPharmacyAdaper);
										addAllPages(resp.getPharmList());
										showContent();
									} else {
										// 没有数据
										showEmpty();
									}
								}else if(resp.getResponseHeader().getRespCode() != 931002
										&& resp.getResponseHeader().getRespCode() != 980903) {
									//非会话过期提示错误信息
									Toaster.showShort(OrderDfpFragment.this.getActivity(), QsyApplication.getInstance().subChinese(resp.getResponseHeader().getRespMessage()));
									// Any failure code other than 931002 and 980903 ends here
									// after the server message is toasted; those two codes take
									// the logout branch below.
									showError();
								}else {
									//会话获取不到，退出登录
									QsyApplication.getInstance().loginOut();
									if(activity != null) {
										activity.finish();
									}
								}
							} catch (Exception e) {
								// Parse errors, and a reply without a response header, show the
								// error view.
								showError();
							}
						}
					}

					@Override
					public void getDataFailure() {
						showError();
					}
				});
		dataHandler.start();
	}

	/**
	 * Lists pharmacy names and highlights the checked one; selection state is kept in each
	 * Pharmacy's checked flag, not in the adapter.
	 */
	public class OrderPharmacyAdaper extends PagingBaseAdapter<Pharmacy> {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Pharmacy getItem(int position) {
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
				v = LayoutInflater.from(activity).inflate(
						R.layout.list_item_pharmacy, null);
				holder = new viewHolder();
				holder.ll_item_pharmacy = v.findViewById(R.id.ll_item_pharmacy);
				holder.tv_item_pharmacy = (TextView) v
						.findViewById(R.id.tv_item_pharmacy);
				v.setTag(holder);
			} else {
				holder = (viewHolder) v.getTag();
			}

			// If no pharmacy is checked yet, the first one is checked, so the highlight matches
			// the pager's initial page 0; the scan runs on every getView call.
			boolean isBegin = true;
			for (Pharmacy pharmacy : items) {
				if (pharmacy.isChecked()) {
					isBegin = false;
				}
			}

			if (isBegin) {
				items.get(0).setIsChecked(true);
			}
			if (items.get(position).isChecked()) {
				holder.ll_item_pharmacy
						.setBackgroundResource(R.drawable.bg_receive_left_item);
				holder.tv_item_pharmacy.setTextColor(0xFF00A0EA);
			} else {
				holder.ll_item_pharmacy.setBackgroundColor(activity
						.getResources().getColor(R.color.transparent));
				holder.tv_item_pharmacy.setTextColor(0xFF858585);
			}
			holder.tv_item_pharmacy.setText(items.get(position).getPharmName());
			final TextView textView = holder.tv_item_pharmacy;
			ViewTreeObserver vto = textView.getViewTreeObserver();

			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = textView.getViewTreeObserver();
					// The listener removes itself first, so it runs once per bind; the setText
					// below would otherwise trigger it again on the next layout.
					obs.removeGlobalOnLayoutListener(this);

					if (textView.getLineCount() > 3) {
						int lineEndIndex = textView.getLayout()
								.getLineEnd(2);
						String text = "...."
								+ textView.getText().subSequence(
								textView.getText().length()
								- lineEndIndex + 1,
										textView.getText().length());
						textView.setText(text);
					}
				}
			});

			holder.ll_item_pharmacy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the row that is already checked does nothing. Otherwise the pager
					// switches, all flags are cleared, this row is checked, and the list is
					// redrawn so only one highlight remains.
					if (!items.get(position).isChecked()) {
						setCurrentPage(position);
						cleanChecked(items);
						items.get(position).setIsChecked(true);
						notifyDataSetChanged();
					}
				}
			});

			return v;
		}

		/**
		 * Clears the checked flag on every pharmacy so that exactly one can be set afterwards.
		 */
		private void cleanChecked(List<Pharmacy> pharmacys) {
			for (Pharmacy pharmacy : pharmacys) {
				pharmacy.setIsChecked(false);
			}
		}

		class viewHolder {
			public TextView tv_item_pharmacy;
			public View ll_item_pharmacy;
		}
	}
}
