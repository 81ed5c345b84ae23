/*
 * Home screen for a guide: a sliding side menu shows the user's name and avatar, and a
 * pull-to-refresh list shows trip plans, with summary statistics also held by the list adapter.
 * loadData shows the stored user first, then requests fresh user info, statistics and the first
 * plan page. Each HttpTask field acts as an in-flight guard: a request starts only while its field
 * is null, and onFinish sets it back to null. Receivers registered in initListeners let other
 * screens trigger a refresh, an order confirmation or a reimbursement submission, and onDestroy
 * unregisters them.
 */
package com.telbetra.hct_guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.TripPlanActionListener;
import com.telbetra.hct_guide.adapter.TripPlanAdapter;
import com.telbetra.hct_guide.bean.HomeStatics;
import com.telbetra.hct_guide.bean.TripPlan;
import com.telbetra.hct_guide.bean.User;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.PageDataResponse;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.AppUpdater;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.widget.ActionCallback;
import de.hdodenhof.circleimageview.CircleImageView;
import com.telbetra.hct_guide.widget.FooterSwipeRefreshLayout;
import com.telbetra.hct_guide.widget.SlidingMenu;
import com.telbetra.hct_guide.widget.TopBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrofen.playtrip2_guide.Manifest;
import com.alrofen.playtrip2_guide.R;

import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TripPlanActionListener {
	/**
	 * Kept as fields so unregisterReceivers can release exactly the receivers registered in
	 * initListeners.
	 */
	private BroadcastReceiver refreshReceiver, confirmOrderReceiver, submitReimbReceiver, userInfoReceiver;

	private LinearLayout mainLayout;
	private TopBar topBar;
	
	private CircleImageView avatarView;
	private TextView userNameView;
	private View myAccountItem, incomeItem, circleItem, moreItem;

	SlidingMenu slidingMenu;
	FooterSwipeRefreshLayout swipeLayout;
	private ListView planListView;
	TripPlanAdapter planAdapter;
	/**
	 * Zero-based page index sent as {"pageNo":n}; refreshes reset it to 0, load-more raises it,
	 * and a failed load-more lowers it again.
	 */
	private int pageNo;
	
	/**
	 * True until the first plan-list request finishes; while true, that request's errors are not
	 * shown, and it may trigger one follow-up network refresh.
	 */
	boolean firstLoad =true;
	
	/**
	 * Each field is non-null only while its request is pending, so a second call of the same kind
	 * is dropped rather than queued.
	 */
	HttpTask userInfoRequest, staticsRequest, planListRequest, confirmOrderRequest, submitReimbRequest;
	/**
	 * Starts at 0, so the first back press never exits: the current time minus 0 is far above the
	 * 1000 ms window.
	 */
	private long lastBackPressTime = 0L;

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home;
	}

	@Override
	protected void initViews() {
		
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("导游助手");
		topBar.getLeftBtn().setImageResource(R.drawable.home_menu_btn);
		topBar.setRightImageViewOneImage(R.drawable.search_white);
		
		slidingMenu = (SlidingMenu) findViewById(R.id.id_menu);
		
		
		mainLayout = (LinearLayout) findViewById(R.id.activity_home_ll_main);
		avatarView = (CircleImageView) findViewById(R.id.user_avatar);
		userNameView = (TextView) findViewById(R.id.user_name);
		myAccountItem = findViewById(R.id.menu_item_myaccount);
		incomeItem = findViewById(R.id.menu_item_income);
		circleItem = findViewById(R.id.menu_item_circle);
		// The circle entry is hidden, and its click handler only shows a notice toast.
		circleItem.setVisibility(View.GONE);
		moreItem = findViewById(R.id.menu_item_more);
		
		swipeLayout = (FooterSwipeRefreshLayout) findViewById(R.id.swipe);
		swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		
		planListView = (ListView) findViewById(R.id.plan_listView);
		planAdapter = new TripPlanAdapter(context, true);
		planListView.setAdapter(planAdapter);
	}

	@Override
	protected void initListeners() {
		// Pull-down reloads statistics and the first page from the network; pulling past the
		// footer fetches the next page and appends it.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshHome(true);
				refreshPlans(true, false);
			}
		});
		swipeLayout.setOnLoadListener(new ActionCallback() {
			@Override
			public void onAction() {
				refreshPlans(true, true);
			}
		});
		
		topBar.getLeftBtn().setOnClickListener(this);
		topBar.getRightImageViewOne().setOnClickListener(this);
		avatarView.setOnClickListener(this);
		userNameView.setOnClickListener(this);
		myAccountItem.setOnClickListener(this);
		incomeItem.setOnClickListener(this);
		circleItem.setOnClickListener(this);
		moreItem.setOnClickListener(this);
		planAdapter.setListener(this);
		planListView.setOnItemClickListener(this);
		
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshHome(true);
				refreshPlans(true, false);
			}
		};
        // REFRESH_HOME is also sent by confirmOrder and submitReimb on success, so a completed
        // action reloads this screen.
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_HOME"));
        
		confirmOrderReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				TripPlan plan = (TripPlan) intent.getSerializableExtra("plan");
				confirmOrder(plan);
			}
        };
        // Only senders holding IN_APP_BROADCAST are delivered; the intent must carry a TripPlan
        // under "plan", which becomes the order to confirm.
        registerReceiver(confirmOrderReceiver, new IntentFilter("TRIPPLAN_CONFIRM_ORDER"), Manifest.permission.IN_APP_BROADCAST, null);
        
        submitReimbReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				TripPlan plan = (TripPlan) intent.getSerializableExtra("plan");
				submitReimb(plan);
			}
		};
        // Same contract as the confirm receiver, but the plan is submitted for reimbursement.
        registerReceiver(submitReimbReceiver, new IntentFilter("TRIPPLAN_SUBMIT_REIMB"), Manifest.permission.IN_APP_BROADCAST, null);
        
        userInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				requestUserInfo();
			}
		};
        registerReceiver(userInfoReceiver, new IntentFilter("REFRESH_USER_INFO"));
	}

	@Override
	protected void loadData() {
		showUserInfo();
		requestUserInfo();
		refreshHome(true);
		// The first plan load passes useNetwork false; its onFinish then starts a network refresh
		// because firstLoad is still true.
		refreshPlans(false, false);
		new AppUpdater(activity, false);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Cases that set an intent start that screen and then close the menu after a delay; the
		// menu toggle and the circle toast leave the menu as it is.
		switch (v.getId()) {
		case R.id.user_avatar:
		case R.id.user_name:
			intent = new Intent(activity, GuideMainActivity.class);
			break;
			
		case R.id.menu_item_myaccount:
			intent = new Intent(activity, TripPlanAccountBookActivity.class);
			break;
			
		case R.id.menu_item_income:
			intent = new Intent(activity, SearchPlanActivity.class);
			break;
			
		case R.id.menu_item_circle:
			CommonUtils.showToast(activity, "该功能暂未开放", Toast.LENGTH_SHORT);
			break;
			
		case R.id.menu_item_more:
			intent = new Intent(activity, GuideMainActivity.class);
			break;

		case R.id.leftBtn: // 菜单
			slidingMenu.toggleMenu();
			break;
			
		case R.id.rightImageViewOne: // 搜索
			intent = new Intent(activity, SearchPlanActivity.class);
			break;
			
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
			closeMenuDelayed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While the menu is open, tapping the list only closes the menu and opens no plan.
		if (slidingMenu.isMenuShown()) {
			slidingMenu.toggleMenu();
		} else {
			// Position 0 never opens a plan.
			if (position == 0)
				return;

			// The chosen plan is stored on the app before it is checked, so a null plan or one
			// with id 0 is still stored while the toast is shown.
			app.setTripPlan(planAdapter.getTripPlan(position));

			if (app.tripPlan == null || app.tripPlan.getId() == 0)
				CommonUtils.showToast(context, "无效团信息", Toast.LENGTH_SHORT);
			else
				startActivity(new Intent(activity, TripPlanInfoActivity.class));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// An "EXIST" extra of true logs out and finishes this screen; a missing extra defaults
			// to false.
			boolean exist = intent.getBooleanExtra("EXIST", false);
			if (exist) {
				app.logout(activity);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (slidingMenu.isMenuShown()) {
			slidingMenu.hideMenu();
		} else {
			long _lastBackPressTime = System.currentTimeMillis();
			// Two presses within 1000 ms exit. For example, a press at 5000 ms stores 5000 and
			// shows the toast; a press at 5600 ms gives 600 < 1000, so the toast is cancelled and
			// the process exits.
			if (_lastBackPressTime - lastBackPressTime < 1000) {
				CommonUtils.cancelToast();
				finish();
				System.exit(0);
			} else {
				lastBackPressTime = _lastBackPressTime;
				CommonUtils.showToast(this, "再次点击退出程序", Toast.LENGTH_SHORT, true);
			}
		}
	}

	@Override
	public void onStatusClick(int position, final TripPlan plan) {
		// "unConfirm" asks to accept the order; "confirm" or "back" asks to submit the
		// reimbursement; any other status does nothing.
		if ("unConfirm".equals(plan.getReimbStatus())) {
			CommonUtils.showConfirmDialog(context, null, "确认接单？", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive button acts; dismissing the dialog or choosing negative
					// sends nothing.
					if(which == DialogInterface.BUTTON_POSITIVE)
						confirmOrder(plan);
				}
			});
		} else if ("confirm".equals(plan.getReimbStatus()) || "back".equals(plan.getReimbStatus())) {
			CommonUtils.showConfirmDialog(context, null, "确认提交报账？", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(which == DialogInterface.BUTTON_POSITIVE)
						submitReimb(plan);
				}
			});
		}
	}

	/**
	 * 确认接单
	 */
	private void confirmOrder(final TripPlan plan) {
		Logger.debug("确认接单");
		// A call made while a confirmation is pending is ignored. On success the server message is
		// shown and both the plan-detail and home refresh broadcasts are sent.
		if (confirmOrderRequest == null) {
			confirmOrderRequest = HttpTask.newInstance(context, ApiConstants.CONFIRM_ORDER).addParam("token", app.token).addParam("planGuideReimbId", plan.getId() + "");
			confirmOrderRequest.execute(new TaskListener() {
				@Override
				public void onStart(HttpTask task) {
					CommonUtils.showLoading(context);
				}

				@Override
				public void onSuccess(HttpTask task, String result) {
					Response res = Response.parse(result);
					if (ErrorChecker.checkResponse(activity, res)) {
						CommonUtils.showToast(context, res.message, Toast.LENGTH_SHORT);
						sendBroadcast(new Intent("REFRESH_TRIPPLAN_INFO"));
						sendBroadcast(new Intent("REFRESH_HOME"));
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					CommonUtils.dismissLoading();
					// Cleared on finish, not only on success, so after a failure a new
					// confirmation can be sent.
					confirmOrderRequest = null;
				}

				@Override
				public void onFailure(HttpTask task, String error) {
					ErrorChecker.showError(activity, error);
				}

				@Override
				public void onCancel(HttpTask task) {
				}
			});
		}
	}
	
	/**
	 * 确认报账
	 */
	private void submitReimb(final TripPlan plan) {
		Logger.debug("确认报账");
		// Same single-request pattern as confirmOrder, sent to the reimbursement endpoint with the
		// same plan id parameter.
		if (submitReimbRequest == null) {
			submitReimbRequest = HttpTask.newInstance(context, ApiConstants.SUBMIT_REIMB).addParam("token", app.token).addParam("planGuideReimbId", plan.getId() + "");
			submitReimbRequest.execute(new TaskListener() {
				@Override
				public void onStart(HttpTask task) {
					CommonUtils.showLoading(context);
				}

				@Override
				public void onSuccess(HttpTask task, String result) {
					Response res = Response.parse(result);
					if (ErrorChecker.checkResponse(activity, res)) {
						CommonUtils.showToast(context, res.message, Toast.LENGTH_SHORT);
						sendBroadcast(new Intent("REFRESH_TRIPPLAN_INFO"));
						sendBroadcast(new Intent("REFRESH_HOME"));
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					CommonUtils.dismissLoading();
					submitReimbRequest = null;
				}

				@Override
				public void onFailure(HttpTask task, String error) {
					ErrorChecker.showError(activity, error);
				}

				@Override
				public void onCancel(HttpTask task) {
				}
			});
		}
	}
	
	/**
     * 请求行程列表
     */
    private void requestPlanPage(final boolean useNetwork, final boolean loadMore) {
        // Reads pageNo as it is when the call is made; refreshPlans adjusts it before calling. The
        // mode passed is 0 when useNetwork is true and 3 otherwise.
        if(planListRequest == null) {
        	Map<String, Object> searchMap = new HashMap<String, Object>();
    		searchMap.put("pageNo", pageNo);
    		String json = new GsonBuilder().create().toJson(searchMap);
    		planListRequest = HttpTask.newInstance(context, ApiConstants.PLAN_LIST).addParam("token", app.token).addParam("searchJson", json);
			planListRequest.executeWithMode(new TaskListener() {
				@Override
				public void onStart(HttpTask task) {
					swipeLayout.setRefreshing(true);
				}
				
				@Override
				public void onSuccess(HttpTask task, String result) {
					PageDataResponse res = PageDataResponse.parse(result, TripPlan.class);
					if(ErrorChecker.checkResponse(activity, res)) {
						// Load-more appends the page to the current list, while a refresh replaces
						// it.
						if(loadMore)
							planAdapter.plans.addAll(res.data.getList());
						else
							planAdapter.plans = res.data.getList();
						planAdapter.notifyDataSetChanged();
						
						swipeLayout.onDataLoaded(res.data.getList(), "没有了");
					}
				}
				
				@Override
				public void onFinish(HttpTask task) {
					// Cleared before finishRefresh and the follow-up call, because refreshPlans
					// would otherwise find a request still pending and drop the call.
					planListRequest = null;
					finishRefresh(loadMore);
					
					//首次加载未联网请求时，再联网刷新一次
					if(firstLoad && !useNetwork){
						refreshPlans(true, false);
					}
					// Set false after the follow-up call, so later finishes never start another
					// follow-up.
					firstLoad = false;
				}
				
				@Override
				public void onFailure(HttpTask task, String error) {
					// Undoes the increment from refreshPlans so the next load-more asks for the
					// same page again; the guard keeps pageNo at 0 or above.
					if(loadMore && pageNo > 0)
						pageNo--;
					if(!firstLoad)
						ErrorChecker.showError(activity, error);
					// Passes a null list so the footer's loading state ends even when no data came
					// back.
					swipeLayout.onDataLoaded(null, "没有了");
				}
				
				@Override
				public void onCancel(HttpTask task) {
				}
			}, useNetwork ? 0 : 3);
        }
    }
	
	/**
	 * 请求首页统计信息
	 */
	private void requestStatics(boolean useNetwork) {
		if (staticsRequest == null) {
			Map<String, Object> searchMap = new HashMap<String, Object>();
			// The statistics query sends an empty map, serialized as "{}".
			String json = new GsonBuilder().create().toJson(searchMap);
			staticsRequest = HttpTask.newInstance(context, ApiConstants.HOME_STATICS).addParam("token", app.token).addParam("searchJson", json);
			staticsRequest.executeWithMode(new TaskListener() {
				@Override
				public void onStart(HttpTask task) {
				}

				@Override
				public void onSuccess(HttpTask task, String result) {
					SingleDataResponse res = SingleDataResponse.parse(result, HomeStatics.class);
					if (ErrorChecker.checkResponse(activity, res)) {
						// The statistics live on the adapter, so redrawing the list shows them
						// together with the plans.
						planAdapter.homeStatics = (HomeStatics) res.data;
						planAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					staticsRequest = null;
					swipeLayout.setLoading(false);
				}

				@Override
				public void onFailure(HttpTask task, String error) {
					ErrorChecker.showError(activity, error);
				}

				@Override
				public void onCancel(HttpTask task) {
				}
			}, useNetwork ? 0 : 3);
		}
	}
	
	/**
	 * Load-more turns off the footer loader as well; a plain refresh only stops the top spinner.
	 */
	final void finishRefresh(boolean loadMore){
    	if(loadMore)
    		swipeLayout.setLoading(false);
    	swipeLayout.setRefreshing(false);
    }
    
    /**
     * Uses the user stored on the app. The avatar URL is BASE_URL + "/files/" + the avatar name;
     * with an empty name the old image stays.
     */
    final void showUserInfo() {
		userNameView.setText(app.user.getName());
		if (!TextUtils.isEmpty(app.user.getAvatar()))
			ImageLoader.getInstance().displayImage(ApiConstants.BASE_URL + "/files/" + app.user.getAvatar(), avatarView);
	}

    /**
	 * 刷新用户信息
	 */
	final void requestUserInfo() {
		Logger.debug("刷新用户信息");
		if (userInfoRequest == null) {
			userInfoRequest = HttpTask.newInstance(context, ApiConstants.USER_INFO).addParam("token", app.token);
			userInfoRequest.execute(new TaskListener() {
				@Override
				public void onStart(HttpTask task) {
				}

				@Override
				public void onSuccess(HttpTask task, String result) {
					SingleDataResponse res = SingleDataResponse.parse(result, User.class);
					if (ErrorChecker.checkResponse(activity, res)) {
						// Besides the user, the advert flag and advert URL are copied onto the app
						// before the UI is updated and ON_UPDATE_USER_INFO is broadcast to other
						// screens.
						app.setUser((User) res.data);
						app.unAdvert = ((User) res.data).getIsUnAdvert();
						app.advertUrl = ((User) res.data).getAdvertUrl();
						showUserInfo();
						sendBroadcast(new Intent("ON_UPDATE_USER_INFO"));
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					userInfoRequest = null;
				}

				// Failures are silent here, so the user info already shown stays on screen.
				@Override
				public void onFailure(HttpTask task, String error) {
				}

				@Override
				public void onCancel(HttpTask task) {
				}
			});
		}
	}
	
	private void closeMenuDelayed() {
		if (slidingMenu.isMenuShown()) {
			// The 100 ms delay lets the new screen start before the menu closes; the Handler posts
			// to the thread running onClick.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					slidingMenu.toggleMenu();
				}
			}, 100);
		}
	}
	
	private void unregisterReceivers() {
		// Null checks keep unregistering from failing if initListeners never ran.
		if(refreshReceiver != null)
			unregisterReceiver(refreshReceiver);
		if(confirmOrderReceiver != null)
			unregisterReceiver(confirmOrderReceiver);
		if(submitReimbReceiver != null)
			unregisterReceiver(submitReimbReceiver);
		if(userInfoReceiver != null)
			unregisterReceiver(userInfoReceiver);
	}
	
	/**
	 * 刷新首页数据
	 */
	public void refreshHome(boolean useNetwork) {
		// A paused screen neither starts requests nor shows toasts.
		if(paused) return;
		Logger.debug("刷新首页");
		if(useNetwork){
			if(NetworkUtils.isNetworkAvailable(activity))
				requestStatics(true);
			else{
				// Without a connection the request is still made, with useNetwork false, and a
				// toast reports no network.
				requestStatics(false);
				CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
			}
		} else 
			requestStatics(false);
	}
	
	/**
	 * 刷新行程列表
	 */
	public void refreshPlans(boolean useNetwork, boolean loadMore){
		if(paused) return;
		Logger.debug("刷新首页列表");
		// pageNo rises only when no plan request is pending, because requestPlanPage would drop
		// this call. For example, idle with pageNo 2, a load-more asks for page 3.
		if (loadMore) {
			if (planListRequest == null)
				pageNo++;
		} else 
			pageNo = 0;
		
		if(useNetwork){
			if(NetworkUtils.isNetworkAvailable(activity))
				requestPlanPage(true, loadMore);
			else{
				requestPlanPage(false, loadMore);
				CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
			}
		} else {
			requestPlanPage(false, loadMore);
		}
	}
}
