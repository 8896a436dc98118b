/*
 * Builds a read-only tree row for an order in OrderRecordActivity. The row shows the order code,
 * consignee address, a one-hour delivery window, distance in meters and order source, plus an
 * optional third-party code and a pending-status label shown only for role 0. createNodeView fills
 * every field from the TreeItem's LogisticsDTO in one pass. It also sets the node's click
 * listener, which opens OrderInfoActivity for that order. toggle does nothing, so expanding or
 * collapsing leaves the row unchanged.
 */
package com.garneno.logistics.qsy.ui.orderrecord.treeview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.OrderInfoActivity;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.unnamed.b.atv.model.TreeNode;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderIdHolder_1 extends TreeNode.BaseNodeViewHolder<OrderIdHolder_1.TreeItem> {

    private TextView tv_order_id;
    private TextView tv_order_current_staus;
    private TextView tv_order_address;
    private TextView tv_order_delivery_time;
    private TextView tv_order_source;
    private TextView tv_order_distance;
    private TextView tv_third_part_cd;

    private View ll_third_part_cd;
    private View ll_order_current_staus;

    private OrderRecordActivity activity;

    public OrderIdHolder_1(Context context) {
        super(context);
        // The context must be an OrderRecordActivity, or this cast throws ClassCastException.
        activity = (OrderRecordActivity)context;
    }

    @Override
    public View createNodeView(final TreeNode node, final TreeItem value) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_order_id_node_1, null, false);

        // TextUtils.isEmpty treats null and "" alike, so either one hides the third-party row.
        boolean hasThirdPartCd = !TextUtils.isEmpty(value.orderEnity.getThirdPartCd());

        ll_third_part_cd = view.findViewById(R.id.ll_third_part_cd);
        tv_third_part_cd = (TextView)view.findViewById(R.id.tv_third_part_cd);
        if (hasThirdPartCd) {
            ll_third_part_cd.setVisibility(View.VISIBLE);
            tv_third_part_cd.setText(value.orderEnity.getThirdPartCd());
        } else {
            ll_third_part_cd.setVisibility(View.GONE);
        }

        tv_order_id = (TextView)view.findViewById(R.id.tv_order_id);
        tv_order_id.setText(value.orderEnity.getOrderCode());

        tv_order_address = (TextView)view.findViewById(R.id.tv_order_address);
        tv_order_address.setText(value.orderEnity.getConsiAddr());

        tv_order_delivery_time = (TextView)view.findViewById(R.id.tv_order_delivery_time);
        if (value.orderEnity.getExpDeliTime() != null) {
            String str = value.orderEnity.getExpDeliTime();
            // Only "yyyy-MM-dd HH:mm:ss" text parses. A failure is caught and printed, leaving the
            // text as the layout set it, and a null time skips the whole block.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDF = new SimpleDateFormat("MM-dd HH:mm");
            try {
                long startMillis = sdf.parse(str).getTime();//毫秒
                // 1 * 60 * 60 * 1000 is 3,600,000 ms, one hour, so a start of 09:15 shows as a
                // 09:15~10:15 range. The end is computed in milliseconds before formatting, so a
                // start of 23:30 ends at 00:30 with the next day's month-day.
                long endMillis = startMillis + 1 * 60 * 60 * 1000;
                String endtime= simpleDF.format(new Date(endMillis));
                String starttime = simpleDF.format(new Date(startMillis));
                tv_order_delivery_time.setText(starttime+"~"+endtime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ll_order_current_staus = view.findViewById(R.id.ll_order_current_staus);
        tv_order_current_staus = (TextView)view.findViewById(R.id.tv_order_current_staus);
        if (SettingsManager.getRole() == 0) {
            // A status of "0" gives 待分配, and any other value, null included, gives 待接单.
            if ("0".equals(value.orderEnity.getCurrStatus())) {
                tv_order_current_staus.setText("待分配");
            } else {
                tv_order_current_staus.setText("待接单");
            }
           ll_order_current_staus.setVisibility(View.VISIBLE);
        } else {
            ll_order_current_staus.setVisibility(View.GONE);
        }

        tv_order_distance = (TextView)view.findViewById(R.id.tv_order_distance);
        tv_order_distance.setText(value.orderEnity.getDistance()+"米");

        tv_order_source = (TextView)view.findViewById(R.id.tv_order_source);
        tv_order_source.setText(value.orderEnity.getOrdSrcName());

        // The listener's own value parameter shadows the outer TreeItem, so the order is captured
        // in this separate final local.
        final LogisticsDTO order = value.orderEnity;
        node.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                Intent intent = new Intent(activity, OrderInfoActivity.class);
                intent.putExtra("order", order);
                // The activity receives request code 100 in onActivityResult when
                // OrderInfoActivity finishes.
                activity.startActivityForResult(intent, 100);
            }
        });

        return view;
    }

    @Override
    public void toggle(boolean active) {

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
