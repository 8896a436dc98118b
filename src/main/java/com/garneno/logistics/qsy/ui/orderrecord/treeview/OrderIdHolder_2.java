/*
 * Builds a selectable, collapsible tree row for an order in OrderRecordActivity, with delivery
 * window, source and distance rows. For role 0 it adds shipping-type and courier rows, plus a
 * third-party row when the order has a code. Selection lives on the TreeNode. Checkbox and row
 * taps flip node.isSelected(), copy it to the first child node and fire that child's click
 * listener, while the node's own click listener and updateCheckbox sync the checkbox back. toggle
 * hides the detail rows when active, and when inactive restores only those that createNodeView
 * chose to show.
 */
package com.garneno.logistics.qsy.ui.orderrecord.treeview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.unnamed.b.atv.model.TreeNode;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderIdHolder_2 extends TreeNode.BaseNodeViewHolder<OrderIdHolder_2.TreeItem> {

    private TextView tv_order_id;
    private ImageButton arrowView;

    private CheckBox orderCheckBox;
    private View rl_order_id_holder;

    private OrderRecordActivity activity;
    private TextView tv_order_address;
    private TextView tv_order_delivery_time;
    private TextView tv_order_source;
    private TextView tv_order_distance;
    private TextView tv_send_type;
    private TextView tv_courier_name;
    private TextView tv_courier_tel;
    private TextView tv_third_part_cd;
    private View ll_order_address;
    private View ll_order_delivery_time;
    private View ll_order_source;
    private View ll_order_distance;
    private View ll_send_type;
    private View ll_courier_name;
    private View ll_third_part_cd;
    private View ll_courier_tel;
    /**
     * Kept from createNodeView so toggle never reveals a third-party row for an order without a
     * code.
     */
    private boolean hasThirdPartCd;

    public OrderIdHolder_2(Context context) {
        super(context);
        // The context must be an OrderRecordActivity, or this cast throws ClassCastException.
        activity = (OrderRecordActivity)context;
    }

    @Override
    public View createNodeView(final TreeNode node, TreeItem value) {
        hasThirdPartCd = !TextUtils.isEmpty(value.orderEnity.getThirdPartCd());
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_order_id_node_2, null, false);
        ll_order_address = view.findViewById(R.id.ll_order_address);
        ll_order_delivery_time = view.findViewById(R.id.ll_order_delivery_time);
        ll_order_source = view.findViewById(R.id.ll_order_source);

        ll_order_distance = view.findViewById(R.id.ll_order_distance);
        ll_send_type = view.findViewById(R.id.ll_send_type);
        // For any role other than 0, these three rows start gone and toggle never touches them.
        ll_send_type.setVisibility(SettingsManager.getRole() == 0 ? View.VISIBLE:View.GONE);
        ll_courier_name = view.findViewById(R.id.ll_courier_name);
        ll_courier_name.setVisibility(SettingsManager.getRole() == 0 ? View.VISIBLE:View.GONE);
        ll_courier_tel = view.findViewById(R.id.ll_courier_tel);
        ll_courier_tel.setVisibility(SettingsManager.getRole() == 0 ? View.VISIBLE:View.GONE);

        ll_third_part_cd = view.findViewById(R.id.ll_third_part_cd);
        tv_third_part_cd = (TextView)view.findViewById(R.id.tv_third_part_cd);
        if (hasThirdPartCd) {
            ll_third_part_cd.setVisibility(View.VISIBLE);
            tv_third_part_cd.setText(value.orderEnity.getThirdPartCd());
        } else {
            ll_third_part_cd.setVisibility(View.GONE);
        }

        // The role check overrides the code check: for any role other than 0 the row stays gone
        // even when a code exists.
        if (SettingsManager.getRole() !=0) {
            ll_third_part_cd.setVisibility(View.GONE);
        }

        tv_order_id = (TextView)view.findViewById(R.id.order_id);
        tv_order_id.setText("订单编号："+value.orderEnity.getOrderCode());
        // The mark is visible only for status "2" with non-empty exception info.
        view.findViewById(R.id.mark_detention).setVisibility("2".equals(value.orderEnity.getCurrStatus())
                && value.orderEnity.getExpInfo() != null && value.orderEnity.getExpInfo().length() > 0 ? View.VISIBLE : View.GONE);
        tv_order_address = (TextView)view.findViewById(R.id.tv_order_address);
        tv_order_address.setText(value.orderEnity.getConsiAddr());

        // 货物运送时间
        tv_order_delivery_time = (TextView)view.findViewById(R.id.tv_order_delivery_time);
        // A null time skips the block, and a parse failure is caught and printed, leaving the
        // layout's text.
        if (value.orderEnity.getExpDeliTime() != null) {
            String str = value.orderEnity.getExpDeliTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDF = new SimpleDateFormat("MM-dd HH:mm");
            try {
                long startMillis = sdf.parse(str).getTime();//毫秒
                // One hour in milliseconds: a 09:15 start shows 09:15~10:15, and 23:30 ends at
                // 00:30 with the next month-day.
                long endMillis = startMillis + 1 * 60 * 60 * 1000;
                String endtime= simpleDF.format(new Date(endMillis));
                String starttime = simpleDF.format(new Date(startMillis));
                tv_order_delivery_time.setText(starttime+"~"+endtime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tv_order_source = (TextView)view.findViewById(R.id.tv_order_source);
        tv_order_source.setText(value.orderEnity.getOrdSrcName());

        tv_order_distance = (TextView)view.findViewById(R.id.tv_order_distance);
        tv_order_distance.setText(value.orderEnity.getDistance()+"米");

        tv_send_type = (TextView)view.findViewById(R.id.tv_send_type);
        tv_send_type.setText(value.orderEnity.getShipingType());

        tv_courier_name = (TextView)view.findViewById(R.id.tv_courier_name);
        tv_courier_name.setText(value.orderEnity.getCourierName());

        tv_courier_tel = (TextView)view.findViewById(R.id.tv_courier_tel);
        tv_courier_tel.setText(value.orderEnity.getCourierTelNum());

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
                // Android flips the checkbox, and so runs the change listener, before this
                // callback, while the node still held its old state. The repaint and
                // updateCheckedAll are therefore redone here. rl_order_id_holder is assigned
                // below, which works because clicks arrive only after createNodeView returns.
                node.setSelected(!node.isSelected());
                TreeNode childNode = node.getChildren().get(0);
                if (childNode != null) {
                    childNode.setSelected(node.isSelected());
                    childNode.getClickListener().onClick(childNode, childNode.getValue());
                }
                rl_order_id_holder.setBackgroundResource(node.isSelected() ? R.color.tree_holder_pressed:R.color.white);
                activity.updateCheckedAll();
            }
        });

        orderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires only on a real change of checked state, whether from a tap or from
                // setChecked elsewhere. The background follows node.isSelected().
                rl_order_id_holder.setBackgroundResource(node.isSelected() ? R.color.tree_holder_pressed:R.color.white);
                activity.updateCheckedAll();
            }
        });

        rl_order_id_holder = view.findViewById(R.id.rl_order_id_holder);
        rl_order_id_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same node and child update as the checkbox. setChecked then fires the
                // change listener to repaint and notify the activity.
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
                // Other code that changes the node's selection can call this listener to bring the
                // checkbox in line.
                if (orderCheckBox.isChecked() != node.isSelected()) {
                    orderCheckBox.setChecked(node.isSelected());
                }
            }
        });

        return view;
    }

    /**
     * Pushes the given node's selection to its first child and to the checkbox of the view this
     * holder built last. The checkbox change then repaints and notifies the activity.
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
        // When active, the arrow shows more_close and every detail row hides. Role rows change
        // only for role 0, and the third-party row only when hasThirdPartCd is set. For example, a
        // role-0 order without a code gets its shipping and courier rows back when inactive, but
        // its third-party row stays gone.
        arrowView.setImageResource(active ? R.drawable.more_close:R.drawable.more_open);

        ll_order_address.setVisibility(active ? View.GONE:View.VISIBLE);
        ll_order_delivery_time.setVisibility(active ? View.GONE:View.VISIBLE);
        ll_order_source.setVisibility(active ? View.GONE:View.VISIBLE);
        ll_order_distance.setVisibility(active ? View.GONE:View.VISIBLE);
        if (SettingsManager.getRole() == 0) {
            ll_send_type.setVisibility(active ? View.GONE:View.VISIBLE);
            ll_courier_name.setVisibility(active ? View.GONE:View.VISIBLE);
            ll_courier_tel.setVisibility(active ? View.GONE:View.VISIBLE);
            if (hasThirdPartCd) {
                ll_third_part_cd.setVisibility(active ? View.GONE:View.VISIBLE);
            }
        }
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
