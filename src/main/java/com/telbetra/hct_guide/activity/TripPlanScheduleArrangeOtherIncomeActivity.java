/*
 * Loads the other-income records of the current trip plan (`app.tripPlan`), shows them in a list,
 * and lets the user add, open, delete or batch-delete them. `loadData` runs `fetchList` in mode 3,
 * and when that first request finishes its `onFinish` starts a second fetch through
 * `refreshList(true)`. Every change to `incomeArranges` goes through `updateArranges`, which
 * rebuilds the `items` list the adapter draws and resets batch mode and the top-bar buttons. Two
 * broadcast receivers registered in `initListeners` and released in `onDestroy` let other screens
 * trigger a full reload or merge one saved record.
 */
package com.telbetra.hct_guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.ArrangeAdapter;
import com.telbetra.hct_guide.adapter.ArrangeListener;
import com.telbetra.hct_guide.bean.BathDeleteArrange;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.bean.arrange.ItemTitle;
import com.telbetra.hct_guide.bean.arrange.OtherIncomeArrange;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.AdUtils;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程安排-其它收入
 */
public class TripPlanScheduleArrangeOtherIncomeActivity extends BaseActivity implements
		View.OnClickListener, ArrangeListener {
	RelativeLayout adLayout;
	private WebView adWebView;
	ImageView adCloseButton;
	private TopBar topBar;
	/**
	 * Bar with the select-all box and the submit button; it is shown only while `batchMode` is
	 * true.
	 */
	private LinearLayout batchDeleteLayout;
	private CheckBox selectAllCheckBox;
	private TextView submitDeleteText;
	private boolean batchMode;
	SwipeRefreshLayout refreshLayout;
	private ListView arrangeListView;
	private ArrangeAdapter adapter;
	private BroadcastReceiver refreshReceiver;
	private BroadcastReceiver addReceiver;
	/**
	 * Stays true until the first load request finishes; while true, load failures are not shown
	 * and the follow-up fetch is started.
	 */
	boolean firstLoad = true;
	/**
	 * Non-null only while a list request is in flight; `fetchList` does nothing until `onFinish`
	 * clears it.
	 */
	HttpTask loadRequest;
	/**
	 * Shared by single and batch delete, so only one delete of either kind can run at a time.
	 */
	HttpTask deleteRequest;
	/**
	 * Display rows: for each income, an `ItemTitle` row of type -1 followed by the income itself,
	 * so 3 incomes give 6 rows.
	 */
	ArrayList<BaseArrange> items = new ArrayList<BaseArrange>();
	/**
	 * Source records in server order; `items` is always rebuilt from this list.
	 */
	List<OtherIncomeArrange> incomeArranges = new ArrayList<OtherIncomeArrange>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tripplan_schedule_arrange_other_income;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("其它收入");
		topBar.setRightImageViewOneImage(R.drawable.white_add);
		topBar.getRightImageViewOne().setVisibility(View.GONE);
		topBar.setRightTextViewDeleteContent("删除");
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
		refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		batchDeleteLayout = (LinearLayout) findViewById(R.id.activity_tripplan_schedule_arrange_ll_batch_delete);
		selectAllCheckBox = (CheckBox) findViewById(R.id.activity_tripplan_schedule_arrange_cb_all_selected);
		submitDeleteText = (TextView) findViewById(R.id.activity_tripplan_schedule_arrange_tv_submit_batch_delete);
		arrangeListView = (ListView) findViewById(R.id.arrange_other_income_list);
		adapter = new ArrangeAdapter(context, app);
		arrangeListView.setAdapter(adapter);
		adLayout = (RelativeLayout) findViewById(R.id.rl_show_google_ad);
		adWebView = (WebView) findViewById(R.id.webview_google_ad);
		adCloseButton = (ImageView) findViewById(R.id.iv_google_ad_close);
	}

	@Override
	protected void initListeners() {
		topBar.setOnClickListener(this);
		topBar.getLeftBtn().setOnClickListener(this);
		topBar.getRightImageViewOne().setOnClickListener(this);
		topBar.getRightTextViewDelete().setOnClickListener(this);
		submitDeleteText.setOnClickListener(this);
		selectAllCheckBox.setOnClickListener(this);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshList(true);
				loadAd();
			}
		});
		adapter.setListener(this);
		refreshReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				refreshList(true);
			}
		};
		registerReceiver(refreshReceiver, new IntentFilter(
				"REFRESH_ARRANGE_LIST"));
		addReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Reads the saved item from app.tempJson, wraps it in a one-element list and
				// merges it by id, so an edited income replaces its old entry and a new one is
				// appended.
				if (app.tempJson != null) {
					SingleDataResponse response = SingleDataResponse.parse(
							app.tempJson, OtherIncomeArrange.class);
					List<OtherIncomeArrange> dataList = new ArrayList<OtherIncomeArrange>();
					dataList.add((OtherIncomeArrange) response.data);
					updateArranges(dataList, true);
				}
			}
		};
		registerReceiver(addReceiver, new IntentFilter(
				"ADD_ARRANGE_LIST"));
	}

	@Override
	protected void initData(Bundle bundle) {

	}

	@Override
	protected void loadData() {
		refreshList(false);
		loadAd();
	}

	/**
	 * With update true only `dataList.get(0)` is used: it replaces every entry with the same id,
	 * or is appended if none matches. With update false the field takes the given list itself
	 * rather than a copy.
	 */
	private void updateArranges(List<OtherIncomeArrange> dataList, boolean update) {
		if (update) {
			boolean exist = false;
			for (int i = 0; i < incomeArranges.size(); i++) {
				if (incomeArranges.get(i).getId() == dataList.get(0).getId()) {
					incomeArranges.set(i, dataList.get(0));
					exist = true;
				}
			}
			if (!exist) {
				incomeArranges.add(dataList.get(0));
			}
		} else {
			incomeArranges = dataList;
		}
		// Rebuilds every row from scratch, so rows added by the adapter or old selections do not
		// survive a reload.
		items.clear();
		for (OtherIncomeArrange arrange : incomeArranges) {
			ItemTitle title = new ItemTitle();
			title.setArrangeType(-1);
			title.setTitle(arrange.getTitle());
			title.setArrange(arrange);
			items.add(title);
			// Type 8 is also the type passed to the add screen and sent as `orderType` in batch
			// deletes.
			arrange.setArrangeType(8);
			arrange.setName(arrange.getTitle());
			items.add(arrange);
		}
		adapter.arranges = items;
		adapter.notifyDataSetChanged();
		// Leaves batch mode after any data change, because row positions and selections may no
		// longer match.
		if (batchMode) {
			exitBatchMode();
		}
		// Add and delete buttons appear only when `CommonUtils.isReimbursable` accepts the plan,
		// and delete also needs at least one row.
		if (!CommonUtils.isReimbursable(app.tripPlan, null)) {
			topBar.getRightTextViewDelete().setVisibility(View.GONE);
			topBar.getRightImageViewOne().setVisibility(View.GONE);
		} else {
			topBar.getRightImageViewOne().setVisibility(View.VISIBLE);
			if (items.size() > 0) {
				topBar.getRightTextViewDelete().setVisibility(View.VISIBLE);
			} else {
				topBar.getRightTextViewDelete().setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing while `paused` is set. With `updateWhenEmpty` true it fetches in mode 0 when
	 * the network is up, otherwise in mode 3 and shows a no-network toast.
	 */
	final void refreshList(final boolean updateWhenEmpty) {
		if (!paused) {
			Logger.debug("刷新记账明细-其它收入");
			if (updateWhenEmpty) {
				if (NetworkUtils.isNetworkAvailable(activity)) {
					fetchList(true);
				} else {
					fetchList(false);
					CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT,
							true);
				}
			} else {
				fetchList(false);
			}
		}
	}

	/**
	 * `usingCache` chooses the `executeWithMode` mode: true gives 0, false gives 3.
	 */
	private void fetchList(final boolean usingCache) {
		if (loadRequest == null) {
			loadRequest = HttpTask.newInstance(context,
					ApiConstants.LOAD_OTHER_INCOME).addParam("token",
					app.token).addParam("planGuideReimbId",
					app.tripPlan.getId() + "");
			loadRequest.executeWithMode(new TaskListener() {

				@Override
				public void onSuccess(HttpTask task, String body) {
					ListDataResponse response = ListDataResponse.parse(body,
							OtherIncomeArrange.class);
					// `checkResponse` returning false stops here, so the list keeps its previous
					// contents.
					if (!ErrorChecker.checkResponse(activity, response)) {
						return;
					}
					updateArranges(response.data, false);
				}

				@Override
				public void onStart(HttpTask task) {
					refreshLayout.setRefreshing(true);
				}

				@Override
				public void onFinish(HttpTask task) {
					refreshLayout.setRefreshing(false);
					// Must be cleared before the `refreshList` call below, or the guard in
					// `fetchList` would drop the follow-up request.
					loadRequest = null;
					// Only the first mode-3 load chains a second fetch; `firstLoad` is set false
					// right after, so the second request's `onFinish` does not chain again.
					if (firstLoad && !usingCache) {
						refreshList(true);
					}
					firstLoad = false;
				}

				@Override
				public void onFailure(HttpTask task, String body) {
					// Errors from the first request are suppressed because the chained request
					// follows it.
					if (!firstLoad) {
						ErrorChecker.showError(activity, body);
					}
				}

				@Override
				public void onCancel(HttpTask task) {

				}
			}, usingCache ? 0 : 3);
		}
	}

	/** 单删删除记账*/
	final void deleteArrange(final int position, final BaseArrange arrange) {
		// A tap while another delete is pending is ignored, not queued.
		if (deleteRequest == null) {
			deleteRequest = HttpTask
					.newInstance(context, ApiConstants.DELETE_ARRANGE)
					.addParam("token", app.token)
					.addParam("id", arrange.getId() + "")
					.addParam("method", "deleteOtherIncomeOrderReimb");

			deleteRequest.execute(new TaskListener() {
				@Override
				public void onStart(HttpTask task) {
					CommonUtils.showLoading(context);
				}

				@Override
				public void onSuccess(HttpTask task, String body) {
					Response ret = Response.parse(body);
					if (!ErrorChecker.checkResponse(activity, ret)) {
						return;
					}
					CommonUtils.showToast(context, ret.message,
							Toast.LENGTH_SHORT);
					// The id is compared against every record, and `i--` re-checks the index after
					// a removal, so all records sharing the id are removed.
					for (int i = 0; i < incomeArranges.size(); i++) {
						if (incomeArranges.get(i).getId() == arrange.getId()) {
							incomeArranges.remove(incomeArranges.get(i));
							i--;
						}
					}
					// Passing the same list rebuilds the rows and refreshes the adapter without a
					// new request.
					updateArranges(incomeArranges, false);
				}

				@Override
				public void onFinish(HttpTask task) {
					CommonUtils.dismissLoading();
					deleteRequest = null;
				}

				@Override
				public void onFailure(HttpTask task, String body) {
					ErrorChecker.showError(activity, body);
				}

				@Override
				public void onCancel(HttpTask task) {

				}
			});
		}
	}

	/** 批量删除记账*/
	final void deleteSelected() {
		// Does nothing if a delete is already pending.
		if (deleteRequest == null) {
			List<BathDeleteArrange> bathDeleteArrangeList = new ArrayList<BathDeleteArrange>();
			// Title rows (-1) and types -3 and -2 are skipped, so only record rows go into the
			// JSON list of `{id, orderType}` entries.
			for (BaseArrange arrange : items) {
				int type = arrange.getArrangeType();
				if (type != -3 && type != -2 && type != -1
						&& arrange.getSelected()) {
					BathDeleteArrange bathDeleteArrange = new BathDeleteArrange();
					bathDeleteArrange.setId(arrange.getId() + "");
					bathDeleteArrange.setOrderType(type);
					bathDeleteArrangeList.add(bathDeleteArrange);
				}
			}
			Gson gson = new Gson();
			String data = gson.toJson(bathDeleteArrangeList);
			deleteRequest = HttpTask
					.newInstance(context, ApiConstants.BATCH_DELETE_ARRANGE)
					.addParam("token", app.token)
					.addParam("deleteJson", data);
			Logger.debug(data);
			deleteRequest.execute(new TaskListener() {
				@Override
				public void onStart(HttpTask task) {
					CommonUtils.showLoading(context);
				}

				@Override
				public void onSuccess(HttpTask task, String body) {
					Response ret = Response.parse(body);
					if (!ErrorChecker.checkResponse(activity, ret)) {
						return;
					}
					CommonUtils.showToast(context, ret.message,
							Toast.LENGTH_SHORT);
					// Removes by id every record whose row is selected; the server's batch result
					// is not checked item by item.
					for (BaseArrange arrange : items) {
						if (arrange.getSelected()) {
							for (int i = 0; i < incomeArranges.size(); i++) {
								if (incomeArranges.get(i).getId() == arrange
										.getId()) {
									incomeArranges.remove(i);
								}
							}
						}
					}
					updateArranges(incomeArranges, false);
				}

				@Override
				public void onFinish(HttpTask task) {
					CommonUtils.dismissLoading();
					deleteRequest = null;
				}

				@Override
				public void onFailure(HttpTask task, String body) {
					ErrorChecker.showError(activity, body);
				}

				@Override
				public void onCancel(HttpTask task) {

				}
			});
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Type 8 tells the add screen to create an other-income record; the saved result arrives
		// back through the `ADD_ARRANGE_LIST` receiver.
		case R.id.rightImageViewOne://添加
			Intent intent = new Intent(activity, TripPlanArrangeAddActivity.class);
			intent.putExtra("type", 8);
			startActivity(intent);
			break;

		case R.id.activity_tripplan_schedule_arrange_cb_all_selected://全选删除
			if (batchMode) {
				// Applies the checkbox state to every row, title rows included; deletion and
				// counting skip titles anyway.
				for (BaseArrange arrange : items) {
					arrange.setSelected(selectAllCheckBox.isChecked());
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.activity_tripplan_schedule_arrange_tv_submit_batch_delete:
			if (batchMode) {
				// Counts only selected record rows, using the same type filter as
				// `deleteSelected`, so the confirm dialog opens only if something would be sent.
				int count = 0;
				for (BaseArrange arrange : items) {
					int type = arrange.getArrangeType();
					if (type != -3 && type != -2 && type != -1
							&& arrange.getSelected()) {
						count++;
					}
				}
				if (count == 0) {
					CommonUtils.showToast(context, "请选择删除项", Toast.LENGTH_SHORT);
				} else {
					CommonUtils.showConfirmDialog(context, null, "确定删除选中的项",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										deleteSelected();
									}
								}
							});
				}
			}
			break;

		case R.id.leftBtn:
			finish();
			break;

		// The same top-bar text toggles batch mode; its label reads 删除 outside batch mode and 取消
		// inside it.
		case R.id.rightTextViewDelete:
			if (!batchMode) {
				enterBatchMode();
			} else {
				exitBatchMode();
			}
			break;
		}
	}

	private void enterBatchMode() {
		// The box is unchecked on entry because every selection was cleared on the last exit.
		selectAllCheckBox.setChecked(false);
		batchMode = true;
		batchDeleteLayout.setVisibility(View.VISIBLE);
		topBar.setRightTextViewDeleteContent("取消");
		adapter.setSelectMode(true);
	}

	/**
	 * Clears every row's selection so that entering batch mode again starts empty.
	 */
	private void exitBatchMode() {
		batchMode = false;
		batchDeleteLayout.setVisibility(View.GONE);
		topBar.setRightTextViewDeleteContent("删除");
		adapter.setSelectMode(false);
		if (items != null && items.size() >= 1) {
			for (BaseArrange arrange : items) {
				arrange.setSelected(false);
			}
		}

	}

	final void loadAd() {
		// The ad is shown only when AdUtils.isRandomHit returns true for app.unAdvert, so it can
		// differ from one call to the next.
		if (AdUtils.isRandomHit(app.unAdvert)) {
			adLayout.setVisibility(View.VISIBLE);
			adWebView.getSettings().setUseWideViewPort(true);
			adWebView.getSettings().setLoadWithOverviewMode(true);
			adWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			adWebView.getSettings().setJavaScriptEnabled(true);
			adWebView.getSettings().setSupportZoom(true);
			adWebView.getSettings().setBuiltInZoomControls(false);
			adWebView.loadUrl(AdUtils.buildUrl(this, app.advertUrl));
			// The client is set after `loadUrl` is called; it handles later navigations from the
			// ad page.
			adWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					adCloseButton.setVisibility(View.VISIBLE);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// Every link the ad page follows is opened in an external activity, and
					// returning true keeps the WebView on the ad page.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
					return true;
				}
			});
			// Closing only hides the layout; the page stays loaded until the next `loadAd` call.
			adCloseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
		if (addReceiver != null) {
			unregisterReceiver(addReceiver);
		}
	}

	@Override
	public void onArrangeChanged(final int position, final BaseArrange arrange) {
		CommonUtils.showConfirmDialog(context, null, "确定删除这条记账？",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							deleteArrange(position, arrange);
						}
					}
				});
	}

	@Override
	public void onArrangeAdded(int position, BaseArrange arrange) {
		if (batchMode) {
			items.get(position).setSelected(
					!items.get(position).getSelected());
			boolean allSelected = true;
			for (BaseArrange item : items) {
				int type = item.getArrangeType();
				if (type != -3 && type != -2 && type != -1
						&& !item.getSelected()) {
					allSelected = false;
				}
			}
			selectAllCheckBox.setChecked(allSelected);
			adapter.notifyDataSetChanged();
		} else {
			// Outside batch mode the tapped record is opened alone, sent as a one-element list
			// under the `arrangeList` extra.
			ArrayList<BaseArrange> dataList = new ArrayList<BaseArrange>();
			dataList.add(arrange);
			Intent intent = new Intent(activity, TripPlanArrangeActivity.class);
			intent.putExtra("arrangeList", dataList);
			startActivity(intent);
		}
	}

	@Override
	public void onArrangeRemoved(int position) {
	}
}
