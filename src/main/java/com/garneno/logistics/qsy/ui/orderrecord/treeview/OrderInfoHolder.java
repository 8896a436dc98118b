/*
 * Builds the detail row under an order. createNodeView fills in the consignee address, name, phone
 * and formatted amount. It adds the detention note and the dial icon depending on the order's
 * status, and makes a tap on the row toggle selection, which is mirrored onto the parent node. The
 * node's own click listener only repaints the background, so selection lives in the tree nodes and
 * the view reflects it.
 */
package com.garneno.logistics.qsy.ui.orderrecord.treeview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.utils.MathUtils;
import com.unnamed.b.atv.model.TreeNode;

public class OrderInfoHolder extends TreeNode.BaseNodeViewHolder<OrderInfoHolder.TreeItem>{
	
	private View ll_order_info_holder;
	private ImageView iv_phone;
	
	public OrderInfoHolder(Context context) {
		super(context);
	}

	@Override
	public View createNodeView(final TreeNode node, final TreeItem value) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.layout_order_info_node, null,false);
		
		setTextView(view, R.id.order_address, value.orderEnity.getConsiAddr());
		setTextView(view, R.id.order_addressee, value.orderEnity.getConsiName());
		setTextView(view, R.id.order_phone, value.orderEnity.getConsiTelNum());
		// The amount string is parsed as a float before formatting, so a null or non-numeric
		// amount throws and no row is built.
		setTextView(view, R.id.order_money, "￥"+ MathUtils.formatPrice(Float.parseFloat(value.orderEnity.getAmount())));
		
		// The detention row is made visible and filled only for status "2" with non-null exception
		// info.
		if ("2".equals(value.orderEnity.getCurrStatus()) && value.orderEnity.getExpInfo() != null) {
			view.findViewById(R.id.ll_order_detention).setVisibility(View.VISIBLE);
			setTextView(view, R.id.order_detention, value.orderEnity.getExpInfo());
		}
		
		ll_order_info_holder = view.findViewById(R.id.ll_order_info_holder);
		
		//状态4和5的不能点击查看详情
		if(!"4".equals(value.orderEnity.getCurrStatus())  && !"5".equals(value.orderEnity.getCurrStatus())){
			ll_order_info_holder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap flips this node's selection, copies it to the parent and paints
					// pressed or transparent. It then calls the parent's click listener with the
					// parent's value, which throws if that listener is unset. A node with no
					// parent ignores the tap.
					TreeNode parentNode = node.getParent();
					if (parentNode != null) {
						node.setSelected(!node.isSelected());
						parentNode.setSelected(node.isSelected());
						ll_order_info_holder.setBackgroundResource(node.isSelected()
								? R.color.tree_holder_pressed
								: R.color.transparent);
						parentNode.getClickListener().onClick(parentNode, parentNode.getValue());
					}
				}
			});
		}
		
		node.setClickListener(new TreeNode.TreeNodeClickListener() {
			@Override
			public void onClick(TreeNode node, Object value) {
				// Repaints from the selection the node already has, without changing it.
				TreeNode parentNode = node.getParent();
				if (parentNode != null) {
					ll_order_info_holder.setBackgroundResource(node.isSelected()
							? R.color.tree_holder_pressed
							: R.color.transparent);
				}
			}
		});
		iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
		// The dial icon is visible only for status "3". Its listener is attached in every case.
		if("3".equals(value.orderEnity.getCurrStatus())){
			iv_phone.setVisibility(View.VISIBLE);
		}else{
			iv_phone.setVisibility(View.GONE);
		}
		iv_phone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String phone_number = value.orderEnity.getConsiTelNum();
				// Null or empty numbers do nothing. Otherwise ACTION_DIAL opens the dialer with
				// the trimmed number filled in, without placing the call.
				if(phone_number!=null&&!phone_number.equals("")){
					phone_number = phone_number.trim();
					Intent intent = new Intent();
			    	intent.setAction(Intent.ACTION_DIAL);
			    	intent.setData(Uri.parse("tel:"+phone_number));
			    	context.startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public void toggle(boolean active) {
		
	}
	
	private void setTextView(View root, int id, String text){
		((TextView)root.findViewById(id)).setText(text);
	}

	public static class TreeItem {
		public LogisticsDTO orderEnity;

		public TreeItem(LogisticsDTO orderEnity) {
			this.orderEnity = orderEnity;
		}
	}
}
