/*
 * Builds an order's detail row with receipt actions. createNodeView fills in the consignee,
 * distance, delivery window, source and amount, then wires a dial button and two outcome buttons
 * that act through the owning OrderRecordActivity. The abnormal button opens a menu dialog whose
 * two choices each open a second dialog; confirming either one passes the order and the entered
 * values to startChangeOrderExp. The normal button goes straight to changeOrdersDialog. Unlike the
 * other detail rows, there is no selection: the node's click listener is empty.
 */
package com.garneno.logistics.qsy.ui.orderrecord.treeview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.ExReceiveDelayDialog;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.ExReceiveMenuDialog;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.ExReceiveRejectDialog;
import com.garneno.logistics.qsy.utils.MathUtils;
import com.unnamed.b.atv.model.TreeNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderInfoHolder_3 extends TreeNode.BaseNodeViewHolder<OrderInfoHolder_3.TreeItem> {

    private View ll_order_info_holder;
    private ImageView iv_phone;
    private OrderRecordActivity activity;

    public OrderInfoHolder_3(Context context) {
        super(context);
        // The outcome buttons call the activity, so the context must be an OrderRecordActivity or
        // this cast throws.
        this.activity = (OrderRecordActivity) context;
    }

    @Override
    public View createNodeView(final TreeNode node, final TreeItem value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_order_info_node_3, null, false);

        setTextView(view, R.id.order_address, value.orderEnity.getConsiAddr());
        setTextView(view, R.id.order_addressee, value.orderEnity.getConsiName());
        setTextView(view, R.id.order_phone, value.orderEnity.getConsiTelNum());
        setTextView(view, R.id.tv_order_distance, value.orderEnity.getDistance() + "米");

        // The window runs from the parsed expected time to one hour later, formatted month-day
        // hour:minute; for example, 18:15:00 shows 18:15~19:15 after the month-day. Unparseable
        // input is printed and leaves the field unset.
        if (value.orderEnity.getExpDeliTime() != null) {
            String str = value.orderEnity.getExpDeliTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//小写的mm表示的是分钟
            SimpleDateFormat simpleDF = new SimpleDateFormat("MM-dd HH:mm");

            try {
                long startMillis = sdf.parse(str).getTime();//毫秒
                long endMillis = startMillis + 1 * 60 * 60 * 1000;
                String endtime = simpleDF.format(new Date(endMillis));
                String starttime = simpleDF.format(new Date(startMillis));
                setTextView(view, R.id.tv_order_delivery_time, starttime + "~" + endtime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setTextView(view, R.id.tv_order_source, value.orderEnity.getOrdSrcName());
        // A null pay type throws here; type "1" shows ￥0.00 without reading the amount.
        if (value.orderEnity.getPayType().equals("1")) {
            setTextView(view, R.id.order_money, "￥0.00");
        } else {
            // Any pay type other than "1" parses getAmount as a float, so the amount must then be
            // numeric.
            setTextView(view, R.id.order_money, "￥" + MathUtils.formatPrice(Float.parseFloat(value.orderEnity.getAmount())));
        }

        // Empty listener: tapping the row neither selects the node nor notifies its parent.
        node.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
            }
        });

        view.findViewById(R.id.btn_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone_number = value.orderEnity.getConsiTelNum();
                // A null or empty number is ignored. Otherwise the dialer opens with the trimmed
                // number filled in, without calling.
                if (phone_number != null && !phone_number.equals("")) {
                    phone_number = phone_number.trim();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone_number));
                    context.startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.btn_received_abnormal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are two nested levels. The menu's choice opens the matching reason dialog,
                // and only that dialog's confirm callback calls the activity.
                new ExReceiveMenuDialog(activity, new ExReceiveMenuDialog.DialogExRejectListener() {
                    @Override
                    public void onExRejectClick(View v) {     //拒收
                        new ExReceiveRejectDialog(activity, new ExReceiveRejectDialog.DialogConfirmListener() {
                            @Override
                            public void onConfirmClick(View v, String text) {
                                Log.e("拒收：", text);
                                // Rejection passes the entered text as the reason and null as the
                                // time argument; only the delay path fills the time.
                                activity.startChangeOrderExp(value.orderEnity, text, null);
                            }
                        }).show();
                    }
                }, new ExReceiveMenuDialog.DialogExDelayListener() {
                    @Override
                    public void onExDelayClick(View v) {    //滞留
                        new ExReceiveDelayDialog(activity, new ExReceiveDelayDialog.DialogConfirmListener() {
                            @Override
                            public void onConfirmClick(View v, String reason, String time) {
                                Log.e("滞留：", reason + "、" + time);
                                // Delay passes both the chosen reason and the time string on to
                                // the activity.
                                activity.startChangeOrderExp(value.orderEnity, reason, time);
                            }
                        }).show();
                    }
                }).show();
            }
        });

        view.findViewById(R.id.btn_received_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LogisticsDTO> orders = new ArrayList<>();
                orders.add(value.orderEnity);
                // Passes this order with status "4" to the activity's changeOrdersDialog.
                activity.changeOrdersDialog(value.orderEnity, "4");
            }
        });

        return view;
    }

    @Override
    public void toggle(boolean active) {

    }

    private void setTextView(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static class TreeItem {
        public LogisticsDTO orderEnity;

        public TreeItem(LogisticsDTO orderEnity) {
            this.orderEnity = orderEnity;
        }
    }
}
