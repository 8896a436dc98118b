/*
 * Shows one button per courier option in an order screen's assignment list. Each button's style,
 * and whether it can be tapped, comes from that option's status, and a tap hands the option back
 * to the OrderInfoActivity.
 */
package com.garneno.logistics.qsy.adapter;

import android.view.View;
import android.widget.Button;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.data.courierList;
import com.garneno.logistics.qsy.ui.orderrecord.OrderInfoActivity;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

import java.util.List;

public class AssignBtnListAdapter extends SingleTypeAdapter<courierList> {

    OrderInfoActivity activity;
	public AssignBtnListAdapter(OrderInfoActivity activity, List<courierList> elements) {
		super(activity.getLayoutInflater(), R.layout.list_item_assign_btn);
		setItems(elements);
        this.activity = activity;
	}



	@Override
	protected int[] getChildViewIds() {
		return new int[] { R.id.btn_assign };
	}

	@Override
	protected void update(int position, final courierList item) {
		 Button btn_assign=(Button) view(0);
			btn_assign.setText(item.getBtnText());
            // Status 0, and any status outside 0, 1 and 3 to 6 (such as 2), leaves the button
            // enabled; these cases differ only in background.
            if(item.getBtnStaus()==0) {
				btn_assign.setBackgroundResource(R.drawable.bbuton_rebut);
				btn_assign.setEnabled(true);
			} else if (1 == item.getBtnStaus() || 3 == item.getBtnStaus() || 4 == item.getBtnStaus() || 5 == item.getBtnStaus() || 6 == item.getBtnStaus()) {
				btn_assign.setBackgroundResource(R.drawable.bbuton_success_rounded);
                boolean enabled = true;
                // Checks the whole list, not just this item: if any entry has currstatus "2",
                // every button in the 1, 3 to 6 group is disabled.
                for(courierList info:getItems()){
                    if("2".equals(info.getCurrstatus())){
                        enabled = false;
                    }
                }
                btn_assign.setEnabled(enabled);
            } else{
				btn_assign.setBackgroundResource(R.drawable.button_base_blue);
				btn_assign.setEnabled(true);
			}


            btn_assign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					activity.assignBtnsDismiss(item);
				}
			});

	}

}
