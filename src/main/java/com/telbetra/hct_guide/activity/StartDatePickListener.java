/*
 * Applies a picked start date to the add form and ignores a date equal to the current one. When
 * the new start is after endDate, endDate moves to the same day, so the range never inverts.
 * Reimbursement records are then requested again.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.widget.pickerview.OnTimeSelectListener;

import java.util.Date;

class StartDatePickListener implements OnTimeSelectListener {
	final ArrangeAddClickListener outer ;
	
	StartDatePickListener(ArrangeAddClickListener outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void onDateSelected(Date date) {
		if(CommonUtils.parseDate(outer.activity.getItemText("startDate")).getTime() == date
				.getTime())
			return;
		outer.activity.setItemValueByKey("startDate", CommonUtils.formatDate2(date.getTime()));
		if (date.getTime() > CommonUtils.parseDate(outer.activity.getItemText("endDate"))
				.getTime())
			outer.activity.setItemValueByKey("endDate", CommonUtils.formatDate2(date.getTime()));
		outer.activity.requestReimbRecords();
	}
}
