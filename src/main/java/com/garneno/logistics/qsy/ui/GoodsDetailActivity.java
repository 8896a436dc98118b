/*
 * Shows the goods of one order as a horizontal thumbnail strip (RecyclerView) above a ViewPager of
 * per-goods detail pages, and keeps the selected index the same in both. The order comes in
 * through the "Order" extra, and its goods list is the one list that every adapter, fragment and
 * state change works on. Fragments report user actions back through changeState, startToScan and
 * updatePicNum. Each of these rewrites a goods state and rebuilds both adapters so the pages
 * redraw. Results from scanning and photo screens arrive in onActivityResult. That method marks
 * the goods and then either moves on to the next unfinished item or finishes with the updated
 * order as the result.
 */
package com.garneno.logistics.qsy.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.adapter.GoodsDetailAdapter;
import com.garneno.logistics.qsy.adapter.GoodsRecycleAdapter;
import com.garneno.logistics.qsy.data.Goods;
import com.garneno.logistics.qsy.listener.IPagerChange;
import com.garneno.logistics.qsy.scan.CaptureActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.utils.PermissionUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own IPagerChange, fed by GoodsDetailPageChangeListener when a page is swiped to, and
 * as the thumbnail adapter's click listener when a thumbnail is tapped.
 */
public class GoodsDetailActivity extends BaseActivity implements IPagerChange, GoodsRecycleAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private ViewPager mViewPager;
    /**
     * Goes back to the caller under the "order" extra on every exit path, so any state written
     * into list must also reach order (see changeState).
     */
    LogisticsDTO order;

    /**
     * Index of the goods to open first, taken from the "position" extra, 0 by default; it also
     * seeds the thumbnail adapter's initial selection on every rebuild.
     */
    private int defaultPage = 0;
    GoodsRecycleAdapter goodsRecycleAdapter;
    private List<Goods> list;
    private int currentPage = 0;

    /**
     * Kept in a field so initViewPager can detach the previous instance before attaching a new
     * one.
     */
    GoodsDetailPageChangeListener pageChangeListener;
    LinearLayoutManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_goods_detail);
        Intent intent = getIntent();
        defaultPage = intent.getIntExtra("position", 0);
        // The caller must supply a LogisticsDTO under "Order"; list is its goods list itself, not
        // a copy made here.
        order = (LogisticsDTO) intent.getSerializableExtra("Order");
        list = order.getGoodsList();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_goods_img);
        mViewPager = (ViewPager) findViewById(R.id.fragment_content);
        // initAdapter runs after defaultPage and list are set, because the adapter is built from
        // both.
        initAdapter();
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        // Scrolls the strip so the starting thumbnail is on screen; the highlighted item comes
        // from defaultPage passed to the adapter.
        mRecyclerView.scrollToPosition(defaultPage);
        initViewPager();
        // Must follow initViewPager, since the pager needs its adapter before it can select a
        // page.
        mViewPager.setCurrentItem(defaultPage);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("商品详情");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void initViewPager() {
        // set up the adapter
        GoodsDetailAdapter goodsDetailAdapter = new GoodsDetailAdapter(getSupportFragmentManager(), list, order.getOrderCode(), order.getCurrStatus());
        // Passes the same list, so each fragment reads the state as it is at rebuild time; a
        // rebuild is how a state change shows up on the pages.
        mViewPager.setAdapter(goodsDetailAdapter);

        // set up the listener
        mViewPager.removeOnPageChangeListener(pageChangeListener);
        // A new listener starts with lastPosition 0, so its first report after a rebuild names 0
        // as the previous page.
        pageChangeListener = new GoodsDetailPageChangeListener(this);
        mViewPager.addOnPageChangeListener(pageChangeListener);
    }

    public void initAdapter() {
        // The new adapter starts with defaultPage as its checked item; callers that want another
        // selection, such as changeState, must set it afterwards.
        goodsRecycleAdapter = new GoodsRecycleAdapter(this, list, defaultPage);
        goodsRecycleAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(goodsRecycleAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 返回上一界面的逻辑
        if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent();
            // Up navigation returns the order with all states changed on this screen.
            intent.putExtra("order", order);
            setResult(Activity.RESULT_OK, intent);
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result for any key press, not only Back, and then lets the default handling
        // run, which finishes the activity on Back.
        Intent intent = new Intent();
        intent.putExtra("order", order);
        setResult(Activity.RESULT_OK, intent);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(View view, int position, int lastPosition) {
        // Redraws the previously checked thumbnail so its highlight clears; if the page actually
        // changes, setCurrentItem fires onPageSelected, and changePage then marks and scrolls the
        // new one.
        goodsRecycleAdapter.notifyItemChanged(lastPosition);
        mViewPager.setCurrentItem(position);
        currentPage = position;
    }

    @Override
    public void changePage(int position, int lastPosition) {
        goodsRecycleAdapter.setCurrentCheckPosition(position);
        goodsRecycleAdapter.notifyItemChanged(position);
        goodsRecycleAdapter.notifyItemChanged(lastPosition);
        Log.i("jzt",""+manager.findFirstVisibleItemPosition());
        // Scrolls when the target is at or past either visible edge. Example: with items 2 to 6
        // visible, position 6 (5 < 6) or position 2 (2 >= 2) scrolls, while position 4 does not.
        if (manager.findLastVisibleItemPosition()-1< position|| manager.findFirstVisibleItemPosition()>= position) {
            mRecyclerView.scrollToPosition(position);
        }
        currentPage = position;
    }

    public void changeState(int position, int state) {
        // Writes the state into the shared list and stores the list back on order, so the returned
        // order carries it.
        list.get(position).setState(state);
        order.setGoodsList(list);
        // Both adapters are rebuilt in this order: the new thumbnail adapter first, then its
        // checked item moved from defaultPage to position, then a new pager so the fragments
        // redraw with the new state.
        initAdapter();
        goodsRecycleAdapter.setCurrentCheckPosition(position);
        initViewPager();
        mViewPager.setCurrentItem(position);
        mRecyclerView.scrollToPosition(position);
    }

    public void updatePicNum(int position, int num) {
        // Always sets state 4 and keeps num as the goods' picture count, which the page shows.
        list.get(position).setPicNum(num);
        changeState(position, 4);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void startToScan(final int position) {
        getPermissionUtils(new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(GoodsDetailActivity.this, CaptureActivity.class);
                // Hands the whole goods list, the index and the order code to the scanner, which
                // sends the scanned index back under "SCAN".
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("position", position);
                intent.putExtra("orderCode", order.getOrderCode());
                startActivityForResult(intent, 0);
            }

            @Override
            public void onPermissionDenied() {
                // When the camera permission is refused, opens the permission-manager dialog for
                // the camera; its button only shows a toast asking the user to allow the camera.
                PermissionUtils.showPermissionManagerDialog(GoodsDetailActivity.this, "相机", Manifest.permission.CAMERA, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toaster.showShort(GoodsDetailActivity.this, "请打开拍照权限");
                    }
                });
            }
        }).requestPermissions(this, 10, Manifest.permission.CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode alone; requestCode is not checked, and a null data
        // changes nothing.
        int position = 0;
        if (data != null) {
            // resultCode 0 (the value of Activity.RESULT_CANCELED) carries a successful scan: the
            // index under "SCAN" becomes state 1.
            if (resultCode == 0) {
                position = data.getIntExtra("SCAN", 0);
                changeState(position, 1);
                int nextPosition = checkCurrentPositionToNextPosition(position);
                // -1 means no goods is left unfinished, so the screen closes and asks the caller
                // to show its dialog.
                if (nextPosition == -1) {
                    Intent intent = new Intent();
                    intent.putExtra("order", order);
                    intent.putExtra("isShowDialog", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // Updates the thumbnails before rebuilding the pager again, so the strip
                    // highlight and the scroll follow the jump to the next item.
                    changePage(nextPosition, position);
                    initViewPager();
                    mViewPager.setCurrentItem(nextPosition);
                }
            } else if (resultCode == 1) {
                position = data.getIntExtra("position", 0);
                boolean isFromOrderPhotos = data.getBooleanExtra("isFromOrderPhotos", false);
                int num = data.getIntExtra("picNum", 0);
                updatePicNum(position, num);
                int nextPosition = checkCurrentPositionToNextPosition(position);
                if (nextPosition == -1) {
                    Intent intent = new Intent();
                    // The dialog flag is left out when the photo result says it came from the
                    // order-photos screen.
                    if (!isFromOrderPhotos) {
                        intent.putExtra("isShowDialog", true);
                    }
                    intent.putExtra("order", order);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    changePage(nextPosition, position);
                    initViewPager();
                    mViewPager.setCurrentItem(nextPosition);
                }
            } else {
                // Any other resultCode with data marks that goods as state 3 and stays on its
                // page.
                position = data.getIntExtra("position", 0);
                changeState(position, 3);
                initViewPager();
                mViewPager.setCurrentItem(position);
            }
        }

    }

    // next unfinished item after position, wrapping to the first one; -1 if all are done
    public int checkCurrentPositionToNextPosition(int position) {
        List<Integer> unfinished = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            int state = list.get(i).getState();
            // States 1, 4 and 5 count as finished. Example: states [1, 0, 2, 4] and position 1
            // give unfinished [1, 2], and the first index above 1 is 2.
            if (state != 5 && state != 1 && state != 4) {
                unfinished.add(i);
            }
        }
        if (unfinished.size() > 0) {
            for (int index : unfinished) {
                if (index > position) {
                    return index;
                }
            }
            // With no unfinished index above position, the search wraps to the lowest one, which
            // can be position itself: states [1, 3] with position 1 return 1.
            return unfinished.get(0);
        } else {
            return -1;
        }

    }

    /**
     * Reports page selections to the IPagerChange
     */
    public class GoodsDetailPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The previous selection, passed with each report so the host can redraw both the old and
         * the new thumbnail.
         */
        private int lastPosition = 0;

        private IPagerChange pagerChange;

        public GoodsDetailPageChangeListener(IPagerChange pagerChange) {
            this.pagerChange = pagerChange;
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Reports first and then stores the new position, so the host receives the page it is
            // leaving.
            pagerChange.changePage(position, lastPosition);
            lastPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
