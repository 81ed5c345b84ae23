/*
 * Shows a paged list of tour groups, filtered by a period and a travel agency, and reloads it from
 * the server whenever a filter changes. The screen mode comes from the "stu" intent extra: -1 is
 * history and 1 is future. That mode sets the title, the period options and where a tapped trip
 * leads. The fields dateType, travelAgencyId, isFinished and pageNo make up every list request,
 * and loadTrips rebuilds them each time. Tapping a trip fetches its detail and stores it on App.
 * The screen then opens either the finance screen or MainActivity.
 */
package com.alrofen.playtrip2_guide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.App;
import com.alrofen.playtrip2_guide.MainActivity;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.adapter.AgencyAdapter;
import com.alrofen.playtrip2_guide.adapter.DayAdapter;
import com.alrofen.playtrip2_guide.adapter.TripAdapter;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.CooperatedAgencyEntity;
import com.alrofen.playtrip2_guide.bean.TripInfo;
import com.alrofen.playtrip2_guide.bean.TripsData;
import com.alrofen.playtrip2_guide.historytrip.HistoryTripGroupFinanceActivity;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.telbetra.hct_guide.widget.FooterSwipeRefreshLayout;
import com.telbetra.hct_guide.widget.ActionCallback;

import java.util.ArrayList;

/**
 * 带团记录--未来和历史带团
 *
 */
public class FutureAndHistoryGroupActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageButton backButton;
	private TextView titleText;
	Context context;
	private ListView listView;

	Button selectButton;
	PopupWindow popupWindow;
	private View popupView;
	TripAdapter tripAdapter;
	AgencyAdapter agencyAdapter;
	/**
	 * Period sent as the dateType parameter of every list request; it starts as "year" and is then
	 * set from the popup row the user picks.
	 */
	String dateType;
	/**
	 * Parallel arrays filled in initPopup: the row at position i shows labels[i] and selects
	 * dateTypes[i], so both must keep the same length and order.
	 */
	String[] dateTypes;
	private String[] labels;
	private String[] defaultLabels = { "本周", "本月", "本季度", "本年" };
	private String[] defaultDateTypes = { "week", "month", "quarter", "year" };
	/**
	 * History mode uses these five-entry arrays, which add the "ago" period that the four-entry
	 * defaults lack.
	 */
	private String[] agoLabels = { "本周", "本月", "本季度", "本年", "一年前" };
	private String[] agoDateTypes = { "week", "month", "quarter", "year", "ago" };
	/**
	 * Agency filter for the list; it is empty until an agency row is picked, and the value "-1"
	 * makes loadTrips leave the parameter out.
	 */
	private String travelAgencyId;
	/**
	 * Non-null only while a trip detail request is running; requestTripInfo ignores further taps
	 * until onFinish clears it.
	 */
	HttpRequest tripRequest;
	/**
	 * Zero-based index of the last requested page.
	 */
	private int pageNo;
	AlertDialog loadingDialog;
	/**
	 * Sent as isFinished with each list request; it is copied from tripType, so history mode sends
	 * -1 and future mode sends 1.
	 */
	private int isFinished;
	FooterSwipeRefreshLayout swipeRefreshLayout;
	App app;
	private RelativeLayout selectUnit;
	// 点击带团下拉后的箭头
	private ImageView selectOrderImg;
	// 选择带团订单的dialog框的总体布局
	private LinearLayout selectOrderDataLayout;
	// 选择订单dialog中的ListView
	private ListView selectTravelListView;
	/**
	 * Screen mode read from the "stu" extra, defaulting to -1 when the extra is absent.
	 */
	int tripType;
	private TextView headTitle;

	private void initView() {
		tripType = getIntent().getIntExtra("stu", -1);
		app = (App) getApplication();
		context = this;
		backButton = (ImageButton) findViewById(R.id.futureGroupActivityBackImg);
		titleText = (TextView) findViewById(R.id.futureGroupActivityTitleName);
		backButton.setOnClickListener(this);
		selectButton = (Button) findViewById(R.id.futureGroupActivitySelect);
		selectButton.setOnClickListener(this);

		swipeRefreshLayout = (FooterSwipeRefreshLayout) findViewById(R.id.swipe);
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		selectUnit = (RelativeLayout) findViewById(R.id.selectUnit);
		selectUnit.setOnClickListener(this);
		headTitle = (TextView) findViewById(R.id.head_title);
		selectOrderImg = (ImageView) findViewById(R.id.selectOrderTravelImgOK);
		selectOrderDataLayout = (LinearLayout) findViewById(R.id.selectOrderDataDialogLi);
		selectOrderDataLayout.setOnClickListener(this);
		selectTravelListView = (ListView) findViewById(R.id.selectTravelDialogListView);
		selectTravelListView.setOnItemClickListener(this);
		// initPopup must run after tripType is read, since the mode decides which period options
		// and popup height it builds.
		initPopup();
		// Any mode other than -1 or 1 keeps the title text from the layout.
		if (tripType == -1) {
			titleText.setText("历史带团");
		} else if (tripType == 1) {
			titleText.setText("未来带团");
		}
		// Initial filter is the whole year, with no agency chosen, on the first page.
		dateType = "year";
		travelAgencyId = "";
		pageNo = 0;
		isFinished = tripType;
		tripAdapter = new TripAdapter(context);
		listView.setAdapter(tripAdapter);
		agencyAdapter = new AgencyAdapter(context);
		selectTravelListView.setAdapter(agencyAdapter);
		// Both lists are requested at once; the agency list only feeds the selection dialog and
		// does not depend on the trip list.
		loadTrips(true, "start");
		loadAgencies(true, app.token);
		swipeRefreshLayout.setOnRefreshListener(new RefreshListener());
		// Reaching the list footer asks for the next page, which loadTrips appends.
		swipeRefreshLayout.setOnLoadListener(new ActionCallback() {
			@Override
			public void onAction() {
				loadTrips(true, "load");
			}
		});
	}

	/**
	 * Opens MainActivity with the isFinish flag (0 or 1) passed by requestTripInfo.
	 */
	private void openMain(int isFinish) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("isFinish", isFinish);
		startActivity(intent);
	}

	/**
	 * The page comes from type: "start" and "refresh" reset it to 0, and "load" adds one. After
	 * two loads pageNo is 2; if a third load fails, it goes to 3 and is brought back to 2. Any
	 * other type keeps the current page.
	 */
	final void loadTrips(boolean isFirst, final String type) {
		if ("start".equals(type)) {
			pageNo = 0;
		} else if ("refresh".equals(type)) {
			pageNo = 0;
		} else if ("load".equals(type)) {
			pageNo++;
		}
		HttpRequest request = HttpRequest.create(ApiUrls.GROUP_LIST)
				.addHeader("accessToken", app.token)
				.addParam("dateType", dateType)
				.addParam("isFinished", isFinished + "")
				.addParam("pageNo", pageNo + "");
		// The literal "-1" means all agencies, so the filter is dropped; any other value,
		// including the initial empty string, is sent.
		if (!"-1".equals(travelAgencyId)) {
			request.addParam("travelAgencyId", travelAgencyId);
		}
		// The second argument to execute is 0 for every call in this class, because each caller
		// passes isFirst as true.
		request.execute(new RequestCallback() {
			@Override
			public void onStart(HttpRequest httpRequest) {
				super.onStart(httpRequest);
				CommonUtils.showLoading(context);
			}

			@Override
			public void onSuccess(HttpRequest httpRequest, String body) {
				super.onSuccess(httpRequest, body);
				CommonUtils.dismissLoading();
				System.out.println("---getTourGuideGroup" + body);
				ListDataResponse response = ListDataResponse.parse(body,
						TripsData.class);
				if (ResponseUtils.checkResponse(FutureAndHistoryGroupActivity.this,
						response, true)) {
					// A fresh page replaces the adapter's list; a further page is appended to it.
					if ("start".equals(type) || "refresh".equals(type)) {
						tripAdapter.trips = response.data;
					} else if ("load".equals(type)) {
						tripAdapter.trips.addAll(response.data);
					}
					tripAdapter.notifyDataSetChanged();
				}
				// The footer gets the page data together with the text "没有了"; this runs even when
				// checkResponse rejects the reply.
				stopRefresh(type);
				swipeRefreshLayout.onDataLoaded(response.data, "没有了");
			}

			@Override
			public void onFinish(HttpRequest httpRequest) {
				super.onFinish(httpRequest);
				stopRefresh(type);
			}

			@Override
			public void onFailure(HttpRequest httpRequest, String body) {
				super.onFailure(httpRequest, body);
				CommonUtils.dismissLoading();
				// This undoes the increment from the failed load so the next pull retries the same
				// page; the check keeps the index from going below zero.
				if ("load".equals(type) && pageNo > 0) {
					pageNo--;
				}
				stopRefresh(type);
				// On failure the footer receives null instead of page data.
				swipeRefreshLayout.onDataLoaded(null, "没有了");
			}

			@Override
			public void onCancel(HttpRequest httpRequest) {
				super.onCancel(httpRequest);
				CommonUtils.dismissLoading();
				stopRefresh(type);
			}
		}, isFirst ? 0 : 3);
	}

	/**
	 * Fetches the agencies for the selection dialog; a failure only dismisses the loading
	 * indicator and keeps the previous list.
	 */
	private void loadAgencies(boolean isFirst, String token) {
		HttpRequest request = HttpRequest.create(ApiUrls.TRAVEL_AGENCY_LIST)
				.addHeader("accessToken", token);
		Log.d("---Conf.GROUP_LIST", "" + ApiUrls.GROUP_LIST);
		Log.d("---networkTask", "" + request);
		request.execute(new RequestCallback() {
			@Override
			public void onStart(HttpRequest httpRequest) {
				super.onStart(httpRequest);
				CommonUtils.showLoading(context);
			}

			@Override
			public void onSuccess(HttpRequest httpRequest, String body) {
				super.onSuccess(httpRequest, body);
				CommonUtils.dismissLoading();
				System.out.println("---getTravelAgency" + body);
				ListDataResponse response = ListDataResponse.parse(body,
						CooperatedAgencyEntity.class);
				if (ResponseUtils.checkResponse(FutureAndHistoryGroupActivity.this,
						response, true)) {
					// The list is rebuilt from scratch: first a synthetic entry whose id -1 stands
					// for all agencies, then the server's agencies.
					agencyAdapter.agencies = new ArrayList<>();
					CooperatedAgencyEntity entity = new CooperatedAgencyEntity();
					entity.travelAgencyName = "所有旅行社";
					entity.travelAgencyId = -1;
					agencyAdapter.agencies.add(entity);
					agencyAdapter.agencies.addAll(response.data);
					agencyAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFinish(HttpRequest httpRequest) {
				super.onFinish(httpRequest);
			}

			@Override
			public void onFailure(HttpRequest httpRequest, String body) {
				super.onFailure(httpRequest, body);
				CommonUtils.dismissLoading();
			}

			@Override
			public void onCancel(HttpRequest httpRequest) {
				super.onCancel(httpRequest);
			}
		}, isFirst ? 0 : 3);

	}

	/**
	 * Ends only the indicator that matches the request kind: the top spinner for "start" and
	 * "refresh", the footer indicator for "load".
	 */
	private void stopRefresh(String type) {
		if ("start".equals(type)) {
			swipeRefreshLayout.setRefreshing(false);
		} else if ("refresh".equals(type)) {
			swipeRefreshLayout.setRefreshing(false);
		} else if ("load".equals(type)) {
			swipeRefreshLayout.setLoading(false);
		}
	}

	final void openFinance(TripsData trip) {
		Intent operation = new Intent(this, HistoryTripGroupFinanceActivity.class);
		startActivity(operation);
	}

	/**
	 * Without network a toast is shown and nothing is sent. Otherwise the detail for
	 * trip.tripPlanId is requested, and a second tap while tripRequest is set does nothing.
	 */
	private void requestTripInfo(final TripsData trip) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			CommonUtils.showToast(this, "网络不可用", Toast.LENGTH_SHORT);
		} else {
			if (tripRequest == null) {
				tripRequest = HttpRequest.create(ApiUrls.TRIP_INFO)
						.addHeader("accesstoken", app.token)
						.addParam("tripId", trip.tripPlanId + "");
				tripRequest.execute(new RequestCallback() {

					@Override
					public void onStart(final HttpRequest httpRequest) {
						loadingDialog = ToastUtils.showProgressDialog(
								FutureAndHistoryGroupActivity.this, "提示",
								"正在获取团信息，请稍后...",
								new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										// Cancelling the progress dialog cancels the running
										// request.
										httpRequest.cancel();
									}
								});
					}

					@Override
					public void onSuccess(HttpRequest httpRequest, String body) {
						System.out.println("点击首页列表获取对应团信息 getTripInfo = " + body);
						SingleDataResponse response = SingleDataResponse.parse(
								body, TripInfo.class);
						if (ResponseUtils.checkResponse(FutureAndHistoryGroupActivity.this,
								response, true)) {
							// The detail and the tapped trip's status are stored on App. The next
							// screen is then chosen by tripType: -1 opens the finance screen, and
							// 0 or 1 opens MainActivity with that flag.
							app.setTripInfo((TripInfo) response.data);
							app.setTripStatus(trip.isFinished);
							if (-1 == tripType) {
								openFinance(trip);
							} else if (tripType == 0) {
								openMain(0);
							} else if (1 == tripType) {
								openMain(1);
							}
						}
					}

					@Override
					public void onFinish(HttpRequest httpRequest) {
						// Dismisses the dialog created in onStart and clears tripRequest, which
						// lets the next tap start a new request.
						loadingDialog.dismiss();
						loadingDialog = null;
						tripRequest = null;
					}

					@Override
					public void onFailure(HttpRequest httpRequest, String body) {
						System.out.println("点击首页列表获取对应团信息getTripInfo error = "
								+ body);
						CommonUtils.showToast(FutureAndHistoryGroupActivity.this,
								"获取团信息失败", Toast.LENGTH_SHORT);
					}

					@Override
					public void onCancel(HttpRequest httpRequest) {
					}
				});
			}
		}
	}

	@SuppressLint("NewApi")
	private void initPopup() {
		popupView = LayoutInflater.from(this).inflate(
				R.layout.selectdatadialog, null);
		labels = defaultLabels;
		dateTypes = defaultDateTypes;
		// Future mode gets four rows in 184dp; history mode gets five rows in 225dp.
		int height = CommonUtils.dpToPx(this, 184);
		if (tripType == -1) {
			height = CommonUtils.dpToPx(this, 225);
			labels = agoLabels;
			dateTypes = agoDateTypes;
		}
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
		popupWindow.setFocusable(true);
		// 这个很重要,如果不设置，用点击外部的方法,popuwindow不关闭
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// 加动画
		popupWindow.setAnimationStyle(R.style.map_more_dialog_style);
		DayAdapter dayAdapter = new DayAdapter(this);
		for (int i = 0; i < labels.length; i++) {
			dayAdapter.add(labels[i]);
		}
		ListView list = (ListView) popupView.findViewById(R.id.list);
		list.setAdapter(dayAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView title = (TextView) view.findViewById(R.id.row_title);
				selectButton.setText(title.getText().toString());
				popupWindow.dismiss();
				// The row position indexes dateTypes. For example, tapping the third row (position
				// 2) sets "quarter" and reloads from page 0.
				dateType = dateTypes[position];
				loadTrips(true, "start");
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.futureGroupActivityBackImg:
			this.finish();
			break;
		case R.id.futureGroupActivitySelect:
			// The select button toggles the period popup, shown just below the button.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(v, 0, 0);
			}
			break;
		case R.id.selectUnit:
			// 展开或收起旅行社选择框
			if (selectOrderDataLayout.getVisibility() != View.VISIBLE) {
				selectOrderDataLayout.setVisibility(View.VISIBLE);
				selectOrderImg.animate().rotation(180).setDuration(300).start();
			} else {
				selectOrderDataLayout.setVisibility(View.INVISIBLE);
				selectOrderImg.animate().rotation(0).setDuration(300).start();
			}
			break;
		// Tapping the dialog's outer layout closes it with GONE, whereas toggling through
		// selectUnit hides it with INVISIBLE.
		case R.id.selectOrderDataDialogLi:
			selectOrderDataLayout.setVisibility(View.GONE);
			selectOrderImg.animate().rotation(0).setDuration(300).start();
			break;
		}
	}

	/**
	 * Pull-to-refresh reloads page 0 and replaces the list.
	 */
	class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			loadTrips(true, "refresh");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_future_group);
		initView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listView:
			if (tripAdapter != null) {
				TripsData trip = (TripsData) tripAdapter.getItem(position);
				System.out.println("点击列表trip====================" + trip);
				if (trip == null) {
					CommonUtils.showToast(this, "无效团信息", Toast.LENGTH_SHORT);
				} else {
					// Trips with isFinished 0 or 1 are marked as selected on App before their
					// detail is requested; other statuses only fetch the detail.
					if (trip.isFinished == 1
							|| trip.isFinished == 0) {
						app.selectTrip(trip.tripPlanId, true);
					}
					requestTripInfo(trip);
				}
			}
			break;
		case R.id.selectTravelDialogListView:
			// The agency row's name becomes the header text and its id text becomes the filter;
			// the dialog then closes and the list reloads from page 0.
			TextView text = (TextView) view.findViewById(R.id.selectName);
			TextView idText = (TextView) view.findViewById(R.id.selectNameId);
			headTitle.setText(text.getText().toString());
			selectOrderDataLayout.setVisibility(View.GONE);
			selectOrderImg.animate().rotation(0).setDuration(300).start();
			travelAgencyId = idText.getText().toString();
			loadTrips(true, "start");
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 0 each time the screen comes to the front, including on return from the
		// screens a tap opens.
		loadTrips(true, "start");
	}
}
