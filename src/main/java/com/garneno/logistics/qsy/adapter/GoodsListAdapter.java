/*
 * Fills each goods row with an image, text fields, at most one status mark and a lot-number
 * reminder. The mark depends on the item's state, pick flag and gift flag. The reminder depends on
 * the user's role, the order status and the lot requirement, which setIsNeedLot can change and
 * redraw.
 */
package com.garneno.logistics.qsy.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.data.Goods;
import com.garneno.logistics.qsy.manager.ImageLoadingManager;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

public class GoodsListAdapter extends SingleTypeAdapter<Goods> {
    private String currStatus="1";
    private boolean isNeedLot;

	public GoodsListAdapter(LayoutInflater layoutInflater, Goods[] elements, String currStatus, boolean isNeedLot) {
		super(layoutInflater, R.layout.ad_goods_list);
		setItems(elements);
		this.currStatus = currStatus;
		this.isNeedLot = isNeedLot;
	}

	public void setIsNeedLot(boolean isNeedLot) {
		this.isNeedLot = isNeedLot;
		notifyDataSetChanged();
	}

	@Override
	protected int[] getChildViewIds() {
            return new int[] { R.id.iv_goods_img,R.id.tv_picked,R.id.tv_no_pick,R.id.tv_lack,R.id.tv_goods_site,R.id.tv_goods_name,
                    R.id.tv_goods_manufacturers,R.id.tv_goods_num,R.id.tv_present_tag,R.id.tv_goods_price,R.id.tv_lot_no_mark};
	}

	@Override
	protected void update(int position, final Goods item) {
        ImageLoadingManager.getInstance().loadImg(item.getThumbnail(),imageView(0));
        //只显示一个标记
        view(1).setVisibility(View.GONE);
        view(2).setVisibility(View.GONE);
        view(3).setVisibility(View.GONE);
        view(8).setVisibility(View.GONE);

        // The mark calls run in order, and each showMark hides the others, so the last one wins:
        // an item with state 2, isPick "1" and isGift "1" shows only the gift tag. States other
        // than 0, 2 and 3 set no mark here.
        switch (item.getState()) {
            case 0:
            case 3:
                showMark(2);
                break;
            case 2:
                showMark(3);
                break;
        }
        // 刷码
        if ("1".equals(item.getIsPick())) {
            showMark(1);
        }
        // 赠品
        if ("1".equals(item.getIsGift())) {
            showMark(8);
        }
        textView(4).setText("货位号:"+item.getGoodsNum());
        textView(5).setText(item.getDrugName()+item.getSpec());
        textView(6).setText("生产厂家:"+item.getProducters());
        textView(7).setText("X"+item.getOrderCnt());
        textView(9).setText("  ￥"+item.getPrice());
		// 需要录入批号且批号未上传时显示标签
		if ((SettingsManager.getRole() == 0 && ("0".equals(currStatus) || "1".equals(currStatus))) || (SettingsManager.getRole() != 0 && "1".equals(currStatus))) {
			// The enclosing check treats status "0" or "1" as open for role 0, but only "1" for
			// other roles. In an open order the reminder shows only when lot numbers are needed
			// and this item's lot is not yet updated.
			if (isNeedLot) {
				textView(10).setVisibility(item.isLotNoUpdated() ? View.GONE : View.VISIBLE);
			} else {
				textView(10).setVisibility(View.GONE);
			}
		} else {
			// Index 0 is the image view, so this hides all four marks while leaving the image
			// shown; a closed order therefore shows no mark.
			showMark(0);
			textView(10).setVisibility(View.GONE);
		}
	}

	private void showMark(int mark) {
		view(1).setVisibility(View.GONE);
		view(2).setVisibility(View.GONE);
		view(3).setVisibility(View.GONE);
		view(8).setVisibility(View.GONE);
		view(mark).setVisibility(View.VISIBLE);
	}
}
