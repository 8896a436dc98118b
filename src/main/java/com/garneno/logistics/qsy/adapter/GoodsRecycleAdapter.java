/*
 * Shows goods as a row of thumbnails in a RecyclerView, framing the selected one and badging each
 * with a pass or fail icon. A tap tells the listener the new and previous positions, then moves
 * the selection. changeState sets a one-time icon override for the next bind. Neither setter
 * refreshes the list, so the caller must notify the adapter for changes to show.
 */
package com.garneno.logistics.qsy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.data.Goods;
import com.garneno.logistics.qsy.manager.ImageLoadingManager;

import java.util.List;

public class GoodsRecycleAdapter extends RecyclerView.Adapter<GoodsRecycleAdapter.GoodsViewHolder> {
    private List<Goods> goodsList;
    private Context context;
    private int currentCheckPosition = 0;
    private OnItemClickListener onItemClickListener;
    /**
     * Holds only the item from the latest bind; each onBindViewHolder overwrites it.
     */
    private Goods goods;
    /**
     * -1 means no override; 0, 1 and 2 force a hidden, pass or fail icon.
     */
    private int state = -1;

    public GoodsRecycleAdapter(Context context, List<Goods> goodsList, int defaultPosition) {
        this.context=context;
        this.goodsList=goodsList;
        currentCheckPosition = defaultPosition;
    }

    @Override
    public void onBindViewHolder(final GoodsViewHolder holder, final int position) {
        goods = goodsList.get(position);
        if (goodsList.get(position).getThumbnail() != null) {
            ImageLoadingManager.getInstance().loadImg(goodsList.get(position).getThumbnail(), holder.iv_pic);

        } else {
            holder.iv_pic.setImageDrawable(null);
        }
        // 判断是否为被选中图片
        if (currentCheckPosition != position) {
            holder.iv_pic.setBackgroundResource(R.drawable.goods_no_check);
        } else {
            holder.iv_pic.setBackgroundResource(R.drawable.goods_checked);
        }

        // 判断图片是否有异常
        if (goods.getState() == 0 || goods.getState() == 5) {
            // Default icon from the item's state: 0 or 5 hides it, 2 or 3 shows fail, and any
            // other state shows pass.
            holder.iv_state.setVisibility(View.GONE);
        } else if (goods.getState() == 2 || goods.getState() == 3) {
            holder.iv_state.setVisibility(View.VISIBLE);
            holder.iv_state.setImageResource(R.drawable.goods_nopass);
        } else {
            holder.iv_state.setVisibility(View.VISIBLE);
            holder.iv_state.setImageResource(R.drawable.goods_pass);
        }
        switch (state) {
            case 0:
                holder.iv_state.setVisibility(View.GONE);
                break;
            case 1:
                holder.iv_state.setVisibility(View.VISIBLE);
                holder.iv_state.setImageResource(R.drawable.goods_pass);
                break;
            case 2:
                holder.iv_state.setVisibility(View.VISIBLE);
                holder.iv_state.setImageResource(R.drawable.goods_nopass);
                break;
        }
        // Reset right after use, so the override from changeState reaches only the first item
        // bound after it. For example, changeState(2) followed by notifyItemChanged(3) marks item
        // 3 as failed once, and its next rebind goes back to its own state.
        state = -1;

        // 点击图片
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Called before currentCheckPosition changes, so lastPosition is the old
                // selection; the listener must be set before any tap. Only the tapped view gets
                // the checked frame here; the old one keeps its frame until it is rebound.
                onItemClickListener.onItemClick(holder.iv_pic, position, currentCheckPosition);
                if (currentCheckPosition != position) {
                    holder.iv_pic.setBackgroundResource(R.drawable.goods_checked);
                }
                currentCheckPosition = position;
            }
        });
    }

    public void setCurrentCheckPosition(int currentCheckPosition) {
        this.currentCheckPosition = currentCheckPosition;
    }

    public void changeState(int state) {
        this.state = state;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int lastPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.ad_recycle_img, parent, false));
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        ImageView iv_state;
        public GoodsViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_goods);
            iv_state = (ImageView) itemView.findViewById(R.id.iv_goods_state);
        }
    }
}
