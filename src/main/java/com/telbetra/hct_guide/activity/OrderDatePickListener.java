/*
 * Applies a picked order date to the tapped row's group only when it lies within the trip plan's
 * start and end dates, both inclusive; otherwise a toast is shown and the date stays unchanged.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.widget.pickerview.OnTimeSelectListener;

import java.util.Date;

class OrderDatePickListener implements OnTimeSelectListener {
	
	final ArrangeItemClickListener outer;

	OrderDatePickListener(ArrangeItemClickListener outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void onDateSelected(Date date) {
		if(date.getTime() < CommonUtils.parseDate(outer.activity.app.tripPlan.getStartPlanDate()).getTime() || 
				date.getTime() > CommonUtils.parseDate(outer.activity.app.tripPlan.getEndPlanDate()).getTime()){
			CommonUtils.showToast(outer.activity.context, "行程日期必须在团期内", 1);
		}else
			outer.activity.setItemText(outer.item.getParentItem().getItemList(), "orderDate",
					CommonUtils.formatDate2(date.getTime()));
	}
}
