/*
 * Supplies one GoodsDetailFragment per goods item to a ViewPager, passing each page its item, its
 * index, and the order code and status shared by all pages.
 */
package com.garneno.logistics.qsy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garneno.logistics.qsy.data.Goods;
import com.garneno.logistics.qsy.ui.GoodsDetailFragment;

import java.util.List;

public class GoodsDetailAdapter extends FragmentPagerAdapter {
    private List<Goods> list;
    private String currStatus;
    private String orderCode;

    public GoodsDetailAdapter(FragmentManager fm, List<Goods> list, String orderCode, String currStatus) {
        super(fm);
        this.list = list;
        this.orderCode = orderCode;
        this.currStatus = currStatus;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The list is stored as given, so changes the caller makes to it show up in getCount and
        // getItem.
        return GoodsDetailFragment.newInstance(list.get(position), position, orderCode, currStatus);
    }
}
