/*
 * Shows a tour guide's commission for one trip arrangement: the guide fee, the management fee, and
 * shop and self-pay rebates, each rebate broken down by day and item. initViews reads the
 * serialized NewArrange from the intent, binds the views and starts a request. The response goes
 * through showCommission, which works out the rebate totals, and then showRebateLists, which draws
 * the rows using those totals. The request field stops a second call from overlapping a running
 * one; swipe-to-refresh repeats the same load.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.bean.NewArrange;
import com.alrofen.playtrip2_guide.bean.NewGuideCommission;
import com.alrofen.playtrip2_guide.bean.SelfPayRebateList;
import com.alrofen.playtrip2_guide.bean.ShopRebateList;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.DateUtils;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;

public class GuideCommissionActivity extends Activity {

	SwipeRefreshLayout refreshLayout;
	Activity activity;
	private App app;
	/**
	 * Non-null while a commission request is running, and set back to null in onFinish;
	 * requestCommission does nothing while it is set.
	 */
	HttpRequest request;

	private View shoppingBackView;
	private View selfPayingBackView;
	
	private LayoutInflater inflater;

	// 行程下所有的佣金信息
	private TextView commissionText;

	// 导游总服务费
	private TextView guideServiceCharge;
	// 管理费
	private TextView guideManageFee;
	// 购物返点总计
	private TextView shoppingBackCharge;
	// 购物返点包含的条目容器
	private ViewGroup shoppingBackContent;
	// 自费返点总计
	private TextView selfPayingBackCharge;
	// 自费返点包含的条目容器
	private ViewGroup selfPayingBackContent;

	/**
	 * Taken from the "arrange" intent extra; its startTime is the base date for every row's date,
	 * so it must be non-null before any row is built.
	 */
	private NewArrange arrange;
	// 购物返点总费用
	private double shopRebateTotal;
	// 自费返点总费用
	private double selfPayRebateTotal;

	/**
	 * Builds one self-pay row: the date, the item name with its spend, and the guide's rebate,
	 * each number formatted by CommonUtils.formatDecimal.
	 */
	private View createSelfPayItemView(SelfPayRebateList data, boolean isLast) {

		View view = inflater.inflate(R.layout.guide_commission_item, null, false);
		
		// The row date is worked out from the arrangement's start time and the entry's whichDay
		// offset.
		String startDate = DateUtils.getDateOfDay(arrange.startTime, data.whichDay);
		
		((TextView) view.findViewById(R.id.item_date)).setText(startDate);
		((TextView) view.findViewById(R.id.name)).setText(data.itemName + "消费"
				+ CommonUtils.formatDecimal(data.sumConsumeMoney) + "元");
		((TextView) view.findViewById(R.id.commission)).setText(CommonUtils
				.formatDecimal(data.sumGuideRebateMoney));

		// The divider is set in both branches so that only the row flagged as last loses it.
		if (isLast) {
			view.findViewById(R.id.line).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.line).setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Same row layout as createSelfPayItemView, but labelled with the shop name instead of the
	 * item name.
	 */
	private View createShopItemView(ShopRebateList data, boolean isLast) {

		View view = inflater.inflate(R.layout.guide_commission_item, null, false);
		
		String startDate = DateUtils.getDateOfDay(arrange.startTime, data.whichDay);

		((TextView) view.findViewById(R.id.item_date)).setText(startDate);
		((TextView) view.findViewById(R.id.name)).setText(data.shopName + "消费"
				+ CommonUtils.formatDecimal(data.sumConsumeMoney) + "元");
		((TextView) view.findViewById(R.id.commission)).setText(CommonUtils
				.formatDecimal(data.sumGuideRebateMoney));

		if (isLast) {
			view.findViewById(R.id.line).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.line).setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Must run after setContentView, because every findViewById here reads the inflated layout.
	 */
	private void initViews() {

		app = (App) getApplication();
		activity = this;
		inflater = LayoutInflater.from(this);
		arrange = (NewArrange) getIntent()
				.getSerializableExtra("arrange");
		
		// With no arrangement the activity shows a toast and closes, returning before any view
		// binding or request.
		if(arrange == null){
			CommonUtils.showToast(activity, "无效的安排信息", Toast.LENGTH_SHORT, true);
			finish();
			return;
		}

		commissionText = (TextView) findViewById(R.id.guide_commission);
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
		refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light,
				R.color.holo_orange_light,
				R.color.holo_red_light);
		// Every swipe calls loadCommission(true), so it makes the same network check as the first
		// load.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadCommission(true);
			}
		});

		guideServiceCharge = (TextView) findViewById(R.id.guide_service_charge);
		guideManageFee = (TextView) findViewById(R.id.guideManageFee);

		shoppingBackView = findViewById(R.id.shopping_back_view);
		shoppingBackCharge = (TextView) findViewById(R.id.shopping_back_charge);
		shoppingBackContent = (ViewGroup) findViewById(R.id.shopping_back_content);

		selfPayingBackView = findViewById(R.id.selfpaying_back_view);
		selfPayingBackCharge = (TextView) findViewById(R.id.selfpaying_back_charge);
		selfPayingBackContent = (ViewGroup) findViewById(R.id.selfpaying_back_content);
		// 获取佣金信息，添加显示
		loadCommission(true);
	}

	/**
	 * 页面显示导游佣金数据
	 */
	private void showCommission(NewGuideCommission commission) {
		
		// A null commission leaves the screen unchanged, still showing whatever an earlier load
		// put there.
		if (commission != null) {
			
			// The totals are fields, so they are reset here; without this each refresh would add
			// onto the sums from the last load.
			selfPayRebateTotal = 0;
			shopRebateTotal = 0;

			// 导游服务费 顶部费用
			guideServiceCharge.setText(CommonUtils
					.formatDecimal(commission.guideFee));
			
			// 导游管理费 顶部费用
			guideManageFee.setText(CommonUtils
					.formatDecimal(commission.manageFee));

			// 购物返点 顶部费用(计算)
			if (commission.shopRebateList != null
					&& commission.shopRebateList.size() > 0) {
				for (ShopRebateList rebate : commission.shopRebateList) {
					shopRebateTotal += rebate.sumGuideRebateMoney;
				}
			}

			// 自费返点 顶部费用 (计算)
			if (commission.selfPayRebateList != null
					&& commission.selfPayRebateList.size() > 0) {
				for (SelfPayRebateList rebate : commission.selfPayRebateList) {
					selfPayRebateTotal += rebate.sumGuideRebateMoney;
				}
			}

			// Net commission = guide fee + rebates − management fee; for example, fee 500, shop
			// rebates 120 + 80 and self-pay 50 with a management fee of 100 gives 650.
			commissionText.setText(CommonUtils
					.formatDecimal(commission.guideFee
							+ shopRebateTotal
							+ selfPayRebateTotal
							- commission.manageFee));
			
			// Must come after the sums above, because showRebateLists reads shopRebateTotal and
			// selfPayRebateTotal.
			showRebateLists(commission);
		}
	}

	private void showRebateLists(NewGuideCommission commission) {
		// Rows are cleared first so a refresh does not append duplicates.
		shoppingBackContent.removeAllViews();
		selfPayingBackContent.removeAllViews();

		if (commission.shopRebateList == null
				|| commission.shopRebateList.size() == 0) {
			shoppingBackView.setVisibility(View.GONE);
		} else {
			shoppingBackView.setVisibility(View.VISIBLE);
			// 总计
			shoppingBackCharge.setText(new StringBuilder().append(
					CommonUtils.formatDecimal(shopRebateTotal)).toString());
			// When the total is zero or below, the header still shows that total but the row
			// container is hidden.
			if(shopRebateTotal <= 0){
				shoppingBackContent.setVisibility(View.GONE);
			} else {
				shoppingBackContent.setVisibility(View.VISIBLE);
				for (int i = 0; i < commission.shopRebateList.size(); i++) {
					if (i == commission.shopRebateList.size() - 1) {
						// Only entries with a positive guide rebate get a row; isLast follows the
						// list index.
						if(commission.shopRebateList.get(i).sumGuideRebateMoney > 0){
							shoppingBackContent.addView(createShopItemView(commission.shopRebateList.get(i),
									true));
						}
					} else {
						if(commission.shopRebateList.get(i).sumGuideRebateMoney > 0){
							shoppingBackContent.addView(createShopItemView(commission.shopRebateList.get(i),
									false));
						}
					}
				}
			}
		}

		if (commission.selfPayRebateList == null
				|| commission.selfPayRebateList.size() == 0) {
			selfPayingBackView.setVisibility(View.GONE);
		} else {
			selfPayingBackView.setVisibility(View.VISIBLE);
			// 总计
			selfPayingBackCharge.setText(new StringBuilder().append(
					CommonUtils.formatDecimal(selfPayRebateTotal)).toString());
			if(selfPayRebateTotal <=0){
				selfPayingBackContent.setVisibility(View.GONE);
			} else {
				selfPayingBackContent.setVisibility(View.VISIBLE);
				for (int i = 0; i < commission.selfPayRebateList.size(); i++) {
					if (i == commission.selfPayRebateList.size() - 1) {
						if(commission.selfPayRebateList.get(i).sumGuideRebateMoney >0){
							selfPayingBackContent.addView(createSelfPayItemView(commission.selfPayRebateList.get(i),
									true));
						}
					} else {
						if(commission.selfPayRebateList.get(i).sumGuideRebateMoney > 0){
							selfPayingBackContent.addView(createSelfPayItemView(commission.selfPayRebateList.get(i),
									false));
						}
					}
				}
			}
		}
	}

	private void loadCommission(boolean init)
	{
		// Both shown callers pass true; with a network the request runs with tryCache true, and
		// without one it runs with false and a toast is shown.
		if (init) {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				requestCommission(true);// 有网络时
			} else { // 无网络时
				requestCommission(false);
				CommonUtils.showToast(activity, "暂无网络连接", 0, true);
			}
		} else {
			requestCommission(false);
		}
	}

	/**
	 * 请求导游佣金.
	 */
	public void requestCommission(boolean tryCache) {
		// A refresh while a request is running is ignored, and the spinner stays under that
		// request's control.
		if (request == null) {
			request = HttpRequest.create(ApiUrls.GUIDE_COMMISSION_LIST)
					.addHeader("accessToken", app.token)
					.addParam("tripPlanId", app.getTrip().tripPlanId + "");
			
			// tryCache picks the second execute argument, 0 when true and 3 when false, as
			// HttpRequest interprets it.
			request.execute(new RequestCallback() {

				@Override
				public void onStart(HttpRequest request) {
					// The 24dp offset moves the spinner down so it is visible when refreshing
					// starts from code rather than from a swipe.
					refreshLayout.setProgressViewOffset(false, 0, CommonUtils.dpToPx(GuideCommissionActivity.this, 24.0F));
					refreshLayout.setRefreshing(true);
				}

				@Override
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("GUIDE_COMMISSION_LIST_result===================" + result);
					SingleDataResponse<NewGuideCommission> response = SingleDataResponse
							.parse(result, NewGuideCommission.class);
					// The commission is drawn only when ResponseUtils accepts the parsed response.
					if (ResponseUtils.checkResponse(activity, response, true)) {
						showCommission(response.data);
					}
					// The spinner is stopped here and again in onFinish and onFailure, so every
					// outcome hides it.
					refreshLayout.setRefreshing(false);
				}

				@Override
				public void onFinish(HttpRequest request) {
					refreshLayout.setRefreshing(false);
					// Clearing the field lets the next refresh create a new request.
					GuideCommissionActivity.this.request = null;
				}

				@Override
				public void onFailure(HttpRequest request, String error) {
					System.out.println("error===================" + error);
					ResponseUtils.showError(activity, error);
					refreshLayout.setRefreshing(false);
				}
			}, tryCache ? 0 : 3);
		}
	}


	//----------------------------------------UI-------------------------------------------------


	/** 返回 */
	public void clickBack(View view) {
		// Its (View) signature lets a layout's android:onClick call it directly.
		finish();
	}

	//--------------------------------------Override----------------------------------------------


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initViews looks up its views.
		setContentView(R.layout.schedule_arrange_guide_commission_activity);
		initViews();
	}

}
