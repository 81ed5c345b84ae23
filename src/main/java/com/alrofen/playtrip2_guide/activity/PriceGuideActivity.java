/*
 * Shows price-inquiry records in three swipeable tabs, filtered by inquiry type, by a contract
 * unit picked from a side list and by a date range picked from a popup. All three tabs are
 * XListViews that share one PriceInquiryAdapter. Every filter change, pull-to-refresh or load-more
 * goes through requestPage, which sets pageNo and calls loadPrices. loadPrices builds one HTTP
 * request from the shared filter fields, and its callback replaces or appends the adapter data.
 * Contract units load separately, through requestData and loadContracts, into ContractUnitAdapter.
 * Each loader keeps its in-flight request in a field, does nothing while that field is set, and
 * runs once more after its first request finishes.
 */
package com.alrofen.playtrip2_guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.App;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.adapter.ContractUnitAdapter;
import com.alrofen.playtrip2_guide.adapter.DayAdapter;
import com.alrofen.playtrip2_guide.adapter.PageViewAdapter;
import com.alrofen.playtrip2_guide.adapter.PriceInquiryAdapter;
import com.alrofen.playtrip2_guide.bean.ContractUnit;
import com.alrofen.playtrip2_guide.bean.PriceInquiry;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.utils.PagerSlidingTabStrip;
import com.alrofen.playtrip2_guide.widget.xlistview.XListView;
import com.alrofen.playtrip2_guide.widget.xlistview.XListViewListener;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.telbetra.hct_guide.network.NetworkUtils;

import java.util.ArrayList;

/**
 * Handles its own header clicks and the current XListView's pull-to-refresh and load-more
 * callbacks.
 */
public class PriceGuideActivity extends Activity implements OnClickListener,XListViewListener{

	private PagerSlidingTabStrip tabStrip;

	LinearLayout dialogLayout;
	TextView titleText;
	ImageView okImage, noImage;

	private ImageView backImage;
	TextView timeText;
	private View dialogView;
	PopupWindow popupWindow;
	
	XListView listView;
	BaseAdapter adapter;
	ContractUnitAdapter unitAdapter;
	private ListView unitListView;

	private ViewPager viewPager;
	private int currentPageIndex = 0;
	private ArrayList<View> pageViews = new ArrayList<View>();
	private RefreshThread refreshThread;
	
	int orderType;
	/**
	 * Contract-unit filter; "-100" means no filter and leaves the travelAgencyId parameter out of
	 * the price request.
	 */
	String travelAgencyId;
	String dateType;
	/**
	 * Page sent in the next price request: start and refresh reset it to startPage, load raises
	 * it, and a failed load lowers it again.
	 */
	private int pageNo;
	
	/**
	 * Maps tab index to the type parameter: tab 0 sends 0, tab 1 sends 1 and tab 2 sends -1. Its
	 * length also sets how many pages initViewPager inflates.
	 */
	public int[] typeValues = new int[] { 0, 1, -1 };
	/**
	 * Labels for the date popup rows; row i selects dateTypeKeys[i], so both arrays must keep the
	 * same length and order.
	 */
	public String[] dateLabels = new String[] {"今天", "本周", "本月", "本季", "本年", "一年前",};
	public String[] dateTypeKeys = new String[] { "day", "week", "month", "quarter", "year", "ago",};
	private final int startPage = 0;
	/**
	 * Each flag makes its loader run once more after its first request finishes, and then stays
	 * false.
	 */
	boolean firstLoad = true;
	boolean firstPriceLoad = true;
	
	boolean refreshing = false;

	private App app;
	/**
	 * Each field is non-null only while its request is in flight. The matching loader returns
	 * without sending anything while it is set, and onFinish clears it.
	 */
	HttpRequest priceRequest;
	HttpRequest contractRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.app = (App) this.getApplication();
		refreshThread = new RefreshThread(PriceGuideActivity.this);
		setContentView(R.layout.fragment_price);
        initViews();
        setListeners();
        loadInitialData();
	}

	protected void initViews() {
		tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);
		tabStrip.setTextSize(CommonUtils.dpToPx(this, 16));
		dialogLayout = (LinearLayout) this.findViewById(R.id.selectPriceDataDialogLi);
		timeText = (TextView) this.findViewById(R.id.selectOrderTimeTV);
		timeText.setOnClickListener(this);
		okImage = (ImageView) this.findViewById(R.id.selectOrderTravelImgOK);
		okImage.setOnClickListener(this);
		noImage = (ImageView) this.findViewById(R.id.selectOrderTravelImgNO);
		noImage.setOnClickListener(this);
		backImage = (ImageView) this.findViewById(R.id.backBtn);
		backImage.setOnClickListener(this);
		titleText = (TextView) this.findViewById(R.id.head_title);

		initViewPager();
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					setupListView(0);
					break;
				case 1:
					setupListView(1);
					break;
				case 2:
					setupListView(2);
					break;
				}
				// The reload runs only after listView points at the new page, so its callbacks
				// stop that page's spinners; swiping to tab 2, for example, sends type -1.
				orderType = typeValues[position];
				requestPage(true, "start");
			}
		});
		
		unitListView=(ListView) this.findViewById(R.id.selectTravelDialogListView);
		unitAdapter= new ContractUnitAdapter(this);
		unitListView.setAdapter(unitAdapter);
		// Contract units start loading before any price list is set up; loadContracts touches only
		// unitAdapter, and its onFinish triggers a second load.
		requestData(false);
		
		adapter=new PriceInquiryAdapter(this);
		// Defaults for the first price request from loadInitialData: first tab, no contract-unit
		// filter, date range "week" and page 0.
		setupListView(0);
		orderType = typeValues[0];
		travelAgencyId = "-100";
		dateType = dateTypeKeys[1];
		pageNo = startPage;
	}
	
	protected void setListeners() {
		unitListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the no-filter choice, so row n maps to contractUnits[n - 1]; tapping
				// row 3, for example, sends the id of contractUnits[2].
				if (position == 0) {
					travelAgencyId = "-100";
				} else {
					travelAgencyId = unitAdapter.contractUnits.get(position - 1).id;
				}
				PriceGuideActivity.this.requestPage(true, "start");
				PriceGuideActivity.this.noImage.setVisibility(View.GONE);
				PriceGuideActivity.this.okImage.setVisibility(View.VISIBLE);
				PriceGuideActivity.this.dialogLayout.setVisibility(View.GONE);
				titleText.setText(((TextView)view.findViewById(R.id.row_title)).getText().toString());
			}
		});
	}
	
	protected void loadInitialData() {
		requestPage(true, "start");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			// Only request code 0 with RESULT_OK reloads the first page; every other result is
			// ignored.
			if (resultCode == RESULT_OK) {
				requestPage(true, "start");
			}
			break;
		}

	}

	private void setupListView(int index) {
		// Each page view is cast to XListView, so the xlistview_view layout root must be one. The
		// single shared adapter is reattached to the current page, so a new tab shows the old rows
		// until the reload replaces them.
		this.listView = (XListView) pageViews.get(index);
		this.listView.setPullRefreshEnable(true);
		this.listView.setPullLoadEnable(true);
		this.listView.setXListViewListener(this);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonUtils.showToast(PriceGuideActivity.this, "询价详情", Toast.LENGTH_SHORT, true);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The OK image opens the contract-unit panel and swaps itself for the NO image, which
		// closes the panel again.
		case R.id.selectOrderTravelImgOK:
			this.dialogLayout.setVisibility(View.VISIBLE);
			this.noImage.setVisibility(View.VISIBLE);
			this.okImage.setVisibility(View.GONE);
			break;
		case R.id.selectOrderTravelImgNO:
			this.noImage.setVisibility(View.GONE);
			this.okImage.setVisibility(View.VISIBLE);
			this.dialogLayout.setVisibility(View.GONE);
			break;
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.selectOrderTimeTV:
			showDateDialog();
			break;
		}
	};
	
	private void loadContracts(final boolean autoRefresh) {
		if (contractRequest == null) {
			contractRequest = HttpRequest.create(ApiUrls.CONTRACT_UNIT_API)
					.addParam("method", ApiUrls.CONTRACT_UNIT_METHOD)
					.addParam("token", this.app.token);
			// The second argument is 0 when autoRefresh is set and 3 otherwise. Units are stored
			// only when success is 1, but the list is redrawn either way.
			contractRequest.execute(new RequestCallback2() {
				@Override
				public void onStart(HttpRequest req) {
				}
				@Override
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("result--->   " + result);
					ListDataResponse res = ListDataResponse.parse(result, ContractUnit.class);
					if (res.success == 1) {
						PriceGuideActivity.this.unitAdapter.contractUnits = res.data;
					}
					PriceGuideActivity.this.unitAdapter.notifyDataSetChanged();
				}
				@Override
				public void onFailure(HttpRequest request, String result) {
				}
				@Override
				public void onFinish(HttpRequest request) {
					contractRequest = null;
					// After the first contract load ends, whatever its outcome, one more load runs
					// through requestData(true), which checks the network first.
					if (firstLoad) {
						firstLoad = false;
						requestData(true);
					}
				}
				@Override
				public void onCancel(HttpRequest request) {
				}
			}, autoRefresh ? 0 : 3);
		}
	}
	
	private void loadPrices(final boolean autoRefresh, final String action) {
		if (priceRequest == null) {
			System.out.println(this.toString());
			priceRequest = HttpRequest.create(ApiUrls.PRICE_INQUIRY_API)
					.addParam("method", ApiUrls.PRICE_INQUIRY_METHOD)
					.addParam("type", orderType+"")
					.addParam("dateType", dateType)
					.addParam("pageNo", pageNo+"")
					.addParam("token", this.app.token);
			if (!"-100".equals(travelAgencyId)) priceRequest.addParam("travelAgencyId", travelAgencyId);
			priceRequest.execute(new RequestCallback2() {
				@Override
				public void onStart(HttpRequest req) {
					// Only start shows the blocking loading indicator; refresh and load rely on
					// the list's own header and footer.
					if ("start".equals(action)) {
						CommonUtils.showLoading(PriceGuideActivity.this);
					}
				}
				@Override
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("result--->   " + result);
					Log.e("result--->   ", result);
					ListDataResponse res = ListDataResponse.parse(result, PriceInquiry.class);
					((PriceInquiryAdapter)PriceGuideActivity.this.adapter).type = orderType;
					if (res.success == 1) {
						// "start" and "refresh" replace the list and "load" appends a page. A null page on
						// "load" leaves the list unchanged.
						if ("start".equals(action) || "refresh".equals(action)) {
							if (res.data != null) {
								((PriceInquiryAdapter)PriceGuideActivity.this.adapter).inquiries = res.data;
							} else {
								((PriceInquiryAdapter)PriceGuideActivity.this.adapter).inquiries.clear();
							}
						} else if ("load".equals(action)) {
							if (res.data != null) {
								((PriceInquiryAdapter)PriceGuideActivity.this.adapter).inquiries.addAll(res.data);
							}
						}
						// A non-empty page keeps the RefreshThread going when autoRefresh is set;
						// an empty or null page stops it.
						if (res.data!=null&&res.data.size()>0) {
							if (autoRefresh) startRefresh();
						}else{
							stopRefresh();
						}
						
					} else {
						// When success is not 1, start empties the list, load undoes its pageNo
						// increment (3 back to 2, for example), and refresh keeps the rows already
						// shown.
						if ("start".equals(action)) {
							((PriceInquiryAdapter)PriceGuideActivity.this.adapter).inquiries.clear();
						} else if ("load".equals(action)) {
							pageNo--;
						}
					}
					// Redraws after every server answer, whether it carried data or not.
					PriceGuideActivity.this.adapter.notifyDataSetChanged();
					if ("start".equals(action)) {
						CommonUtils.dismissLoading();
					} else if ("refresh".equals(action)) {
						listView.stopRefresh();
					} else if ("load".equals(action)) {
						listView.stopLoadMore();
					}
				}
				@Override
				public void onFailure(HttpRequest request, String result) {
					// Ends whichever indicator this action started; load also rolls pageNo back so
					// the same page is asked for next time.
					if ("start".equals(action)) {
						CommonUtils.dismissLoading();
					} else if ("refresh".equals(action)) {
						listView.stopRefresh();
					} else if ("load".equals(action)) {
						listView.stopLoadMore();
						pageNo--;
					}
				}
				@Override
				public void onFinish(HttpRequest request) {
					// Indicators are ended here as well as in the other callbacks, so they stop
					// whichever of those callbacks runs.
					if ("start".equals(action)) {
						CommonUtils.dismissLoading();
					} else if ("refresh".equals(action)) {
						listView.stopRefresh();
					} else if ("load".equals(action)) {
						listView.stopLoadMore();
					}
					// Clearing the field lets the next loadPrices call through; until then, price
					// requests are dropped.
					PriceGuideActivity.this.priceRequest = null;
					// The first finished price load triggers exactly one more start load.
					if (PriceGuideActivity.this.firstPriceLoad) {
						PriceGuideActivity.this.firstPriceLoad = false;
						PriceGuideActivity.this.requestPage(true, "start");
					}
				}
				@Override
				public void onCancel(HttpRequest request) {
					if ("start".equals(action)) {
						CommonUtils.dismissLoading();
					} else if ("refresh".equals(action)) {
						listView.stopRefresh();
					} else if ("load".equals(action)) {
						listView.stopLoadMore();
					}
				}
			}, autoRefresh ? 0 : 3);
		}
	}
	
	final void startRefresh() {
		if (this.refreshThread == null){
			this.refreshThread = new RefreshThread(this);
		}
		// Sets the refreshing flag and starts the thread only if it is not already running.
		this.refreshing = true;
		if (!this.refreshThread.isAlive()) this.refreshThread.start();
	}
	
	final void stopRefresh() {
		if (this.refreshThread == null){
			this.refreshThread = new RefreshThread(this);
		}
		this.refreshing = false;
		// A Java Thread can be started only once, so the interrupted thread is dropped and the
		// next startRefresh builds a fresh one.
		this.refreshThread.interrupt(); this.refreshThread = null;
	}
	
	public void requestData(boolean autoRefresh) {
		// The network state only decides the flag passed on; contracts are requested either way,
		// with a toast when offline.
		if (autoRefresh) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				loadContracts(true);
			} else {
				loadContracts(false);
				CommonUtils.showToast(this, "暂无网络连接", Toast.LENGTH_SHORT, true);
			}
		} else {
			loadContracts(false);
		}
	}
	
	public void requestPage(boolean autoRefresh, String action) {
		this.listView.setPullLoadEnable(true);
		if ("start".equals(action)) {
			pageNo = startPage;
		} else if ("refresh".equals(action)) {
			pageNo = startPage;
		} else if ("load".equals(action)) {
			// While a price request is in flight, load ends the footer spinner and returns before
			// raising pageNo, so no page is skipped. Start and refresh continue here, but
			// loadPrices drops them.
			if (priceRequest != null) {
				this.listView.stopLoadMore();
				return;
			}
			pageNo++;
		}
		// As with contracts, the request is sent online or offline; only the flag and the toast
		// differ.
		if (autoRefresh) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				loadPrices(true, action);
			} else {
				loadPrices(false, action);
				CommonUtils.showToast(this, "暂无网络连接", Toast.LENGTH_SHORT, true);
			}
		} else {
			loadPrices(false, action);
		}
	}

	@Override
	public void onRefresh() {
		requestPage(true, "refresh");
	}

	@Override
	public void onLoadMore() {
		requestPage(true, "load");
	}
	
	private void showDateDialog() {
		// A new view and popup are built on every tap. Being focusable, with a background drawable
		// and outside-touchable set, lets a tap outside close it.
		dialogView = LayoutInflater.from(this).inflate(R.layout.selectdatadialog, null);
		popupWindow= new PopupWindow(dialogView, CommonUtils.dpToPx(this, 120), CommonUtils.dpToPx(this, 261), false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(timeText);

		DayAdapter dayAdapter=new DayAdapter(this);
		for (int i = 0; i < dateLabels.length; i++) {
			dayAdapter.add(dateLabels[i]);
		}
		
		ListView view = (ListView) dialogView.findViewById(R.id.list);
        view.setAdapter(dayAdapter);
		
		view.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				timeText.setText(((TextView)view.findViewById(R.id.row_title)).getText().toString());
				// The row position indexes dateTypeKeys, so row 2 selects "month", and the first
				// page is then reloaded.
				dateType = dateTypeKeys[position];
				popupWindow.dismiss();
				requestPage(true, "start");
			}
		});
	}
	
	private void initViewPager() {
		this.viewPager = (ViewPager) this.findViewById(R.id.priceViewPager);
		// inflate one list view per page
		pageViews.clear();
		// Inflates one page per typeValues entry, three in all, which setupListView later picks by
		// tab index.
		for (int index = 0; index < typeValues.length; index++) {
			View view = LayoutInflater.from(this).inflate(R.layout.xlistview_view, null);
			pageViews.add(view);
		}
		this.viewPager.setAdapter(new PageViewAdapter(pageViews));
		this.viewPager.setCurrentItem(currentPageIndex);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng page tracking under the name "PriceFragment"; any exception from it is ignored.
		try {
			MobclickAgent.onPageEnd("PriceFragment");
		} catch (Exception e) {}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			MobclickAgent.onPageStart("PriceFragment");
		} catch (Exception e) {}
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there.
	 * Message code 1 redraws the price list, and other codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PriceGuideActivity.this.adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
}
