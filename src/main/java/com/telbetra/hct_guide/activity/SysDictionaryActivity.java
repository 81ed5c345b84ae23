/*
 * Shows the entries of one dictionary, chosen by the "code" extra and titled by the "title" extra,
 * and returns the tapped entry with its position. If the starting Intent has a "data" string list,
 * that list is shown and no request is made. Otherwise loadData starts a request in mode 3, and
 * its onFinish issues one more request through refresh(true). dictRequest stays non-null while a
 * request runs.
 */
package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.DictionaryAdapter;
import com.telbetra.hct_guide.bean.Dictionary;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;

/**
 * 获取数据字典
 *
 */
public class SysDictionaryActivity extends BaseActivity implements  OnItemClickListener{

	private TopBar topBar;
	SwipeRefreshLayout swipeRefresh;
	private ListView dictListView;

	DictionaryAdapter adapter;
	HttpTask dictRequest;
	
	private String code;
	private String title;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Sent as the "code" parameter of every request; it may be null if the caller omits it.
		code = getIntent().getStringExtra("code");
		title = getIntent().getStringExtra("title");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sys_dictionary;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText(title);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		dictListView = (ListView) findViewById(R.id.dic_list);
		adapter = new DictionaryAdapter(context);
		dictListView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		topBar.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With a list supplied by the caller, a pull must not replace it from the server,
				// so it only stops the spinner.
				if(getIntent().getStringArrayListExtra("data")!=null)swipeRefresh.setRefreshing(false);
				else refresh(true);
			}
		});
		dictListView.setOnItemClickListener(this);
	}

	// true until the first request has finished; failures are not shown then
	boolean firstLoad = true;

	@Override
	protected void loadData() {
		ArrayList<String> data = getIntent().getStringArrayListExtra("data");
		Logger.info("data=================" + data);
		if(data!=null){
			// The caller's list is used as the adapter's items, and onFinish's follow-up never
			// happens because no request is started.
			adapter.items = data;
			adapter.notifyDataSetChanged();
		}else {
			refresh(false);
		}
	}

	final void refresh(boolean showDlg) {
		if (showDlg) {
			// Mode 0 only when a network is available; otherwise mode 3 plus a toast, so the pull
			// spinner still gets cleared in onFinish.
			if (NetworkUtils.isNetworkAvailable(activity)) {
				requestDictionary(true);
			} else {
				requestDictionary(false);
				CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
			}
		} else {
			requestDictionary(false);
		}
	}

	private void requestDictionary(final boolean showDlg) {
		// Guards against overlapping requests; a pull during a running request is ignored until
		// onFinish clears the field.
		if (dictRequest == null) {
			dictRequest = HttpTask.newInstance(context, ApiConstants.SYS_DICTIONARY_URL)
			.addParam("token", app.token).addParam("planGuideReimbId", app.tripPlan.getId() + "").addParam("code", code);
			dictRequest.executeWithMode(new TaskListener() {
				@Override
				public void onStart(HttpTask task) {
					swipeRefresh.setRefreshing(true);
				}

				@Override
				public void onSuccess(HttpTask task, String t) {
					SingleDataResponse r = SingleDataResponse.parse(t, Dictionary.class);
					if (ErrorChecker.checkResponse(activity, r)) {
						// The parsed data is cast to Dictionary, and its getDictionary() result
						// replaces the whole list.
						adapter.items = ((Dictionary) r.data).getDictionary();
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					swipeRefresh.setRefreshing(false);
					// Must be cleared before refresh(true) below, or the guard would drop the
					// follow-up request.
					dictRequest = null;
					// Runs once, after the initial mode 3 load. firstLoad is false by the time the
					// follow-up finishes, so there is no loop.
					if (firstLoad && !showDlg) {
						refresh(true);
					}
					firstLoad = false;
				}

				@Override
				public void onFailure(HttpTask task, String msg) {
					// Failures of the initial request stay silent; the follow-up request reports
					// its own.
					if(!firstLoad)ErrorChecker.showError(activity, msg);
				}

				@Override
				public void onCancel(HttpTask task) {
				}

			}, showDlg ? 0 : 3);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		data.putExtra("data", adapter.itemAt(position));
		// The position lets the caller match the entry to its index in the list it passed as
		// "data".
		data.putExtra("position", position);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

}
