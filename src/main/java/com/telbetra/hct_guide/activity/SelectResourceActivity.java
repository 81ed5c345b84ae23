/*
 * A resource picker built on BaseActivity hooks: initData reads the type, initViews sets the title
 * and list, and initListeners ties pull-to-refresh to loadData. loadData sends the token, the
 * current trip plan id, the type and the bus company id to RESOURCE_LIST. A valid response
 * replaces the adapter's rows, and the refresh spinner runs from start to finish of the request. A
 * tapped row is returned with its type.
 */
package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.ResourceAdapter;
import com.telbetra.hct_guide.bean.ResourceData;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.widget.TopBar;

/**
 * Lists the resources of one arrange type ("type" 1 to 10), or the drivers (11) or buses (12) of the bus company
 * "busCompanyId", and returns the picked one as "data" with its "type".
 */
public class SelectResourceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private int type;
	private SwipeRefreshLayout swipeRefresh;
	private ResourceAdapter adapter;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// A missing extra leaves type at 0, which would make the title lookup in initViews read
		// index -1.
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sys_dictionary;
	}

	@Override
	protected void initViews() {
		TopBar topBar = (TopBar) findViewById(R.id.topBar);
		// The title index is type minus one, so type 5 uses ARRANGE_TITLES[4]; type must be at
		// least 1 and inside the array.
		topBar.setTitleText(BaseArrange.ARRANGE_TITLES[type - 1]);
		topBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
		ListView listView = (ListView) findViewById(R.id.dic_list);
		adapter = new ResourceAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initListeners() {
		// swipeRefresh is assigned in initViews, so that must run before this.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
	}

	@Override
	protected void loadData() {
		// Reads app.tripPlan, so a trip plan must be set before this screen loads.
		HttpTask.newInstance(context, ApiConstants.RESOURCE_LIST).addParam("token", app.token)
				.addParam("planGuideReimbId", app.tripPlan.getId() + "").addParam("type", type + "")
				.addParam("busCompanyId", getIntent().getStringExtra("busCompanyId")).execute(new TaskListener() {
			@Override
			public void onStart(HttpTask task) {
				swipeRefresh.setRefreshing(true);
			}

			@Override
			public void onSuccess(HttpTask task, String json) {
				ListDataResponse response = ListDataResponse.parse(json, ResourceData.class);
				if (ErrorChecker.checkResponse(activity, response)) {
					// Replaces the whole list; a failed check keeps the rows already shown.
					adapter.resources = response.data;
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpTask task, String errorMsg) {
				ErrorChecker.showError(activity, errorMsg);
			}

			@Override
			public void onCancel(HttpTask task) {
			}

			@Override
			public void onFinish(HttpTask task) {
				// Stopping the spinner here means neither onSuccess nor onFailure needs to.
				swipeRefresh.setRefreshing(false);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The type is returned with the resource, so one onActivityResult can tell apart results
		// for different types.
		setResult(Activity.RESULT_OK, new Intent().putExtra("type", type).putExtra("data", adapter.getResource(position)));
		finish();
	}
}
