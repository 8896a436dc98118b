/*
 * Shows a list of orders as RecyclerView rows and reacts to three buttons on each row.
 * onCreateViewHolder inflates R.layout.f_map_order, and the holder finds its five text views and
 * three buttons once. onBindViewHolder then copies the order at a position into those views and
 * sets the button listeners, and getItemCount bounds the positions by the list size. The
 * constructor keeps the caller's list without copying it, so later changes to it show only after
 * the RecyclerView is notified.
 */
package com.garneno.logistics.qsy.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.data.Order;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.List;

public class OrderForMapRecycleAdapter extends
        RecyclerView.Adapter<OrderForMapRecycleAdapter.OrderForMapViewHolder> {

    /**
     * Must not be null, since getItemCount calls size on it.
     */
    private List<Order> list;
    private Context context;
    /**
     * Scratch slot that every onBindViewHolder call overwrites; it holds only the order bound most
     * recently, not the order of any particular row.
     */
    private Order order;

    public OrderForMapRecycleAdapter(Context context, List<Order> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Caches the row's views, so each bind sets text without searching the view tree again.
     */
    class OrderForMapViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_orderId;
        private TextView tv_order_origin;
        private TextView tv_address;
        private TextView tv_order_price;

        private Button btn_call;
        private Button btn_singular_sign;
        private Button btn_natural_sign;

        public OrderForMapViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_orderId = (TextView) itemView.findViewById(R.id.tv_orderId);
            tv_order_origin = (TextView) itemView.findViewById(R.id.tv_order_origin);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_order_price = (TextView) itemView.findViewById(R.id.tv_order_price);

            btn_call = (Button) itemView.findViewById(R.id.btn_call);
            btn_singular_sign = (Button) itemView.findViewById(R.id.btn_singular_sign);
            btn_natural_sign = (Button) itemView.findViewById(R.id.btn_natural_sign);
        }
    }

    @Override
    public OrderForMapViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still lets the layout's size attributes resolve against it.
        return new OrderForMapViewHolder(LayoutInflater.from(context).inflate(R.layout.f_map_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(OrderForMapViewHolder orderForMapViewHolder, final int position) {
        // A null entry is allowed and shows an empty row, so a recycled holder shows nothing of the
        // order it showed before.
        order = list.get(position);
        if (order != null) {
            orderForMapViewHolder.tv_orderId.setText(order.getOrdercode());
            // Name and address come from the consignee and are left empty without one.
            if (order.getConsignee() != null) {
                orderForMapViewHolder.tv_name.setText(order.getConsignee().getConsigneeName());
                orderForMapViewHolder.tv_address.setText(order.getConsignee().getAddr());
            } else {
                orderForMapViewHolder.tv_name.setText("");
                orderForMapViewHolder.tv_address.setText("");
            }
            // The price is cleared when there is no charge, so a recycled row does not keep the
            // amount of the order it showed before.
            if (order.getOrderCharge() != null) {
                orderForMapViewHolder.tv_order_price.setText(order.getOrderCharge().getAmount());
            } else {
                orderForMapViewHolder.tv_order_price.setText("");
            }
        } else {
            orderForMapViewHolder.tv_orderId.setText("");
            orderForMapViewHolder.tv_name.setText("");
            orderForMapViewHolder.tv_address.setText("");
            orderForMapViewHolder.tv_order_price.setText("");
        }
        /**
         * 联系收件人
         */
        orderForMapViewHolder.btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are replaced on every bind and capture the position given to that
                // bind. The cast needs the adapter's context to be an Activity. At position 3 the
                // toast reads "click Call3".
                Toaster.showShort((Activity) context, "click Call" + position);
            }
        });
        // The two sign buttons follow the same pattern and differ only in their toast text.
        orderForMapViewHolder.btn_natural_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toaster.showShort((Activity) context, "click sign" + position);
            }
        });
        orderForMapViewHolder.btn_singular_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toaster.showShort((Activity) context, "click singular" + position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list entry, null entries included.
        return list.size();
    }
}
