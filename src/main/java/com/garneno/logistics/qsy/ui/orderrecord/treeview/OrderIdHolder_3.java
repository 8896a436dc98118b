/*
 * Builds the collapsible header row for one order. createNodeView fills in the order code,
 * address, delivery window, source and distance from the item's LogisticsDTO, and keeps the arrow
 * and the four detail rows in fields. toggle later uses those fields to swap the arrow icon and
 * hide or show the rows. The arrow button hands the node to the owning OrderRecordActivity, so
 * toggle must only run after createNodeView has built the view.
 */
package com.garneno.logistics.qsy.ui.orderrecord.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.unnamed.b.atv.model.TreeNode;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderIdHolder_3 extends TreeNode.BaseNodeViewHolder<OrderIdHolder_3.TreeItem> {

    private TextView tv_order_id;

    private ImageButton arrowView;

    private TextView tv_order_address;
    private TextView tv_order_delivery_time;
    private TextView tv_order_source;
    private TextView tv_order_distance;

    private View ll_order_address;
    private View ll_order_delivery_time;
    private View ll_order_source;
    private View ll_order_distance;
    private OrderRecordActivity activity;

    public OrderIdHolder_3(Context context) {
        super(context);
        // The cast requires an OrderRecordActivity as the context; any other Context throws
        // ClassCastException here.
        this.activity = (OrderRecordActivity) context;
    }

    @Override
    public View createNodeView(final TreeNode node, TreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_order_id_node_3, null, false);

        ll_order_address = view.findViewById(R.id.ll_order_address);
        ll_order_delivery_time = view.findViewById(R.id.ll_order_delivery_time);
        ll_order_source = view.findViewById(R.id.ll_order_source);
        ll_order_distance = view.findViewById(R.id.ll_order_distance);

        tv_order_id = (TextView) view.findViewById(R.id.order_id);
        tv_order_id.setText("订单编号：" + value.orderEnity.getOrderCode());

        tv_order_address = (TextView) view.findViewById(R.id.tv_order_address);
        tv_order_address.setText(value.orderEnity.getConsiAddr());

        tv_order_delivery_time = (TextView) view.findViewById(R.id.tv_order_delivery_time);
        // The window runs from the parsed expected time to one hour later, both shown as month-day
        // hour:minute. A time part of 14:30:00 reads 14:30~15:30, and 23:30:00 moves the end onto
        // the next day's month-day at 00:30.
        if (value.orderEnity.getExpDeliTime() != null) {
            String str = value.orderEnity.getExpDeliTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//小写的mm表示的是分钟
            SimpleDateFormat simpleDF = new SimpleDateFormat("MM-dd HH:mm");


            try {
                long startMillis = sdf.parse(str).getTime();//毫秒
                long endMillis = startMillis + 60 * 60 * 1000;
                String endtime = simpleDF.format(new Date(endMillis));
                String starttime = simpleDF.format(new Date(startMillis));
                tv_order_delivery_time.setText(starttime + "~" + endtime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tv_order_source = (TextView) view.findViewById(R.id.tv_order_source);
        tv_order_source.setText(value.orderEnity.getOrdSrcName());

        tv_order_distance = (TextView) view.findViewById(R.id.tv_order_distance);
        tv_order_distance.setText(value.orderEnity.getDistance() + "米");


        arrowView = (ImageButton) view.findViewById(R.id.order_arrow);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expand and collapse from the arrow are passed to the activity's toggleNode with
                // this node.
                activity.toggleNode(node);
            }
        });

        // The node gets a non-null click listener, but a tap on the row runs no action of its own.
        node.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
            }
        });

        return view;
    }

    @Override
    public void toggle(boolean active) {
        arrowView.setImageResource(active ? R.drawable.more_close : R.drawable.more_open);
        ll_order_address.setVisibility(active ? View.GONE : View.VISIBLE);
        ll_order_delivery_time.setVisibility(active ? View.GONE : View.VISIBLE);
        ll_order_source.setVisibility(active ? View.GONE : View.VISIBLE);
        ll_order_distance.setVisibility(!active ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getContainerStyle() {
        return R.style.TreeNodeStyleCustom;
    }

    /**
     * createNodeView reads orderEnity without a null check, so it must be set.
     */
    public static class TreeItem {
        public LogisticsDTO orderEnity;

        public TreeItem(LogisticsDTO orderEnity) {
            this.orderEnity = orderEnity;
        }
    }
}
