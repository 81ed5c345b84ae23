/*
 * Shows the guide's account books as one list that can be filtered by year, with each month's
 * income summary followed by the trip details that start in that month. initViews sends the first
 * request, and loadAccountBook does all the loading. It is called again when a year is picked in
 * the popup, on pull-to-refresh and on load-more. The string mode tells them apart: empty means a
 * first or filtered load, and the other two are the pull modes. The fields request, requestSeq,
 * page and selectedYear are shared between those calls and the HTTP callbacks. bindBook merges
 * each successful response into the adapter's items.
 */
package com.alrofen.playtrip2_guide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.App;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.adapter.AccountBookAdapter;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.MyTripAndMenoyDetails;
import com.alrofen.playtrip2_guide.bean.MyTripAndMoeny;
import com.alrofen.playtrip2_guide.bean.MyTripOrAccountBook;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.alrofen.playtrip2_guide.widget.YearPopupWindow;
import com.alrofen.playtrip2_guide.widget.YearSelectListener;
import com.alrofen.playtrip2_guide.widget.xlistview.XListView;
import com.alrofen.playtrip2_guide.widget.xlistview.XListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 账本列表界面
 */
public class AccountBookActivity extends Activity implements View.OnClickListener,
		PopupWindow.OnDismissListener, YearSelectListener, XListViewListener {

	Activity activity;
	Context context;
	private App app;

	private AccountBookAdapter adapter;
	private ImageView backButton;
	private final int pageSize = 2;

	private RelativeLayout statusSelector;
	private ImageView selectorIcon;
	private TextView titleView;
	private YearPopupWindow yearPopup;
	/** 账本列表 */
	XListView listView;
	/**
	 * An empty value means every year, and it is set when 全部 is chosen. It is sent as the dateYear
	 * parameter and also handed to the adapter in bindBook.
	 */
	private String selectedYear = "";
	/**
	 * The last page that was loaded successfully. Refresh and a year change reset it to 0.
	 * Load-more asks for page + 1, and page only moves forward after that response is bound.
	 */
	private int page = 0;

	/**
	 * These two values are compared with equals against the mode argument. Any other value, such
	 * as the empty string, counts as a first or filtered load.
	 */
	private final String refreshMode = "refersh";
	private final String loadMode = "load";
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		context = this;
		activity = this;
		setContentView(R.layout.activity_account_book);
		initViews();
	}

	private void initViews() {
		// 返回按钮
		backButton = (ImageView) findViewById(R.id.accountBookBack);
		backButton.setOnClickListener(this);

		// 标题选择全部或者年份按钮
		statusSelector = (RelativeLayout) findViewById(R.id.selectorStatus);
		statusSelector.setOnClickListener(this);

		selectorIcon = (ImageView) findViewById(R.id.selectorShowIcon);
		titleView = (TextView) findViewById(R.id.accountBookTitle);

		listView = (XListView) findViewById(R.id.accountBookList);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Only detail rows open the detail screen. Month summary rows in the same list are
				// ignored.
				if (item instanceof MyTripAndMenoyDetails) {
					startActivity(new Intent(context, AccountDetailActivity.class).putExtra("tripPlanId",
							((MyTripAndMenoyDetails) item).tripPlanId));
				}
			}
		});

		adapter = new AccountBookAdapter(context);
		// The list must exist before the first load, because bindBook adds to it and
		// onYearSelected clears it.
		adapter.items = new ArrayList<>();

		// 加载全部的账本
		loadAccountBook("", page, "");

		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accountBookBack:
			finish();
			break;
		case R.id.selectorStatus:
			togglePopup(v);
			break;

		default:
			break;
		}
	}

	/**
	 * The popup has three states. If none exists, it is created and shown. If it is showing, it is
	 * dismissed and dropped, so the next tap builds a new one. If it exists but is hidden, for
	 * example after an outside touch, it is shown again.
	 */
	private void togglePopup(View view) {
		if (yearPopup == null) {
			// 首次创建弹窗
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.popup_year, null);
			yearPopup = new YearPopupWindow(contentView, this);

			yearPopup.setYearSelectListener(this);
			yearPopup.setOnDismissListener(this);
			yearPopup.showAsDropDown(view);
			// 设置图标样式
			selectorIcon.setVisibility(View.INVISIBLE);
		} else if (yearPopup.isShowing()) {
			// 如果内容界面正在被显示 —— 界面隐藏
			yearPopup.dismiss();
			yearPopup = null;
		} else {
			// 如果内容界面没有被显示
			yearPopup.showAsDropDown(view);
			// 设置图标样式
			selectorIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDismiss() {
		// 恢复图标显示
		selectorIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onYearSelected(String year) {
		// A year value Y becomes the title "Y年账本". 全部 becomes "全部账本" and clears the filter.
		String titleStr = year.equals("全部") ? "全部账本" : year + "年账本";
		titleView.setText(titleStr);
		// 获取的就是选择的年份
		selectedYear = year.equals("全部") ? "" : year;
		// Old rows are cleared and paging restarts. The reload uses the empty mode, so it is
		// always sent, even when another request is pending, and it shows the loading dialog.
		adapter.items.clear();
		page = 0;
		loadAccountBook(selectedYear, page, "");

	}

	HttpRequest request;
	/**
	 * This counter goes up once for each request that is started. Each callback compares the seq
	 * it captured with this value, so only the newest request binds data, moves page, reports to
	 * the list or clears request.
	 */
	private int requestSeq;

	/**
	 * 
	 * @param selectedYear
	 *            筛选的年
	 * @param page
	 *            第几页
	 * @param mode
	 *            刷新、加载更多或首次加载
	 */
	private void loadAccountBook(String selectedYear, int page, String mode) {
		// When offline, the method shows a toast and stops, and no request is created.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			CommonUtils.showToast(context, "网络不可用", 0);
			return;
		}
		// A request is sent when none is pending, or when mode is empty, in which case it replaces
		// the pending one. A pull refresh or load-more made while a request is pending is dropped.
		if (request == null || "".equals(mode)) {
			final int seq = ++requestSeq;
			request = com.alrofen.playtrip2_guide.network.HttpRequest
					.create(ApiUrls.MY_TRIP_OR_ACCOUNT_BOOK).addHeader("accessToken", app.token)
					.addParam("type", "2").addParam("page", page + "")
					.addParam("dateYear", selectedYear);

			request.execute(new RequestCallback2() {

				@Override
				public void onStart(HttpRequest req) {
					// Only the empty mode shows the blocking loading dialog. The pull modes rely
					// on the list's own header and footer instead.
					if (!refreshMode.equals(mode) && !loadMode.equals(mode)) {
						CommonUtils.showLoading(context);
					}

				}

				@Override
				public void onSuccess(HttpRequest req, String resultJson) {
					System.out.println("AccountBookActivity  accountBookDetails---->"  + resultJson);
					SingleDataResponse response = SingleDataResponse.parse(
							resultJson, MyTripOrAccountBook.class);

					// Stale responses are not bound. In load mode, page becomes the requested page
					// only after a successful bind, so a failed load-more asks for the same page
					// again next time.
					if (seq == requestSeq && ResponseUtils.checkResponse(activity, response, true)) {
						bindBook(mode, (MyTripOrAccountBook) response.data);
						if (loadMode.equals(mode)) {
							AccountBookActivity.this.page = page;
						}

					}
					// The header or footer is stopped even for a stale response, so the pull
					// gesture is always released.
					if (refreshMode.equals(mode)) {
						listView.stopRefresh();
					} else if (loadMode.equals(mode)) {
						listView.stopLoadMore();
					}
					if (seq == requestSeq) {
						listView.setLoadResult(
								response.data == null ? null : ((MyTripOrAccountBook) response.data).dataList,
								15, response.success);
					}

				}

				@Override
				public void onFinish(HttpRequest req) {
					// This closes the dialog that onStart opened for the empty mode.
					if (!refreshMode.equals(mode) && !loadMode.equals(mode)) {
						CommonUtils.dismissLoading();
					}
					// Clearing request lets the next pull send a new request. Only the newest
					// request may clear it, because an older one must not release a newer pending
					// one.
					if (seq == requestSeq) {
						request = null;
					}
				}

				@Override
				public void onFailure(HttpRequest req, String errorJson) {
					if (refreshMode.equals(mode)) {
						listView.stopRefresh();
					} else if (loadMode.equals(mode)) {
						listView.stopLoadMore();
					}else{
						CommonUtils.dismissLoading();
					}
					if (seq == requestSeq) {
						// The list is told that the load returned no data.
						listView.setLoadResult(null, 0, 0);
						request = null;
					}

				}

				@Override
				public void onCancel(HttpRequest req) {
					if (refreshMode.equals(mode)) {
						listView.stopRefresh();
					} else if (loadMode.equals(mode)) {
						listView.stopLoadMore();
					}else{
						CommonUtils.dismissLoading();
					}
					if (seq == requestSeq) {
						listView.setLoadResult(null, 0, 0);
						request = null;
					}

				}

			});
		}
	}


	
	/**
	 * 绑定数据
	 * @param mode 模式
	 * @param book 账本数据
	 */
	final void bindBook(String mode, MyTripOrAccountBook book) {
		
		// The totals and the chosen year are copied to the adapter on every successful response,
		// whatever the mode.
		adapter.allReimbursementMoney = book.allReimbursementMoney;
		adapter.hasReimbursementMoney = book.hasReimbursementMoney;
		adapter.year = selectedYear;//传递选择的年份
		
		// Refresh replaces the rows only after its response arrives, so the old rows stay visible
		// until then. Load mode appends.
		if(mode.equals(refreshMode)){
			adapter.items.clear();
		}
		// 如果收入月统计不为空
		List<MyTripAndMoeny> mlist = book.incomeStatisticMapList;
		// With no month summaries, nothing is added, but the adapter is still notified, so a
		// refresh with an empty result shows an empty list.
		if (!mlist.isEmpty()) {
			// 收入详情
			boolean flag = book.dataList.isEmpty();
			for (int i = 0; i < mlist.size(); i++) {
				MyTripAndMoeny m = mlist.get(i);
				
				// A month header is added only once. When a later page repeats a month, its
				// details are still appended at the end of the items.
				if(isFirstOfDate(m)){
					
					adapter.items.add(m);
				}
				
				// The flag is true when dataList is empty, in which case only month headers are
				// added.
				if (!flag){
					List<MyTripAndMenoyDetails> dlist = book.dataList;
					for (int j = 0; j < dlist.size(); j++) {
						MyTripAndMenoyDetails detail = dlist.get(j);
						// 开始时间以该月份开头的明细归入此月
						if(detail.startTime.substring(0, m.date.length()).equals(m.date)){
							adapter.items.add(detail);
						}
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * Scans every row and returns false as soon as a summary with an equal date is found. This
	 * makes the cost linear in the list size for each month.
	 */
	private boolean isFirstOfDate(MyTripAndMoeny m) {
		boolean isFirst = true;
		for(int i=0;i<adapter.items.size();i++){
			if(adapter.items.get(i) instanceof MyTripAndMoeny){
				if(((MyTripAndMoeny) adapter.items.get(i)).date.equals(m.date)){
					isFirst = false;
					break;
				}
			}
		}
		return isFirst;
	}

	@Override
	public void onRefresh() {
		page = 0;
		loadAccountBook(selectedYear, page, refreshMode);

	}

	@Override
	public void onLoadMore() {
		// Asks for the next page but leaves page unchanged. onSuccess updates page only after the
		// data is bound.
		loadAccountBook(selectedYear, page + 1, loadMode);

	}
}
