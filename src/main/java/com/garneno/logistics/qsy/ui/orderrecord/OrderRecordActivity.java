package com.garneno.logistics.qsy.ui.orderrecord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.BaseActivity;
import com.garneno.logistics.qsy.ui.RouteActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.data.UpdateLogisticslReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.UpdateLogisticslResp;
import com.garneno.logistics.qsy.ui.orderrecord.orderdfp.OrderDfpFragment;
import com.garneno.logistics.qsy.ui.orderrecord.orderdps.OrderDpsFragment;
import com.garneno.logistics.qsy.ui.orderrecord.orderpsz.OrderPszFragment;
import com.garneno.logistics.qsy.ui.orderrecord.orderreceive.OrderReceiveFragment;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.gson.Gson;
import com.unnamed.b.atv.model.TreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表：按首页磁贴的位置 pageIndex 显示一种状态的订单页。
 * 角色 0 的磁贴从“待分配”开始，其他角色从“待接单”开始。
 */
public class OrderRecordActivity extends BaseActivity {

    private static final String[] TITLES = {"待分配", "待接单", "待派送", "派送中", "已完成", "已取消"};

    private Fragment page;
    private View btn_route;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_record);
        int index = getIntent().getIntExtra("pageIndex", 0) + (SettingsManager.getRole() == 0 ? 0 : 1);
        setTitle(SettingsManager.getRole() == 0 && index == 1 ? "待配送接单" : TITLES[index]);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btn_route = findViewById(R.id.btn_route);
        btn_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderRecordActivity.this, RouteActivity.class);
                intent.putExtra("orders", (Serializable) ((OrderPszFragment) page).getAllOrders());
                startActivityForResult(intent, 100);
            }
        });

        if (savedInstanceState == null) {
            page = newPage(index);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_order_record, page).commit();
        } else {
            page = getSupportFragmentManager().findFragmentById(R.id.fl_order_record);
        }

        // 填写推广码后回到这里，打印该订单
        LogisticsDTO order = (LogisticsDTO) getIntent().getSerializableExtra("order");
        if (savedInstanceState == null && getIntent().getBooleanExtra("isPrintAll", false) && order != null) {
            OrderPrint.print(order, 0);
        }
    }

    private Fragment newPage(int index) {
        switch (index) {
            case 0:
                return new OrderDfpFragment();
            case 1:
                return new OrderReceiveFragment();
            case 2:
                return new OrderDpsFragment();
            case 3:
                return new OrderPszFragment();
            case 4:
                return new OrderCompletedFragment_0();
            default:
                Bundle bundle = new Bundle();
                bundle.putString("tab", "8");
                Fragment fragment = new OrderCompletedFragment_1();
                fragment.setArguments(bundle);
                return fragment;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 订单详情或路线页改过订单后返回，刷新当前页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            refreshPage();
        }
    }

    private void refreshPage() {
        if (page instanceof OrderDfpFragment) ((OrderDfpFragment) page).refreshDatas();
        else if (page instanceof OrderReceiveFragment) ((OrderReceiveFragment) page).refreshDatas();
        else if (page instanceof OrderDpsFragment) ((OrderDpsFragment) page).refreshDatas();
        else if (page instanceof OrderPszFragment) ((OrderPszFragment) page).refreshDatas();
        else if (page instanceof OrderCompletedFragment_0) ((OrderCompletedFragment_0) page).refreshDatas();
        else if (page instanceof OrderCompletedFragment_1) ((OrderCompletedFragment_1) page).refreshDatas();
    }

    /**
     * 网络异常页被点击：当前页重新加载
     */
    public void updateErrorPage() {
        if (page instanceof OrderDfpFragment) ((OrderDfpFragment) page).updateErrorPage();
        else if (page instanceof OrderReceiveFragment) ((OrderReceiveFragment) page).updateErrorPage();
        else if (page instanceof OrderDpsFragment) ((OrderDpsFragment) page).updateErrorPage();
        else if (page instanceof OrderPszFragment) ((OrderPszFragment) page).updateErrorPage();
        else if (page instanceof OrderCompletedFragment_0) ((OrderCompletedFragment_0) page).updateErrorPage();
        else if (page instanceof OrderCompletedFragment_1) ((OrderCompletedFragment_1) page).updateErrorPage();
    }

    public void setRouteButtonShow(boolean show) {
        btn_route.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void changeOrdersDialog(final LogisticsDTO order, final String status) {
        new AlertDialog.Builder(this)
                .setMessage("确认订单" + order.getOrderCode() + "已签收？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        List<LogisticsDTO> orders = new ArrayList<LogisticsDTO>();
                        orders.add(order);
                        startChangeOrders(orders, status);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 改变订单状态，一单时按订单号，多单时按逗号连接的运单号
     */
    public void startChangeOrders(List<LogisticsDTO> orders, String status) {
        UpdateLogisticslReq req = newReq(status);
        if (orders.size() == 1) {
            req.setLogsiticCode(orders.get(0).getLogisticsCode());
            req.setOrdercode(orders.get(0).getOrderCode());
        } else {
            StringBuilder codes = new StringBuilder();
            for (LogisticsDTO order : orders) {
                codes.append(codes.length() > 0 ? "," : "").append(order.getLogisticsCode());
            }
            req.setLogisticsCodes(codes.toString());
        }
        sendChange(req);
    }

    /**
     * 异常签收：time 为空是客户拒收，否则是延迟送达
     */
    public void startChangeOrderExp(LogisticsDTO order, String reason, String time) {
        UpdateLogisticslReq req = newReq("5");
        req.setLogsiticCode(order.getLogisticsCode());
        req.setOrdercode(order.getOrderCode());
        req.setExpMemo(reason);
        if (time == null) {
            req.setExpType("0");
        } else {
            req.setExpType("1");
            req.setDelayedTime(time);
        }
        sendChange(req);
    }

    private UpdateLogisticslReq newReq(String status) {
        UpdateLogisticslReq req = new UpdateLogisticslReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        req.setStatus(status);
        return req;
    }

    private void sendChange(UpdateLogisticslReq req) {
        new DataHandler(this, req, Urls.UPDATE_ORDER_STATUS, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String result) {
                try {
                    UpdateLogisticslResp resp = new Gson().fromJson(result, UpdateLogisticslResp.class);
                    if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
                        if (resp.getFailCodes() == null) {
                            Toaster.showShort(OrderRecordActivity.this, "订单处理完成");
                        } else {
                            Toaster.showShort(OrderRecordActivity.this, "订单" + resp.getFailCodes() + "处理失败");
                        }
                        refreshPage();
                    } else if (resp.getRespHeader().getRespCode() == 931002 || resp.getRespHeader().getRespCode() == 980903) {
                        QsyApplication.getInstance().loginOut();
                        finish();
                    } else {
                        Toaster.showShort(OrderRecordActivity.this, QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(OrderRecordActivity.this, "网络异常");
            }
        }).start();
    }

    // 以下成员只有旧版页面调用：树形订单列表（OrderUnCompletedFragment*、OrderCompletedFragment 的节点）和包裹列表 OrderPackageFragment

    private CheckBox cb_check_all;
    private LogisticsDTO printOrder;
    private int printPageIndex;

    /**
     * 底栏的全选框，第一次用到时加在页面底部：勾选或取消当前页的全部订单
     */
    private CheckBox checkAllBox() {
        if (cb_check_all == null) {
            cb_check_all = new CheckBox(this);
            cb_check_all.setText("全选");
            cb_check_all.setVisibility(View.GONE);
            cb_check_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (page instanceof OrderUnCompletedFragment) {
                        ((OrderUnCompletedFragment) page).checkedAll(cb_check_all.isChecked());
                    }
                }
            });
            ((ViewGroup) btn_route.getParent()).addView(cb_check_all);
        }
        return cb_check_all;
    }

    /**
     * 页面重新加载：加载完之前底栏不能操作
     */
    public void loadingBottomBar() {
        checkAllBox().setEnabled(false);
    }

    /**
     * 页面加载完或订单的勾选变了：全选框跟着当前页是否已全选，出错或没有订单时隐藏
     */
    public void updateCheckedAll() {
        boolean show = page instanceof OrderUnCompletedFragment && !((OrderUnCompletedFragment) page).isErrorShow()
                && !((OrderUnCompletedFragment) page).isEmptyShow();
        checkAllBox().setVisibility(show ? View.VISIBLE : View.GONE);
        checkAllBox().setEnabled(show);
        checkAllBox().setChecked(show && ((OrderUnCompletedFragment) page).isCheckedAll());
    }

    /**
     * 点了订单节点的箭头：在它所在的树里展开或收起
     */
    public void toggleNode(TreeNode node) {
        node.getViewHolder().getTreeView().toggleNode(node);
    }

    /**
     * 签收选中的包裹：包裹到店后成为待分配的订单
     */
    public void startChangePackageOrders(List<LogisticsDTO> orders) {
        startChangeOrders(orders, "0");
    }

    public void setPrintPageIndex(int printPageIndex) {
        this.printPageIndex = printPageIndex;
    }

    public void setOrderEnity(LogisticsDTO order) {
        this.printOrder = order;
    }

    /**
     * 打印 setOrderEnity 给的订单：页 1 购物小票，页 2 快递面单
     */
    public void startPrint() {
        if (printOrder != null) {
            OrderPrint.print(printOrder, printPageIndex);
        }
    }
}
