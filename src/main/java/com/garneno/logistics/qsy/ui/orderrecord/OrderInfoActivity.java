/*
 * Hosts OrderInfoFragment for one order and holds the state the printing flow reads: the order to
 * print, whether printing is allowed, which page to print, and whether to finish afterwards. On
 * first launch the fragment is created from the intent's order; after recreation it is recovered
 * by container id. An activity result that carries an order replaces the fragment with a new one
 * for that order. startPrint and orderCanceledDialog can finish with RESULT_OK, which lets the
 * caller refresh its list.
 */
package com.garneno.logistics.qsy.ui.orderrecord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.data.courierList;
import com.garneno.logistics.qsy.ui.BaseActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;

/**
 * 订单详情：承载 OrderInfoFragment，接单或分配成功后打印并关闭，列表据结果刷新
 */
public class OrderInfoActivity extends BaseActivity {

    private OrderInfoFragment fragment;
    private LogisticsDTO order;
    private boolean printEnable;
    private boolean isFinish;
    /**
     * Starts at 0, which the setter's documentation maps to printing both pages.
     */
    private int printPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_info);
        setTitle("订单详情");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            showOrder((LogisticsDTO) getIntent().getSerializableExtra("order"));
        } else {
            // After recreation the fragment manager has already restored the fragment, so only the
            // reference is looked up.
            fragment = (OrderInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fl_order_info);
        }
    }

    /**
     * 新的详情页从这个订单开始，重新加载时保留其中商品的核对状态
     */
    private void showOrder(LogisticsDTO order) {
        fragment = OrderInfoFragment.newInstance(order);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_order_info, fragment).commit();
    }

    /**
     * 商品详情返回：带回核对过（拣货、缺货）的订单
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries an order rebuilds the fragment from it, whatever the request or
        // result code.
        if (data != null && data.getSerializableExtra("order") != null) {
            showOrder((LogisticsDTO) data.getSerializableExtra("order"));
            // The completion message appears only when the result sets isShowDialog to true.
            if (data.getBooleanExtra("isShowDialog", false)) {
                new AlertDialog.Builder(this).setMessage("商品已全部核对完成").setPositiveButton("确定", null).show();
            }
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

    public void setOrderEnity(LogisticsDTO order) {
        this.order = order;
    }

    /**
     * 详情加载中不能打印，免得打出旧订单
     */
    public void setPrintEnable(boolean printEnable) {
        this.printEnable = printEnable;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    /**
     * 1 小票，2 快递面单，0 两张都打
     */
    public void setPrintPageIndex(int printPageIndex) {
        this.printPageIndex = printPageIndex;
    }

    public void startPrint() {
        // Printing needs both the enable flag and an order. If either is missing, printing is
        // skipped, but the finish step below still runs.
        if (printEnable && order != null) {
            OrderPrint.print(order, printPageIndex);
        }
        // Finishing with RESULT_OK does not depend on whether anything was printed.
        if (isFinish) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void orderCanceledDialog() {
        // The dialog cannot be cancelled, so the only way out is the button, which finishes with
        // RESULT_OK.
        new AlertDialog.Builder(this)
                .setMessage("该订单已取消")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .show();
    }

    public void assignBtnsDismiss(courierList courierlist) {
        // Delegates to the fragment that showOrder last created or that recovery looked up.
        fragment.assignBtnsDismiss(courierlist);
    }
}
