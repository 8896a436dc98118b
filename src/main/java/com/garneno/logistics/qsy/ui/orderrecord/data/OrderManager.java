/*
 * Holds one shared OrderManager that registers itself with the application when the class loads.
 * getOrderInfo returns one order filled with fixed sample values; the other two methods first run
 * the loading loop.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.data.BaseResult;
import com.garneno.logistics.qsy.data.ObjectResult;
import com.garneno.logistics.qsy.utils.MathUtils;

import java.util.List;

public class OrderManager {

    private static final OrderManager instance = new OrderManager();

    static {
        // instance is declared above this block, so it is already built when it is handed to
        // addManager; swapping their order would register null.
        QsyApplication.getInstance().addManager(instance);
    }

    public static OrderManager getInstance() {
        return instance;
    }

    public BaseResult setOrderStatus(List<OrderEnity> orders, String status) {
        loading();
        return null;
    }

    public ObjectResult<OrderResult> getOrders() {
        loading();
        return new ObjectResult<>();
    }

    public ObjectResult<OrderEnity> getOrderInfo() {
        ObjectResult<OrderEnity> result = new ObjectResult<>();
        OrderEnity orderEnity = new OrderEnity();
        orderEnity.setOrderId("121221212212");
        orderEnity.setOrderAddress("武汉市汉阳区汉阳国际");
        orderEnity.setOrderAddressee("李四");
        orderEnity.setOrderPhone("121212113");
        orderEnity.setOrderMoney("￥" + MathUtils.formatPrice(123.1234f));
        result.setData(orderEnity);
        return result;
    }

    // 模拟耗时操作
    public void loading() {
        // Two passes of an empty loop counting to one billion, run on the calling thread, which
        // waits until both finish.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 1000000000; j++) {

            }
        }
    }

}
