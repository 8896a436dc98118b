/*
 * Builds the tree row for a completed order, showing its order code behind a fixed label and an
 * arrow whose drawable follows the node's state. createNodeView stores the arrow so that toggle,
 * called later by the tree, can swap its background.
 */
package com.garneno.logistics.qsy.ui.orderrecord.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.unnamed.b.atv.model.TreeNode;

public class OrderIdCompletedHolder extends TreeNode.BaseNodeViewHolder<OrderIdCompletedHolder.TreeItem> {
    private TextView orderId;
    private ImageView arrowView;

    public OrderIdCompletedHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, TreeItem value) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_order_id_completed_node, null, false);
        orderId = (TextView)view.findViewById(R.id.order_id);
        orderId.setText("订单号："+value.orderEnity.getOrderCode());
        arrowView = (ImageView) view.findViewById(R.id.order_arrow);
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // An active node gets more_close and an inactive one gets more_open. This reads the arrow
        // stored by createNodeView, so it must run after it.
        arrowView.setBackgroundResource(active ? R.drawable.more_close:R.drawable.more_open);
    }

    @Override
    public int getContainerStyle() {
        return R.style.TreeNodeStyleCustom;
    }

    public static class TreeItem {
        public LogisticsDTO orderEnity;
        public TreeItem(LogisticsDTO orderEnity) {
            this.orderEnity = orderEnity;
        }
    }
}
