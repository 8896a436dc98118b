/*
 * Lists pharmacies as check boxes labelled with each full pharmacy name; each row's check state is
 * set from the item on every bind, so a rebind overrides whatever the box shows.
 */
package com.garneno.logistics.qsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.data.Pharmacy;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

public class NearPharmacyAdapter extends SingleTypeAdapter<Pharmacy> {

	public NearPharmacyAdapter(Context context, LayoutInflater layoutInflater,
			Pharmacy[] elements) {
		super(layoutInflater, R.layout.ad_near_pharmacy);
		setItems(elements);
	}

	@Override
	protected int[] getChildViewIds() {
		return new int[] { R.id.checkbox_name, R.id.pharmacy_name };
	}

	@Override
	protected void update(int position, Pharmacy item) {
		((CheckBox) view(0)).setChecked(item.isChecked());
		textView(1).setText(item.getPharmName());
	}

}
