package com.garneno.logistics.qsy.ui.orderrecord;

import com.garneno.logistics.qsy.data.Goods;
import com.garneno.logistics.qsy.print.ReceiptPrinter;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 打印：页 1 购物小票，页 2 快递面单，0 两张都打。OrderInfoActivity 与 OrderRecordActivity 共用。
 */
public class OrderPrint {
    private static final String LINE = "--------------------------------\n";

    public static void print(LogisticsDTO order, int pageIndex) {
        if (pageIndex != 2) {
            ReceiptPrinter.print(receipt(order));
        }
        if (pageIndex != 1) {
            ReceiptPrinter.print(label(order));
        }
    }

    private static String receipt(LogisticsDTO o) {
        StringBuilder sb = new StringBuilder("去送药 购物小票\n");
        sb.append(o.getPharmName()).append('\n').append(LINE)
                .append("订单号：").append(o.getOrderCode()).append('\n')
                .append("收货人：").append(o.getConsiName()).append('\n')
                .append("电话：").append(o.getConsiTelNum()).append('\n')
                .append("地址：").append(o.getConsiAddr()).append('\n').append(LINE);
        if (o.getGoodsList() != null) {
            for (Goods g : o.getGoodsList()) {
                sb.append(g.getDrugName()).append(' ').append(g.getSpec()).append('\n')
                        .append("  ￥").append(g.getPrice()).append(" x").append(g.getOrderCnt())
                        .append("1".equals(g.getIsGift()) ? " (赠品)" : "").append('\n');
            }
        }
        sb.append(LINE)
                .append("运费：￥").append(o.getFreight()).append('\n')
                .append("优惠：￥").append(o.getDisAmount()).append('\n')
                .append("合计：￥").append(o.getAmount()).append("1".equals(o.getPayType()) ? "(已支付)" : "(货到付款)").append('\n');
        return times(sb, o);
    }

    private static String label(LogisticsDTO o) {
        int count = 0;
        if (o.getGoodsList() != null) {
            for (Goods g : o.getGoodsList()) {
                try {
                    count += Integer.parseInt(g.getOrderCnt());
                } catch (NumberFormatException e) {
                    count++;
                }
            }
        }
        StringBuilder sb = new StringBuilder("去送药 快递面单\n");
        sb.append("运单号：").append(o.getLogisticsCode()).append('\n')
                .append("订单号：").append(o.getOrderCode()).append('\n').append(LINE)
                .append("收件人：").append(o.getConsiName()).append('\n')
                .append("电话：").append(o.getConsiTelNum()).append('\n')
                .append("地址：").append(o.getConsiAddr()).append('\n').append(LINE)
                .append("寄件：").append(o.getPharmName()).append('\n')
                .append("件数：").append(count).append('\n')
                .append("代收货款：￥").append("1".equals(o.getPayType()) ? "0.00" : o.getAmount()).append('\n');
        return times(sb, o);
    }

    private static String times(StringBuilder sb, LogisticsDTO o) {
        sb.append("期望送达：").append(o.getExpDeliTime()).append('\n');
        if (o.getMemo() != null) {
            sb.append("备注：").append(o.getMemo()).append('\n');
        }
        return sb.append("打印时间：").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append('\n').toString();
    }
}
