/*
 * Adapts ViewPager page-change events to an IPagerChange, forwarding only page selection and
 * ignoring scroll events.
 */
package com.garneno.logistics.qsy.listener;

import android.support.v4.view.ViewPager;

public class RouteOrderPagerChangeListener implements ViewPager.OnPageChangeListener {
    private IPagerChange pagerChange;

    public RouteOrderPagerChangeListener(IPagerChange pagerChange) {
        this.pagerChange = pagerChange;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The second argument is a fixed 0, because this listener keeps no record of the
        // previously selected page.
        pagerChange.changePage(position, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
