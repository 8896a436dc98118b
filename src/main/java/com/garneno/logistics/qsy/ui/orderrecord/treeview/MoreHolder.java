/*
 * Renders the "load more" row at the end of an order tree and asks the owning fragment for the
 * next page when the row is tapped. The fragment given to the constructor picks the target: an
 * OrderUnCompletedFragment or an OrderUnCompletedFragment_1 gets loadNextPage(), and any other
 * fragment gets nothing. setMoreLoading switches the row between its loading and idle look and
 * needs createNodeView to have run first.
 */
package com.garneno.logistics.qsy.ui.orderrecord.treeview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.ui.orderrecord.OrderUnCompletedFragment;
import com.garneno.logistics.qsy.ui.orderrecord.OrderUnCompletedFragment_1;
import com.unnamed.b.atv.model.TreeNode;

public class MoreHolder extends TreeNode.BaseNodeViewHolder<MoreHolder.TreeItem> {
    private TextView tv_more_text;
    private View pw_loading;
    private OrderUnCompletedFragment orderUnCompletedFragment;
    private Fragment fragment;
    public MoreHolder(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public View createNodeView(final TreeNode node, TreeItem value) {
        // The whole inflated row takes the click, so a tap anywhere on it requests the next page.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_more_node, null, false);
        tv_more_text = (TextView)view.findViewById(R.id.tv_more_text);
        pw_loading = view.findViewById(R.id.pw_loading);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MoreHolder.this.fragment instanceof OrderUnCompletedFragment) {
                    ((OrderUnCompletedFragment) MoreHolder.this.fragment).loadNextPage();
                } else if (MoreHolder.this.fragment instanceof OrderUnCompletedFragment_1) {
                    ((OrderUnCompletedFragment_1) MoreHolder.this.fragment).loadNextPage();
                }
            }
        });
        return view;
    }
    @Override
    public void toggle(boolean active) {

    }
    public static class TreeItem {
        public String text;
        public TreeItem(String text) {
            this.text = text;
        }
    }

    /**
     * True shows the loading text with the progress view visible, and false shows the plain label
     * with the progress view gone. Calling this before createNodeView throws a
     * NullPointerException because both view fields are still unset.
     */
    public void setMoreLoading(boolean isLoading) {
        tv_more_text.setText(isLoading ? "加载中...":"更  多");
        pw_loading.setVisibility(isLoading ? View.VISIBLE:View.GONE);
    }
}
