package com.garneno.logistics.qsy.ui.orderrecord.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.unnamed.b.atv.model.TreeNode;

/**
 * 已完成订单树的分组节点（已签收订单 / 已拒收订单），标题后跟订单数
 */
public class ReceivedHolder extends TreeNode.BaseNodeViewHolder<ReceivedHolder.TreeItem> {

	private ImageView arrowView;

	public ReceivedHolder(Context context) {
		super(context);
	}

	@Override
	public View createNodeView(TreeNode node, TreeItem value) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_received_node, null, false);
		((TextView) view.findViewById(R.id.received_title)).setText(value.title);
		((TextView) view.findViewById(R.id.received_count)).setText(value.count);
		arrowView = (ImageView) view.findViewById(R.id.received_arrow);
		return view;
	}

	@Override
	public void toggle(boolean active) {
		arrowView.setBackgroundResource(active ? R.drawable.more_close : R.drawable.more_open);
	}

	@Override
	public int getContainerStyle() {
		return R.style.TreeNodeStyleCustom;
	}

	public static class TreeItem {
		public String count;
		public String title;

		public TreeItem(String count, String title) {
			this.count = count;
			this.title = title;
		}
	}
}
