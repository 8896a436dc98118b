package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;

/**
 * 批号选择列表的一行.
 * stock 未由服务端给出时不限, 数量只受订单数量限制.
 */
public class LotNoEnity extends Base {
    private String lotNo;
    // 选择数量
    private int count;
    // 是否选中
    private boolean check;
    // 库存
    private int stock = Integer.MAX_VALUE;

    public String getLotNo() {
        return lotNo;
    }

    public void setLotNo(String lotNo) {
        this.lotNo = lotNo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getStock() {
        return stock;
    }
}
