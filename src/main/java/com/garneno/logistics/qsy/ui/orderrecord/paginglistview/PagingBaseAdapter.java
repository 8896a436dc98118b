/*
 * Base list adapter that keeps its rows in one mutable list and calls notifyDataSetChanged after
 * every bulk add or clear, so attached views redraw; subclasses read items for their row methods.
 */
package com.garneno.logistics.qsy.ui.orderrecord.paginglistview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBaseAdapter<T> extends BaseAdapter {

    protected List<T> items;

    public PagingBaseAdapter() {
        this.items = new ArrayList<T>();
    }

    public PagingBaseAdapter(List<T> items) {
        // Keeps the caller's list itself, so later edits through this adapter change that list
        // too.
        this.items = items;
    }

    /**
     * 添加集合
     *
     * @param newItems
     */
    public void addMoreItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * 添加集合在指定位置
     *
     * @param location
     * @param newItems
     */
    public void addMoreItems(int location, List<T> newItems) {
        items.addAll(location, newItems);
        notifyDataSetChanged();
    }

    /**
     * 移除所有item
     */
    public void removeAllItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
