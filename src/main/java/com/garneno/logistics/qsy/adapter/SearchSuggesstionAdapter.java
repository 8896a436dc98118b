/*
 * Fills the search suggestion list from pharmacy records, showing each pharmacy's name on the
 * first line and its address on the second, in the order of the array given to the constructor.
 */
package com.garneno.logistics.qsy.adapter;

import android.view.LayoutInflater;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.data.Pharmacy;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

public class SearchSuggesstionAdapter extends SingleTypeAdapter<Pharmacy> {

	public SearchSuggesstionAdapter(LayoutInflater layoutInflater,
			Pharmacy[] elements) {
		super(layoutInflater, R.layout.f_search_suggesstion);
		setItems(elements);
		
	}
	
	@Override
	protected int[] getChildViewIds() {
		return new int[]{R.id.suggesstion,R.id.suggesstion_address};
	}
	
	@Override
	protected void update(int position, Pharmacy item) {
		textView(0).setText(item.getPharmName());
		textView(1).setText(item.getPharmAddr());
	}

}
