/*
 * Shows search results as a list with one row per logistics record, displaying only its order
 * code. The row layout has a single text view, and the record's other fields are not shown.
 */
package com.garneno.logistics.qsy.adapter;

import android.view.LayoutInflater;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

public class SearchOrderListAdapter extends SingleTypeAdapter<LogisticsDTO> {

	public SearchOrderListAdapter(LayoutInflater layoutInflater, LogisticsDTO[] elements) {
		super(layoutInflater, R.layout.ac_search_order_list_adapter);
		setItems(elements);
		
	}
	
	@Override
	protected int[] getChildViewIds() {
		return new int[]{R.id.order_id};
	}
	
	@Override
	protected void update(int position, LogisticsDTO item) {
		textView(0).setText(item.getOrderCode());
	}

}
