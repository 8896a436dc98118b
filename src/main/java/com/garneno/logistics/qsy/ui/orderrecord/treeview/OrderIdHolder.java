/*
 * Builds a selectable tree row for an order in OrderRecordActivity, with a checkbox, an expand
 * arrow, the order code, the consignee address and a detention mark. Selection lives on the
 * TreeNode. Checkbox and row taps flip node.isSelected(), copy it to the first child node and fire
 * that child's click listener, and the checkbox is then brought in line. The node's own click
 * listener and updateCheckbox let other code push a changed selection back into the checkbox.
 */
package com.garneno.logistics.qsy.ui.orderrecord.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.unnamed.b.atv.model.TreeNode;

public class OrderIdHolder extends TreeNode.BaseNodeViewHolder<OrderIdHolder.TreeItem> {

    private TextView orderId;
    private ImageButton arrowView;

    private CheckBox orderCheckBox;
    private View rl_order_id_holder;

    private OrderRecordActivity activity;
    private TextView tv_order_address;

    public OrderIdHolder(Context context) {
        super(context);
        // The context must be an OrderRecordActivity, or this cast throws ClassCastException.
        activity = (OrderRecordActivity)context;
    }

    @Override
    public View createNodeView(final TreeNode node, TreeItem value) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_order_id_node, null, false);
        orderId = (TextView)view.findViewById(R.id.order_id);
        orderId.setText("订单号："+value.orderEnity.getOrderCode());
        // The mark is visible only for status "2" with non-empty exception info. Null or empty
        // info hides it.
        view.findViewById(R.id.mark_detention).setVisibility("2".equals(value.orderEnity.getCurrStatus()) && value.orderEnity.getExpInfo() != null && value.orderEnity.getExpInfo().length() > 0 ? View.VISIBLE : View.GONE);
        arrowView = (ImageButton) view.findViewById(R.id.order_arrow);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               activity.toggleNode(node);
            }
        });
        orderCheckBox = (CheckBox)view.findViewById(R.id.order_checkbox);
        orderCheckBox.setChecked(node.isSelected());
        orderCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android flips the checkbox, and so runs the change listener below, before this
                // click callback. That listener saw the old node state, so the background and
                // updateCheckedAll are redone here. rl_order_id_holder is assigned further down,
                // which works because clicks arrive only after createNodeView returns.
                node.setSelected(!node.isSelected());
                TreeNode childNode = node.getChildren().get(0);
                if (childNode != null) {
                    childNode.setSelected(node.isSelected());
                    childNode.getClickListener().onClick(childNode, childNode.getValue());
                }
                rl_order_id_holder.setBackgroundResource(node.isSelected() ? R.color.tree_holder_pressed:R.color.transparent);
                activity.updateCheckedAll();
            }
        });

        orderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // Fires only on a real change of checked state, including setChecked from the row
               // tap, node listener or updateCheckbox. The background follows node.isSelected(),
               // not isChecked.
               rl_order_id_holder.setBackgroundResource(node.isSelected() ? R.color.tree_holder_pressed:R.color.transparent);
                activity.updateCheckedAll();
            }
        });

        tv_order_address = (TextView)view.findViewById(R.id.tv_order_address);
        tv_order_address.setText(value.orderEnity.getConsiAddr());
        rl_order_id_holder = view.findViewById(R.id.rl_order_id_holder);
        rl_order_id_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same node and child update as the checkbox. setChecked then triggers
                // the change listener for the repaint and the activity update.
                node.setSelected(!node.isSelected());
                TreeNode childNode = node.getChildren().get(0);
                if (childNode != null) {
                    childNode.setSelected(node.isSelected());
                    childNode.getClickListener().onClick(childNode, childNode.getValue());
                }
                orderCheckBox.setChecked(node.isSelected());
            }
        });

        node.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                if (orderCheckBox.isChecked() != node.isSelected()) {
                    orderCheckBox.setChecked(node.isSelected());
                }
            }
        });

        return view;
    }

    /**
     * Pushes the node's selection to its first child and to the checkbox of the view this holder
     * built last.
     */
    public void updateCheckbox(TreeNode node) {
        TreeNode childNode = node.getChildren().get(0);
        if (childNode != null) {
            childNode.setSelected(node.isSelected());
            childNode.getClickListener().onClick(childNode, childNode.getValue());
        }
        orderCheckBox.setChecked(node.isSelected());
    }
    @Override
    public void toggle(boolean active) {
        // When active, the arrow shows more_close and the address line is hidden. Otherwise the
        // arrow shows more_open and the address is shown.
        arrowView.setImageResource(active ? R.drawable.more_close:R.drawable.more_open);
        tv_order_address.setVisibility(active ? View.GONE:View.VISIBLE);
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
