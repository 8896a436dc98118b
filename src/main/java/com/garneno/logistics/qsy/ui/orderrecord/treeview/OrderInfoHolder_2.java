/*
 * Builds an order's detail row with printing actions. createNodeView fills in the consignee,
 * distance, delivery window, source and amount, and, only for role 0, the shipping type and
 * courier rows. It then wires up selection, dialing and two print buttons. Selection works as in
 * the plain detail row (flip the node, mirror it to the parent, forward to the parent's click
 * listener), with white as the unselected colour. Both print buttons hand the order and a page
 * index to the owning OrderRecordActivity, and both go through pausePrintButtons, which disables
 * them for one second using the holder's Handler.
 */
package com.garneno.logistics.qsy.ui.orderrecord.treeview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.utils.MathUtils;
import com.unnamed.b.atv.model.TreeNode;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderInfoHolder_2 extends TreeNode.BaseNodeViewHolder<OrderInfoHolder_2.TreeItem> {

    private View ll_order_info_holder;
    private View ll_send_type;
    private View ll_courier_name;
    private View ll_courier_tel;
    private View ll_third_part_cd;
    private ImageView iv_phone;
    private Button btn_print_receipt;
    private Button btn_print_express;
    private OrderRecordActivity activity;

    /**
     * The no-argument Handler binds to the constructing thread's Looper. The holder must therefore
     * be built on a thread that has one, such as the UI thread, and the delayed re-enable runs
     * there.
     */
    Handler handler = new Handler();

    public OrderInfoHolder_2(Context context) {
        super(context);
        // Any context other than an OrderRecordActivity throws ClassCastException here.
        this.activity = (OrderRecordActivity) context;
    }

    @Override
    public View createNodeView(final TreeNode node, final TreeItem value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_order_info_node_2, null, false);

        ll_send_type = view.findViewById(R.id.ll_send_type);
        // The shipping type, courier name and courier phone rows share one rule: visible only when
        // SettingsManager.getRole() returns 0, otherwise GONE.
        ll_send_type.setVisibility((SettingsManager.getRole() == 0) ? View.VISIBLE : View.GONE);

        ll_courier_name = view.findViewById(R.id.ll_courier_name);
        ll_courier_name.setVisibility((SettingsManager.getRole() == 0) ? View.VISIBLE : View.GONE);

        ll_courier_tel = view.findViewById(R.id.ll_courier_tel);
        ll_courier_tel.setVisibility((SettingsManager.getRole() == 0) ? View.VISIBLE : View.GONE);

        // TextUtils.isEmpty treats both null and "" as empty, so the third-party code row shows
        // only for a non-empty code.
        boolean hasThirdPartCd = !TextUtils.isEmpty(value.orderEnity.getThirdPartCd());
        ll_third_part_cd = view.findViewById(R.id.ll_third_part_cd);

        if(hasThirdPartCd){
            ll_third_part_cd.setVisibility(View.VISIBLE);
            setTextView(view, R.id.tv_third_part_cd, value.orderEnity.getThirdPartCd());
        }else {
            ll_third_part_cd.setVisibility(View.GONE);
        }

        setTextView(view, R.id.order_address, value.orderEnity.getConsiAddr());
        setTextView(view, R.id.order_addressee, value.orderEnity.getConsiName());
        setTextView(view, R.id.order_phone, value.orderEnity.getConsiTelNum());
        setTextView(view, R.id.tv_order_distance, value.orderEnity.getDistance() + "米");

        setTextView(view, R.id.tv_send_type, value.orderEnity.getShipingType());
        setTextView(view, R.id.tv_courier_name, value.orderEnity.getCourierName());
        setTextView(view, R.id.tv_courier_tel, value.orderEnity.getCourierTelNum());

        // Shows the expected time and one hour after it as month-day hour:minute; for example, a
        // time part of 09:00:00 gives 09:00~10:00. A null time, or a string not matching
        // yyyy-MM-dd HH:mm:ss, leaves the field as the layout has it, and the parse error is only
        // printed.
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
        // getPayType() must not be null or this throws; type "1" shows a zero amount and skips
        // parsing it.
        if (value.orderEnity.getPayType().equals("1")) {
            setTextView(view, R.id.order_money, "￥0.00");
        } else {
            setTextView(view, R.id.order_money, "￥" + MathUtils.formatPrice(Float.parseFloat(value.orderEnity.getAmount())));
        }

        // The detention row follows the same rule as the plain detail row: shown only for status
        // "2" with non-null exception info.
        if ("2".equals(value.orderEnity.getCurrStatus()) && value.orderEnity.getExpInfo() != null) {
            view.findViewById(R.id.ll_order_detention).setVisibility(View.VISIBLE);
            setTextView(view, R.id.order_detention, value.orderEnity.getExpInfo());
        }

        ll_order_info_holder = view.findViewById(R.id.ll_order_info_holder);

        //状态4和5的不能点击查看详情
        if (!"4".equals(value.orderEnity.getCurrStatus()) && !"5".equals(value.orderEnity.getCurrStatus())) {
            ll_order_info_holder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the node's selection, mirrors it onto the parent and paints pressed or
                    // white. It then calls the parent's click listener, which must be set. A node
                    // with no parent ignores the tap.
                    TreeNode parentNode = node.getParent();
                    if (parentNode != null) {
                        node.setSelected(!node.isSelected());
                        parentNode.setSelected(node.isSelected());
                        ll_order_info_holder.setBackgroundResource(node.isSelected()
                                ? R.color.tree_holder_pressed
                                : R.color.white);
                        parentNode.getClickListener().onClick(parentNode, parentNode.getValue());
                    }
                }
            });
        }

        node.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                // Only repaints from the node's current selection; it does not change it.
                TreeNode parentNode = node.getParent();
                if (parentNode != null) {
                    ll_order_info_holder.setBackgroundResource(node.isSelected()
                            ? R.color.tree_holder_pressed
                            : R.color.white);
                }
            }
        });
        view.findViewById(R.id.btn_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone_number = value.orderEnity.getConsiTelNum();
                // Does nothing for a null or empty number. Otherwise ACTION_DIAL opens the dialer
                // prefilled with the trimmed number.
                if (phone_number != null && !phone_number.equals("")) {
                    phone_number = phone_number.trim();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone_number));
                    context.startActivity(intent);
                }
            }
        });

        btn_print_receipt = (Button) view.findViewById(R.id.btn_print_receipt);
        btn_print_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled first so a quick second tap can't start another print.
                // This button passes page index 1 and the express button passes 2. The index and
                // the order are set on the activity before startPrint is called.
                pausePrintButtons();
                activity.setPrintPageIndex(1);
                activity.setOrderEnity(value.orderEnity);
                activity.startPrint();
            }
        });
        btn_print_express = (Button) view.findViewById(R.id.btn_print_express);
        btn_print_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePrintButtons();
                activity.setPrintPageIndex(2);
                activity.setOrderEnity(value.orderEnity);
                activity.startPrint();
            }
        });


        return view;
    }

    /**
     * Disables both print buttons together and re-enables them 1000 ms later on the Handler's
     * thread. Calling this before createNodeView assigns the buttons throws NullPointerException.
     */
    public void pausePrintButtons() {
        btn_print_receipt.setEnabled(false);
        btn_print_express.setEnabled(false);
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btn_print_receipt.setEnabled(true);
                                    btn_print_express.setEnabled(true);
                                }
                            }, 1000
        );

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
