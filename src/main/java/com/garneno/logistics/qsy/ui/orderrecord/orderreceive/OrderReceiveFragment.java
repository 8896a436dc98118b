/*
 * Shows the pending-receipt screen as a list of pharmacies beside a pager that holds one
 * order-list page per pharmacy. Once the view is created, DataHandlerStart asks the server for the
 * pharmacies of the current session. A successful, non-empty reply fills the list adapter and
 * builds one OrderReceiveListFragment page per pharmacy in the same order, so a list position is
 * also a page index. Tapping a pharmacy checks it and moves the pager to that index. Two response
 * codes log the user out and close the host activity, and other failures show the error view, from
 * which a reload can start.
 */
package com.garneno.logistics.qsy.ui.orderrecord.orderreceive;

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

/**
 * 待接单
 *  药店列表，每个药店对应一页订单列表
 *
 */
public class OrderReceiveFragment extends ProgressFragment {
	/**
	 * Both views are filled by ViewUtils.inject in onViewCreated, so they stay null until that
	 * call.
	 */
	@ViewInject(R.id.lv_pharmacys)
	private ListView lv_pharmacys;
	@ViewInject(R.id.nsvp_completed)
	private NoScrollViewPager viewPager;
	List<LogisticsDTO> ordersList = new ArrayList<LogisticsDTO>();
	private FragmentStatePagerItemAdapter adapter;
	/**
	 * Set in onCreateView only when the host is an OrderRecordActivity; otherwise it stays null,
	 * which the logout branch checks before finishing.
	 */
	private OrderRecordActivity activity;
	@Override
	protected void onErrorViewClick(View v) {
		super.onErrorViewClick(v);
		// A click on the error view passes the retry to the host activity instead of reloading
		// here directly.
		activity.updateErrorPage();
	}

	public void updateErrorPage() {
		// Reloads only while the error view is showing, so a call made while content or the empty
		// view is displayed does nothing.
		if (isErrorViewShow()) {
			refreshDatas();
		}
	}

	public void refreshDatas() {
		showProgress();
		DataHandlerStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (getActivity() instanceof OrderRecordActivity) {
			activity = (OrderRecordActivity) getActivity();
		}
		return inflater.inflate(R.layout.fragment_order_receive, container,
				false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);

		// 查询药店数据，并且初始化适配器
		DataHandlerStart();
	}

	private void addAllPages(List<Pharmacy> pageItems) {
		// The limit equals the page count, so the pager keeps every pharmacy page alive instead of
		// destroying and rebuilding pages as the user jumps between distant pharmacies.
		viewPager.setOffscreenPageLimit(pageItems.size());
		FragmentPagerItems pages = new FragmentPagerItems(activity);
		for (Pharmacy item : pageItems) {
			Bundle bundle = new Bundle();
			bundle.putString("tab", "4");
			// Each page receives its pharmacy code in its arguments, and OrderReceiveListFragment
			// reads it in onCreateView to restrict its order query to that pharmacy.
			bundle.putString("pharmCode", item.getPharmCode());
			pages.add(FragmentPagerItem.of("1",
					OrderReceiveListFragment.class, bundle));
		}

		// The pages live in this fragment's own manager, and a new adapter makes new pages, so a
		// reloaded pharmacy list never reuses a page made for another pharmacy.
		adapter = new FragmentStatePagerItemAdapter(getChildFragmentManager(),
				pages);
		viewPager.setAdapter(adapter);
	}

	private void setCurrentPage(int page) {
		// An index that is negative, or not below the pager's current child view count, is ignored
		// and leaves the shown page unchanged.
		if (page >= 0 && page < viewPager.getChildCount()) {
			viewPager.setCurrentItem(page);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void DataHandlerStart() {
		QueryLogisticReq queryLogisticReq = new QueryLogisticReq();
		RequestHeader requestHeader = new RequestHeader();
		HttpUtils.addHeader(requestHeader);
		queryLogisticReq.setReqHeader(requestHeader);
		// The session id identifies the user to the server; the logout branch below handles its
		// two expiry response codes.
		queryLogisticReq.setSessionId(SettingsManager.sid());

		new DataHandler(queryLogisticReq,
				Urls.QUERY_ORDER_RECEIVE_PHARMACY,
				new DataHandler.DataListener() {

					@Override
					public void getDataStart() {

					}

					@Override
					public void getDataSuccess(String json) {

						// An empty body returns without changing the view state.
						if (json == null || json.length() <= 0) {
							return;
						}

						try {
							Gson gson = new Gson();

							ResponseQueryPharmacy resp = gson.fromJson(json,
									ResponseQueryPharmacy.class);

							// Success is decided by the header's message text being exactly
							// "SUCCESS", not by its code.
							if ("SUCCESS".equals(resp.getResponseHeader()
									.getRespMessage())) {
								if (resp.getPharmList() != null
										&& resp.getPharmList().size() > 0) {
									// A new adapter over freshly parsed pharmacies is built on
									// each successful load, so a reload replaces the old list and
									// its checked row.
									OrderPharmacyAdaper orderPharmacyAdaper = new OrderPharmacyAdaper();
									orderPharmacyAdaper.addMoreItems(resp
											.getPharmList());
									lv_pharmacys.setAdapter(orderPharmacyAdaper);

									// Pages are added in the same order as the list rows, which
									// lets the click handler use a row position directly as the
									// page index.
									addAllPages(resp.getPharmList());

									showContent();
								} else {
									showEmpty();
								}
							} else if (resp.getResponseHeader().getRespCode() == 931002
									|| resp.getResponseHeader().getRespCode() == 980903) {
								QsyApplication.getInstance().loginOut();
								if (activity != null) {
									activity.finish();
								}
							} else {
								// Other server errors are toasted and show the error view.
								Toaster.showShort(
										getActivity(),
										QsyApplication.getInstance().subChinese(
												resp.getResponseHeader()
														.getRespMessage()));
								showError();
							}
						} catch (Exception e) {
							showError();
						}
					}

					@Override
					public void getDataFailure() {
						showError();
					}
				}).start();
	}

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
				LayoutInflater inflater = LayoutInflater.from(activity);
				v = inflater.inflate(R.layout.list_item_pharmacy, null);

				holder = new viewHolder();
				holder.ll_item_pharmacy = v
						.findViewById(R.id.ll_item_pharmacy);
				holder.tv_item_pharmacy = (TextView) v
						.findViewById(R.id.tv_item_pharmacy);
				v.setTag(holder);
			} else {
				holder = (viewHolder) v.getTag();
			}

			// If no pharmacy is checked yet, the first one is checked. items is non-empty here
			// because this adapter is only attached for a non-empty list.
			boolean isBegin = true;
			for (Pharmacy pharmacy : items) {
				if (pharmacy.isChecked()) {
					isBegin = false;
				}
			}

			if (isBegin) {
				items.get(0).setIsChecked(true);
			}

			// The checked row gets the highlighted background and blue text. Every other row is
			// reset to transparent and grey, because a recycled row may still carry the old
			// styling.
			if (items.get(position).isChecked()) {
				holder.ll_item_pharmacy
						.setBackgroundResource(R.drawable.bg_receive_left_item);
				holder.tv_item_pharmacy.setTextColor(0xFF00A0EA);
			} else {
				holder.ll_item_pharmacy.setBackgroundColor(activity.getResources()
						.getColor(R.color.transparent));
				holder.tv_item_pharmacy.setTextColor(0xFF858585);
			}

			holder.tv_item_pharmacy
					.setText(items.get(position).getPharmName());

			final TextView textView = holder.tv_item_pharmacy;
			// After layout, a name longer than three lines is shortened to "...." plus its tail.
			// For a 50-character name whose third line ends at offset 30, the start is 50 - 30 + 1
			// = 21, so characters 21 to 49 are kept.
			ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							ViewTreeObserver vto = textView
									.getViewTreeObserver();
							// The listener removes itself on its first call, so it changes the
							// text once per bind instead of on every later layout pass.
							vto.removeGlobalOnLayoutListener(this);
							if (textView.getLineCount() > 3) {
								int lineEndIndex = textView.getLayout()
										.getLineEnd(2);
								String text = "...."
										+ textView
												.getText()
												.subSequence(
														textView.getText()
																.length()
																- lineEndIndex
																+ 1,
														textView.getText()
																.length());
								textView.setText(text);
							}
						}
					});

			holder.ll_item_pharmacy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on the row that is already checked does nothing. Otherwise the pager
					// moves to the same index, the single check moves to this row, and the list
					// redraws so every row is restyled.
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

		private void cleanChecked(List<Pharmacy> pharmacys) {
			for (Pharmacy pharmacy : pharmacys) {
				pharmacy.setIsChecked(false);
			}
		}

		class viewHolder {
			public View ll_item_pharmacy;
			public TextView tv_item_pharmacy;
		}
	}
}
