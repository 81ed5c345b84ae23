/*
 * Shows the trip-plan remark passed in the intent extra "remark" under the title 团备注; the top
 * bar's left button finishes the screen.
 */
package com.telbetra.hct_guide.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

public class TripPlanScheduleArrangeRemarkActivity extends BaseActivity{
	private TextView remarkView;
	private TopBar topBar;
	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tripplan_schedule_arrange_remark;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("团备注");
		remarkView = (TextView) findViewById(R.id.tripplan_remark);
	}

	@Override
	protected void initListeners() {
		
		topBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		// A null or empty remark leaves the view with whatever text the layout gives it.
		String remark = getIntent().getStringExtra("remark");
		if(!TextUtils.isEmpty(remark)){
			remarkView.setText(remark);
		}

	}

}
