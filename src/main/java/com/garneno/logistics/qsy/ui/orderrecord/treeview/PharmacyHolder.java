/*
 * Builds a header row showing a single text. Its toggle swaps the arrow between more_open and
 * more_close and shows a divider while active.
 */
package com.garneno.logistics.qsy.ui.orderrecord.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.unnamed.b.atv.model.TreeNode;

public class PharmacyHolder extends TreeNode.BaseNodeViewHolder<PharmacyHolder.TreeItem> {
	
	private TextView name;
	private ImageView arrowView;
	private ImageView divider;
	
	public PharmacyHolder(Context context) {
		super(context);
	}

	@Override
	public View createNodeView(TreeNode node, TreeItem value) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_pharmacy_node, null, false);
		name = (TextView) view.findViewById(R.id.pharmacy_name);
		name.setText(value.text);
		arrowView = (ImageView) view.findViewById(R.id.pharmacy_arrow);
		divider = (ImageView) view.findViewById(R.id.pharmacy_divider);

		return view;
	}

	@Override
	public void toggle(boolean active) {
		// The arrow and divider are assigned in createNodeView, so toggle must not run before the
		// view is built. The divider is visible only while active.
		arrowView.setBackgroundResource(active ? R.drawable.more_close : R.drawable.more_open);
		divider.setVisibility(active ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public int getContainerStyle() {
		// Uses the same custom container style as the order header row.
		return R.style.TreeNodeStyleCustom;
	}

	public static class TreeItem {
		public String text;

		public TreeItem(String text) {
			this.text = text;
		}
	}
}
