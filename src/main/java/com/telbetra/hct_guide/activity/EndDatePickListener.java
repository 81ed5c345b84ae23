/*
 * Applies a picked end date to the add form. A date equal to the current endDate is ignored, and
 * one before startDate only shows a toast. Any other date is written as endDate, followed by
 * requestReimbRecords.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.widget.pickerview.OnTimeSelectListener;

import java.util.Date;

class EndDatePickListener implements OnTimeSelectListener {
	
	final ArrangeAddClickListener outer ;

	EndDatePickListener(ArrangeAddClickListener outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void onDateSelected(Date date) {
		if(CommonUtils.parseDate(outer.activity.getItemText("endDate")).getTime() == date
				.getTime())
			return;
		if (date.getTime() < CommonUtils.parseDate(outer.activity.getItemText("startDate"))
				.getTime())
			CommonUtils.showToast(outer.activity.context, "结束时间不能小于开始时间", 1);
		else {
			outer.activity.setItemValueByKey("endDate", CommonUtils.formatDate2(date.getTime()));
			outer.activity.requestReimbRecords();
		}
	}
}
