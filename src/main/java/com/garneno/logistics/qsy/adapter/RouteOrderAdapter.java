/*
 * Pages through route orders, with one RouteOrderFragment for each.
 */
package com.garneno.logistics.qsy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.garneno.logistics.qsy.ui.RouteOrderFragment;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;

import java.util.List;

public class RouteOrderAdapter extends FragmentPagerAdapter {

	private List<LogisticsDTO> list;

	public RouteOrderAdapter(FragmentManager fm,List<LogisticsDTO> list) {
		super(fm);
		this.list=list;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// FragmentPagerAdapter returns the existing fragment when one is already attached for this
		// position, so changeData is called every time to refresh reused pages as well. The cast
		// requires getItem to build a RouteOrderFragment.
		RouteOrderFragment fragment= (RouteOrderFragment)super.instantiateItem(container,position);
		fragment.changeData();
		return fragment;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as stale on notifyDataSetChanged, so it
		// re-instantiates each one.
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return RouteOrderFragment.newInstance(list.get(position), position);
	}
}
