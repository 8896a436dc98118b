/*
 * Lets the user split a known goods quantity across several lots. The constructor stores the
 * required total and the lot strings. onCreateView sets up the list and the confirm button.
 * setUiBeforShow wraps each lot string in a LotNoEnity, fills the adapter and handles confirm.
 * Each row keeps a checked flag and a count, and both are edited in place on the adapter's list.
 * Confirm collects rows that are checked and have a positive count, then accepts them only when
 * their counts add up exactly to goodsNum.
 */
package com.garneno.logistics.qsy.ui.orderrecord.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.ui.orderrecord.data.LotNoEnity;
import com.garneno.logistics.qsy.ui.orderrecord.data.UpdateLotNoReq;
import com.github.kevinsawicki.wishlist.Toaster;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品批次
 */
public class SelectLotNoDialog extends BaseDialog {
    private Context context;
    private DialogConfirmListener listener;

    // 商品批次
    private RecyclerView rv_lot_no;
    private Button btn_confirm;

    private LotNoListAdapter mAdapter;

    /**
     * The exact total that the selected lot counts must reach before confirm is accepted.
     */
    private int goodsNum = 0;
    private List<String> lotList;

    public interface DialogConfirmListener{
        void onConfirmClick(View v, List<UpdateLotNoReq.LotNo> lotNoList);
    }

    public SelectLotNoDialog(Context context){
        super(context);
    }

    public SelectLotNoDialog(Context context, int goodsNum, List<String> lotList, DialogConfirmListener listener){
        super(context);
        this.context = context;
        this.listener = listener;
        this.goodsNum = goodsNum;
        this.lotList = lotList;
    }

    public View onCreateView(){
        widthScale(0.85f);
        View inflate = View.inflate(context, R.layout.dialog_select_lot_no, null);
        // 商品批次
        rv_lot_no = (RecyclerView) inflate.findViewById(R.id.rv_lot_no);
        // A zero-size transparent divider adds no visible line or gap between rows.
        rv_lot_no.setLayoutManager(new LinearLayoutManager(context));
        rv_lot_no.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context).color(context.getResources().getColor(R.color.transparent)).size(0).build());
        // 确定
        btn_confirm = (Button) inflate.findViewById(R.id.btn_confirm);

        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"),dp2px(5)));

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return inflate;
    }

    @Override
    public boolean setUiBeforShow() {
        // 确定按钮点击
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAdapter is read when the button is clicked, not when the handler is attached,
                // so creating the adapter further down in this method is early enough.
                List<UpdateLotNoReq.LotNo> lotNoList = new ArrayList<>();

                int countAll = 0;
                for (LotNoEnity enity : mAdapter.getSelectedLotNo()){
                    UpdateLotNoReq.LotNo lotNo = new UpdateLotNoReq.LotNo();
                    lotNo.setAmount(enity.getCount());
                    lotNo.setLot(enity.getLotNo());
                    lotNoList.add(lotNo);

                    countAll = countAll + enity.getCount();
                }

                // Example: goodsNum 5, lot A checked with 3, lot B checked with 2, lot C unchecked
                // with 4. Only A and B are summed, 3 + 2 = 5, so the dialog confirms. Making B 1
                // gives 4 and shows the toast instead.
                if (countAll == goodsNum) {
                    listener.onConfirmClick(v, lotNoList);
                    dismiss();
                }else {
                    Toaster.showShort((Activity) context,"商品总数为"+goodsNum+"，请重新选择");
                }
            }
        });

        // One LotNoEnity per lot string, in list order. lotList must be non-null here.
        List<LotNoEnity> lotNoEnities = new ArrayList<>();
        for (int i=0; i<lotList.size(); i++){
            LotNoEnity lotNoEnity = new LotNoEnity();
            lotNoEnity.setLotNo(lotList.get(i));
            lotNoEnities.add(lotNoEnity);
        }
        mAdapter = new LotNoListAdapter(lotNoEnities);
        rv_lot_no.setAdapter(mAdapter);

        return false;
    }

    /**
     * 商品批次列表适配器
     */
    public class LotNoListAdapter extends RecyclerView.Adapter{
        /**
         * The rows' state lives here. The click handlers change these objects directly, and the
         * dialog reads them back through getSelectedLotNo.
         */
        private List<LotNoEnity> mData;

        public LotNoListAdapter(List<LotNoEnity> pData){
            this.mData = pData;
        }

        /**
         * A row is returned only when it is both checked and has a count above zero. A checked row
         * with count 0, or an unchecked row with any count, is left out of the result.
         */
        public List<LotNoEnity> getSelectedLotNo(){
            List<LotNoEnity> list = new ArrayList<>();
            for (int i=0; i<mData.size(); i++){
                if (mData.get(i).isCheck() && mData.get(i).getCount()>0){
                    list.add(mData.get(i));
                }
            }
            return list;
        }

        @Override
        public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new mViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lot_no,parent,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final mViewHolder mHolder = (mViewHolder) holder;
            mHolder.tv_lot_no.setText(mData.get(position).getLotNo());
            mHolder.tv_count.setText(mData.get(position).getCount() + "");
            // Every control is set from the data on every bind, so recycled row views never show
            // another row's state.
            mHolder.cb_select.setChecked(mData.get(position).isCheck());

            // 商品数量变更
            if (mData.get(position).getCount() == 0) {
                // 最小值
                mHolder.iv_minus.setImageResource(R.drawable.minus_gray);
                // At count 0 the minus button is disabled, and the plus button is enabled only if
                // the row has stock.
                mHolder.iv_minus.setEnabled(false);

                // 非最大值
                if (mData.get(position).getStock() > 0) {
                    mHolder.iv_plus.setImageResource(R.drawable.plus_blue);
                    mHolder.iv_plus.setEnabled(true);
                } else {
                    mHolder.iv_plus.setImageResource(R.drawable.plus_gray);
                    mHolder.iv_plus.setEnabled(false);
                }
            } else if (mData.get(position).getCount() > 0 && mData.get(position).getCount() < mData.get(position).getStock()) {
                mHolder.iv_minus.setImageResource(R.drawable.minus_blue);
                mHolder.iv_minus.setEnabled(true);

                mHolder.iv_plus.setImageResource(R.drawable.plus_blue);
                mHolder.iv_plus.setEnabled(true);
            } else {
                // 最大值
                mHolder.iv_minus.setImageResource(R.drawable.minus_blue);
                // The click handlers never check the bounds themselves. Counts stay within 0 to
                // stock only because the buttons at each limit are disabled here.
                mHolder.iv_minus.setEnabled(true);

                mHolder.iv_plus.setImageResource(R.drawable.plus_gray);
                mHolder.iv_plus.setEnabled(false);
            }

            // Handlers are attached again on every bind, and the position is captured at that
            // moment. This works because the list never changes length or order, and
            // notifyDataSetChanged rebinds every row after each change.
            mHolder.iv_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mData.get(position).setCount(mData.get(position).getCount()+1);
                    notifyDataSetChanged();
                }
            });

            mHolder.iv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mData.get(position).setCount(mData.get(position).getCount()-1);
                    notifyDataSetChanged();
                }
            });

            // An empty handler makes the count text clickable, so a tap on it does nothing and
            // does not fall through to the row.
            mHolder.tv_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            mHolder.tv_lot_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mData.get(position).setCheck(!mData.get(position).isCheck());
                    notifyDataSetChanged();
                }
            });

            // The checkbox has already toggled itself when this runs. Flipping the data and
            // rebinding then sets the box from the data, so the view and the data end up matching.
            // The lot text does the same toggle.
            mHolder.cb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mData.get(position).setCheck(!mData.get(position).isCheck());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return mData == null ? 0 : mData.size();
        }

        /**
         * Holds the row's five views, each looked up once when the row view is created.
         */
        private class mViewHolder extends RecyclerView.ViewHolder{
            public TextView tv_lot_no;
            public TextView tv_count;
            public CheckBox cb_select;
            public ImageView iv_minus;
            public ImageView iv_plus;

            public mViewHolder(View itemView) {
                super(itemView);

                tv_lot_no = (TextView) itemView.findViewById(R.id.tv_lot_no);
                tv_count = (TextView) itemView.findViewById(R.id.tv_count);
                cb_select = (CheckBox) itemView.findViewById(R.id.cb_select);
                iv_minus = (ImageView) itemView.findViewById(R.id.iv_minus);
                iv_plus = (ImageView) itemView.findViewById(R.id.iv_plus);
            }
        }
    }
}
