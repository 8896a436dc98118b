/*
 * Hosts two list pages in a ViewPager, both OrderCompletedFragment_1: one gets tab "4" (signed)
 * and the other tab "7" (rejected), and two buttons act as the tab bar. A button click highlights
 * that button, clears the other and moves the pager. A swipe calls the matching button's click, so
 * both paths leave the same look. Each child is found by the tag FragmentPagerAdapter gives its
 * pages in the activity's fragment manager, which lets refreshDatas and updateErrorPage pass calls
 * down to the pages.
 */
package com.garneno.logistics.qsy.ui.orderrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.ui.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 已投递记录和拒收记录
 */
public class OrderCompletedFragment_0 extends BaseFragment {

	/**
	 * Set in onCreateView only when the host is an OrderRecordActivity; its fragment manager backs
	 * the adapter and the child lookups.
	 */
	private OrderRecordActivity activity;
	private FragmentPagerItemAdapter adapter;

	@ViewInject(R.id.btn_tab_yqs)
	private Button btn_tab_yqs;
	@ViewInject(R.id.btn_tab_yjs)
	private Button btn_tab_yjs;
	@ViewInject(R.id.vp_completed)
	private ViewPager viewPager;

	@OnClick(R.id.btn_tab_yqs)
	public void btnTabYqsClick(View v){
		pressedBtn(btn_tab_yqs, true);
		pressedBtn(btn_tab_yjs, false);
		// When this click came from onPageSelected, the pager is already on page 0, so the check
		// ends the swipe-to-click chain instead of setting the page again.
		if (viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(0);
		}
	}

	@OnClick(R.id.btn_tab_yjs)
	public void btnTabYjsClick(View v){
		pressedBtn(btn_tab_yjs, true);
		pressedBtn(btn_tab_yqs, false);
		if (viewPager.getCurrentItem() != 1) {
			viewPager.setCurrentItem(1);
		}

	}


	/**
	 * A pressed button gets the pressed drawable and white text; an unpressed one gets a
	 * transparent background and the list text color.
	 */
	private void pressedBtn (Button btn, boolean isPressed){
		btn.setBackgroundResource(isPressed ? R.drawable.completed_pressed_bg : R.color.transparent);
		btn.setTextColor(isPressed ? getResources().getColor(R.color.white) : getResources().getColor(R.color.list_item_text_content));
	}

	/** 更新数据 */
	public void refreshDatas() {
		// Each page index is turned into its pager tag; for example, i = 1 looks up
		// "android:switcher:" + the vp_completed id + ":1".
		for (int i = 0; i < adapter.getCount(); i++) {
			Fragment fragment = activity.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:"+ R.id.vp_completed +":" + i);
				OrderCompletedFragment_1 fm = (OrderCompletedFragment_1) fragment;
			fm.refreshDatas();
		}
	}

	/**
	 * Only the page now on screen is asked to retry, and the null and type check skips the call
	 * when that page is not found.
	 */
	public void updateErrorPage() {
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:"+ R.id.vp_completed +":" + viewPager.getCurrentItem());
		if (fragment != null && fragment instanceof OrderCompletedFragment_1) {
			OrderCompletedFragment_1 fm = (OrderCompletedFragment_1) fragment;
			fm.updateErrorPage();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if(getActivity() instanceof OrderRecordActivity) {
			activity = (OrderRecordActivity) getActivity();
		}
		
		return inflater.inflate(R.layout.fragment_order_completed_0,container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ViewUtils.inject(this, view);

		// A limit of 2 keeps both pages created while either one is shown, so refreshDatas can
		// reach each of them.
		viewPager.setOffscreenPageLimit(2);
		FragmentPagerItems pages = new FragmentPagerItems(activity);
		// Each page gets its own Bundle, and its "tab" value becomes the child's status filter.
		// Creating a second Bundle keeps the second page from overwriting the first page's
		// arguments.
		Bundle bundle = new Bundle();
		bundle.putString("tab", "4");
		pages.add(FragmentPagerItem.of("已签收", OrderCompletedFragment_1.class, bundle));
		bundle = new Bundle();
		bundle.putString("tab", "7");
		pages.add(FragmentPagerItem.of("已拒收", OrderCompletedFragment_1.class, bundle));

		adapter = new FragmentPagerItemAdapter(activity.getSupportFragmentManager(), pages);
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// callOnClick runs the @OnClick handlers, so the button highlight follows swipes;
				// positions other than 0 and 1 are ignored.
				switch (position) {
					case 0:
						btn_tab_yqs.callOnClick();
						break;
					case 1:
						btn_tab_yjs.callOnClick();
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
