/*
 * Shows a rating summary for the app's current trip plan. loadRates sends the trip plan id and
 * access token to the rate endpoint; when the response parses and passes the check, it stores the
 * list and calls bindRates. bindRates rebuilds the per-category RateMembers buckets and a
 * RateStats tally for scores 1 to 4 across seven categories, then fills the header's count views
 * and refills the comment list with every non-empty advice. onCreate must wire up the header
 * views, adapter and swipe layout before the first load. The category click handlers pass the
 * matching bucket to RateDetail2Activity, and tapping a comment opens that member's info screen.
 */
package com.alrofen.playtrip2_guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.RateMembers;
import com.alrofen.playtrip2_guide.bean.TripRateRsp;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;

import java.util.List;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * Acts as its own item-click listener for the comment list; onCreate registers it.
 */
public class RateDetail1Activity extends Activity implements AdapterView.OnItemClickListener {

	private ListView commentList;
	/**
	 * Header text showing how many entries have a rating out of all entries returned.
	 */
	private TextView rateProgressText;
	private TextView commentCountText;
	/**
	 * Per-score count views, one per category and per score 4 down to 1; bindRates sets each to
	 * the number of members who gave that score, or "-" when none did.
	 */
	private TextView planScore4Text;
	private TextView planScore3Text;
	private TextView planScore2Text;
	private TextView planScore1Text;
	private TextView guideServiceScore4Text;
	private TextView guideServiceScore3Text;
	private TextView guideServiceScore2Text;
	private TextView guideServiceScore1Text;
	private TextView foodQualityScore4Text;
	private TextView foodQualityScore3Text;
	private TextView foodQualityScore2Text;
	private TextView foodQualityScore1Text;
	private TextView hotelScore4Text;
	private TextView hotelScore3Text;
	private TextView hotelScore2Text;
	private TextView hotelScore1Text;
	private TextView entertainmentScore4Text;
	private TextView entertainmentScore3Text;
	private TextView entertainmentScore2Text;
	private TextView entertainmentScore1Text;
	private TextView transportationScore4Text;
	private TextView transportationScore3Text;
	private TextView transportationScore2Text;
	private TextView transportationScore1Text;

	/**
	 * Tally of score counts, replaced with a fresh instance on every successful bind so that
	 * refreshes do not add to old counts.
	 */
	private RateStats rateStats;
	private CommentListAdapter commentAdapter;
	/**
	 * Entries grouped by the score given in each category, rebuilt on each bind and sent as the
	 * "data" extra by the matching click handler; these stay null until the first bind that has
	 * data.
	 */
	private RateMembers planMembers;
	private RateMembers guideServiceMembers;
	private RateMembers foodQualityMembers;
	private RateMembers hotelMembers;
	private RateMembers entertainmentMembers;
	private RateMembers transportationMembers;
	private RateMembers shoppingMembers;

	private TextView shoppingScore4Text;
	private TextView shoppingScore3Text;
	private TextView shoppingScore2Text;
	private TextView shoppingScore1Text;

	/**
	 * Shows the pull-to-refresh spinner, which the request callbacks turn on and off.
	 */
	SwipeRefreshLayout swipeRefresh;

	/**
	 * Last list that parsed and passed the response check; a failed or rejected load leaves it
	 * unchanged.
	 */
	List<TripRateRsp> tripRates;

	/**
	 * Non-null while a load is in flight; loadRates uses it as a guard, so a second refresh during
	 * a load does nothing.
	 */
	HttpRequest request;
	AlertDialog loadingDialog;

	App app;
	/**
	 * Refers to this screen, so the anonymous callbacks can pass it as a context.
	 */
	Activity activity;

	/**
	 * Starts one rate request unless one is already running. The callbacks drive the loading
	 * dialog, the spinner and the rebinding of the views.
	 */
	final void loadRates() {
		if (request == null) {
			// The trip plan id is turned into a string with + "", so the parameter carries its
			// decimal form.
			request = HttpRequest
					.create(ApiUrls.tripRateUrl)
					.addHeader("AccessToken", app.token)
					.addParam("tripPlanId",
							app.getTrip().tripPlanId + "");
			request.execute(new RequestCallback2() {

				@Override
				public void onStart(final HttpRequest httpRequest) {
					// The dialog can be cancelled, and cancelling it cancels the request. In this
					// code that leads to onCancel, which closes the screen.
					loadingDialog = ToastUtils.showProgressDialog(activity,
							"提示", "正在获取数据，请稍后...",
							new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									httpRequest.cancel();
								}
							});

					// Turns the spinner on here as well, so the first load from onCreate shows it
					// too, not only a pull gesture.
					swipeRefresh.setRefreshing(true);
				}

				@Override
				public void onSuccess(HttpRequest httpRequest, String result) {
					ListDataResponse<TripRateRsp> response = ListDataResponse
							.parse(result, TripRateRsp.class);
					// The final true is passed on to the response check. When the check fails,
					// neither tripRates nor the views change.
					if (ResponseUtils.checkResponse(activity, response, true)) {
						tripRates = response.data;
						bindRates();
					}
				}

				@Override
				public void onFinish(HttpRequest httpRequest) {
					// The dialog is created only in onStart, so it may be null here or already
					// dismissed by a cancel.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

					swipeRefresh.setRefreshing(false);

					// Clearing the field lets the next call to loadRates start a new request.
					request = null;
				}

				@Override
				public void onFailure(HttpRequest httpRequest, String error) {
					// Reports the error only; the dialog, spinner and guard are reset in onFinish.
					ResponseUtils.showError(activity, error);
				}

				@Override
				public void onCancel(HttpRequest httpRequest) {
					// Cancelling the load closes the whole screen rather than leaving it empty.
					finish();
				}
			});
		}
	}

	/**
	 * Looks up the member by id in the app's member store; if no member is found, nothing happens
	 * and no screen opens.
	 */
	private void openMemberInfo(long memberId) {
		Member member = app.getMember(memberId);

		if (member != null) {
			Intent intent = new Intent(activity, MemberInfoActivity.class);
			intent.putExtra("member", member);
			startActivity(intent);
		}
	}

	/**
	 * Turns tripRates into the header counts, the category buckets and the comment rows. It must
	 * run on the UI thread, because it changes views and the adapter.
	 */
	final void bindRates() {
		// With a null or empty list, only a toast appears, and the header and comments keep what
		// they last showed.
		if (tripRates != null && tripRates.size() > 0) {
			// Fresh buckets each time, so data from an earlier load is replaced rather than added
			// to.
			planMembers = new RateMembers();
			guideServiceMembers = new RateMembers();
			foodQualityMembers = new RateMembers();
			hotelMembers = new RateMembers();
			entertainmentMembers = new RateMembers();
			transportationMembers = new RateMembers();
			shoppingMembers = new RateMembers();

			rateStats = new RateStats(this);
			// Empties the comment rows before the loop adds the current advice entries.
			commentAdapter.clear();

			int ratedCount = 0;
			int commentCount = 0;

			for (TripRateRsp rate : tripRates) {
				// An entry with a null rate counts toward the total in the progress text but not
				// toward ratedCount, and it adds no comment or score.
				if (rate.rate != null) {
					++ratedCount;

					// Only non-empty advice becomes a comment row, so commentCount can be lower
					// than ratedCount.
					if (!TextUtils.isEmpty(rate.rate.advice)) {
						commentAdapter.add(new CommentItem(this, rate.id,
								rate.name, rate.rate.advice));
						++commentCount;
					}

					// Each category switch handles only scores 1 to 4; any other value, such as 0,
					// is left out of both the tally and the buckets. A rated entry can land in one
					// bucket per category, so at most seven buckets.
					switch (rate.rate.planScore) {
					case 1:
						++rateStats.planScore1Count;
						planMembers.members1.add(rate);
						break;
					case 2:
						++rateStats.planScore2Count;
						planMembers.members2.add(rate);
						break;
					case 3:
						++rateStats.planScore3Count;
						planMembers.members3.add(rate);
						break;
					case 4:
						++rateStats.planScore4Count;
						planMembers.members4.add(rate);
						break;
					}

					switch (rate.rate.guideServiceScore) {
					case 1:
						++rateStats.guideServiceScore1Count;
						guideServiceMembers.members1.add(rate);
						break;
					case 2:
						++rateStats.guideServiceScore2Count;
						guideServiceMembers.members2.add(rate);
						break;
					case 3:
						++rateStats.guideServiceScore3Count;
						guideServiceMembers.members3.add(rate);
						break;
					case 4:
						++rateStats.guideServiceScore4Count;
						guideServiceMembers.members4.add(rate);
						break;
					}

					switch (rate.rate.foodQualityScore) {
					case 1:
						++rateStats.foodQualityScore1Count;
						foodQualityMembers.members1.add(rate);
						break;
					case 2:
						++rateStats.foodQualityScore2Count;
						foodQualityMembers.members2.add(rate);
						break;
					case 3:
						++rateStats.foodQualityScore3Count;
						foodQualityMembers.members3.add(rate);
						break;
					case 4:
						++rateStats.foodQualityScore4Count;
						foodQualityMembers.members4.add(rate);
						break;
					}

					switch (rate.rate.hotelScore) {
					case 1:
						++rateStats.hotelScore1Count;
						hotelMembers.members1.add(rate);
						break;
					case 2:
						++rateStats.hotelScore2Count;
						hotelMembers.members2.add(rate);
						break;
					case 3:
						++rateStats.hotelScore3Count;
						hotelMembers.members3.add(rate);
						break;
					case 4:
						++rateStats.hotelScore4Count;
						hotelMembers.members4.add(rate);
						break;
					}

					switch (rate.rate.entertainmentScore) {
					case 1:
						++rateStats.entertainmentScore1Count;
						entertainmentMembers.members1.add(rate);
						break;
					case 2:
						++rateStats.entertainmentScore2Count;
						entertainmentMembers.members2.add(rate);
						break;
					case 3:
						++rateStats.entertainmentScore3Count;
						entertainmentMembers.members3.add(rate);
						break;
					case 4:
						++rateStats.entertainmentScore4Count;
						entertainmentMembers.members4.add(rate);
						break;
					}

					switch (rate.rate.transportationScore) {
					case 1:
						++rateStats.transportationScore1Count;
						transportationMembers.members1.add(rate);
						break;
					case 2:
						++rateStats.transportationScore2Count;
						transportationMembers.members2.add(rate);
						break;
					case 3:
						++rateStats.transportationScore3Count;
						transportationMembers.members3.add(rate);
						break;
					case 4:
						++rateStats.transportationScore4Count;
						transportationMembers.members4.add(rate);
						break;
					}

					switch (rate.rate.shoppingScore) {
					case 1:
						++rateStats.shoppingScore1Count;
						shoppingMembers.members1.add(rate);
						break;
					case 2:
						++rateStats.shoppingScore2Count;
						shoppingMembers.members2.add(rate);
						break;
					case 3:
						++rateStats.shoppingScore3Count;
						shoppingMembers.members3.add(rate);
						break;
					case 4:
						++rateStats.shoppingScore4Count;
						shoppingMembers.members4.add(rate);
						break;
					}

				}
			}

			// The ternary mixes a String and an int, so its value is an Object and String.valueOf
			// gives "-" for zero or the decimal count otherwise; for example, 3 shows as "3".
			planScore4Text
					.setText(String
							.valueOf(rateStats.planScore4Count == 0 ? "-"
									: rateStats.planScore4Count));
			planScore3Text
					.setText(String
							.valueOf(rateStats.planScore3Count == 0 ? "-"
									: rateStats.planScore3Count));
			planScore2Text
					.setText(String
							.valueOf(rateStats.planScore2Count == 0 ? "-"
									: rateStats.planScore2Count));
			planScore1Text
					.setText(String
							.valueOf(rateStats.planScore1Count == 0 ? "-"
									: rateStats.planScore1Count));

			guideServiceScore4Text
					.setText(String
							.valueOf(rateStats.guideServiceScore4Count == 0 ? "-"
									: rateStats.guideServiceScore4Count));
			guideServiceScore3Text
					.setText(String
							.valueOf(rateStats.guideServiceScore3Count == 0 ? "-"
									: rateStats.guideServiceScore3Count));
			guideServiceScore2Text
					.setText(String
							.valueOf(rateStats.guideServiceScore2Count == 0 ? "-"
									: rateStats.guideServiceScore2Count));
			guideServiceScore1Text
					.setText(String
							.valueOf(rateStats.guideServiceScore1Count == 0 ? "-"
									: rateStats.guideServiceScore1Count));

			foodQualityScore4Text
					.setText(String
							.valueOf(rateStats.foodQualityScore4Count == 0 ? "-"
									: rateStats.foodQualityScore4Count));
			foodQualityScore3Text
					.setText(String
							.valueOf(rateStats.foodQualityScore3Count == 0 ? "-"
									: rateStats.foodQualityScore3Count));
			foodQualityScore2Text
					.setText(String
							.valueOf(rateStats.foodQualityScore2Count == 0 ? "-"
									: rateStats.foodQualityScore2Count));
			foodQualityScore1Text
					.setText(String
							.valueOf(rateStats.foodQualityScore1Count == 0 ? "-"
									: rateStats.foodQualityScore1Count));

			hotelScore4Text.setText(String
					.valueOf(rateStats.hotelScore4Count == 0 ? "-"
							: rateStats.hotelScore4Count));
			hotelScore3Text.setText(String
					.valueOf(rateStats.hotelScore3Count == 0 ? "-"
							: rateStats.hotelScore3Count));
			hotelScore2Text.setText(String
					.valueOf(rateStats.hotelScore2Count == 0 ? "-"
							: rateStats.hotelScore2Count));
			hotelScore1Text.setText(String
					.valueOf(rateStats.hotelScore1Count == 0 ? "-"
							: rateStats.hotelScore1Count));

			entertainmentScore4Text
					.setText(String
							.valueOf(rateStats.entertainmentScore4Count == 0 ? "-"
									: rateStats.entertainmentScore4Count));
			entertainmentScore3Text
					.setText(String
							.valueOf(rateStats.entertainmentScore3Count == 0 ? "-"
									: rateStats.entertainmentScore3Count));
			entertainmentScore2Text
					.setText(String
							.valueOf(rateStats.entertainmentScore2Count == 0 ? "-"
									: rateStats.entertainmentScore2Count));
			entertainmentScore1Text
					.setText(String
							.valueOf(rateStats.entertainmentScore1Count == 0 ? "-"
									: rateStats.entertainmentScore1Count));

			transportationScore4Text
					.setText(String
							.valueOf(rateStats.transportationScore4Count == 0 ? "-"
									: rateStats.transportationScore4Count));
			transportationScore3Text
					.setText(String
							.valueOf(rateStats.transportationScore3Count == 0 ? "-"
									: rateStats.transportationScore3Count));
			transportationScore2Text
					.setText(String
							.valueOf(rateStats.transportationScore2Count == 0 ? "-"
									: rateStats.transportationScore2Count));
			transportationScore1Text
					.setText(String
							.valueOf(rateStats.transportationScore1Count == 0 ? "-"
									: rateStats.transportationScore1Count));

			shoppingScore4Text
					.setText(String
							.valueOf(rateStats.shoppingScore4Count == 0 ? "-"
									: rateStats.shoppingScore4Count));
			shoppingScore3Text
					.setText(String
							.valueOf(rateStats.shoppingScore3Count == 0 ? "-"
									: rateStats.shoppingScore3Count));
			shoppingScore2Text
					.setText(String
							.valueOf(rateStats.shoppingScore2Count == 0 ? "-"
									: rateStats.shoppingScore2Count));
			shoppingScore1Text
					.setText(String
							.valueOf(rateStats.shoppingScore1Count == 0 ? "-"
									: rateStats.shoppingScore1Count));

			// Example: five entries, three with a rating and two of those with advice, give
			// "(完成度3/5)" here and "(2 条)" below.
			rateProgressText.setText("(完成度" + ratedCount + "/"
					+ tripRates.size() + ")");
			commentCountText.setText("(" + commentCount + " 条)");
		} else {
			// The toast is the only feedback for an empty result; the views from any earlier bind
			// stay in place.
			CommonUtils.showToast(activity, "暂无数据", Toast.LENGTH_SHORT, true);
		}
	}

	/**
	 * The header is inflated with no parent, because the list adds it as a header view; the
	 * annotation silences the lint warning for that.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The app object supplies the token, the current trip and member lookup for later calls.
		app = (App) getApplication();
		activity = this;

		setContentView(R.layout.activity_rate_detail1);

		commentList = (ListView) findViewById(R.id.comment_list);
		// The score and count views live in the header layout, not the activity layout, so they
		// are looked up on the header view.
		View header = LayoutInflater.from(this).inflate(
				R.layout.rate_detail1_header, null, false);

		rateProgressText = (TextView) header.findViewById(R.id.rate_progress);
		commentCountText = (TextView) header.findViewById(R.id.comment_count);

		planScore4Text = (TextView) header.findViewById(R.id.plan_score_4);
		planScore3Text = (TextView) header.findViewById(R.id.plan_score_3);
		planScore2Text = (TextView) header.findViewById(R.id.plan_score_2);
		planScore1Text = (TextView) header.findViewById(R.id.plan_score_1);

		guideServiceScore4Text = (TextView) header
				.findViewById(R.id.guide_service_score_4);
		guideServiceScore3Text = (TextView) header
				.findViewById(R.id.guide_service_score_3);
		guideServiceScore2Text = (TextView) header
				.findViewById(R.id.guide_service_score_2);
		guideServiceScore1Text = (TextView) header
				.findViewById(R.id.guide_service_score_1);

		foodQualityScore4Text = (TextView) header
				.findViewById(R.id.food_quality_score_4);
		foodQualityScore3Text = (TextView) header
				.findViewById(R.id.food_quality_score_3);
		foodQualityScore2Text = (TextView) header
				.findViewById(R.id.food_quality_score_2);
		foodQualityScore1Text = (TextView) header
				.findViewById(R.id.food_quality_score_1);

		hotelScore4Text = (TextView) header.findViewById(R.id.hotel_score_4);
		hotelScore3Text = (TextView) header.findViewById(R.id.hotel_score_3);
		hotelScore2Text = (TextView) header.findViewById(R.id.hotel_score_2);
		hotelScore1Text = (TextView) header.findViewById(R.id.hotel_score_1);

		entertainmentScore4Text = (TextView) header
				.findViewById(R.id.entertainment_score_4);
		entertainmentScore3Text = (TextView) header
				.findViewById(R.id.entertainment_score_3);
		entertainmentScore2Text = (TextView) header
				.findViewById(R.id.entertainment_score_2);
		entertainmentScore1Text = (TextView) header
				.findViewById(R.id.entertainment_score_1);

		transportationScore4Text = (TextView) header
				.findViewById(R.id.transportation_score_4);
		transportationScore3Text = (TextView) header
				.findViewById(R.id.transportation_score_3);
		transportationScore2Text = (TextView) header
				.findViewById(R.id.transportation_score_2);
		transportationScore1Text = (TextView) header
				.findViewById(R.id.transportation_score_1);

		shoppingScore4Text = (TextView) header.findViewById(R.id.shopping_score_4);
		shoppingScore3Text = (TextView) header.findViewById(R.id.shopping_score_3);
		shoppingScore2Text = (TextView) header.findViewById(R.id.shopping_score_2);
		shoppingScore1Text = (TextView) header.findViewById(R.id.shopping_score_1);

		// The header is added before setAdapter, as older ListView versions require. It also takes
		// list position 0, which onItemClick allows for.
		commentList.addHeaderView(header);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
		// A pull calls loadRates, which does nothing if a request is still running.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadRates();
			}

		});

		swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		commentList.setOnItemClickListener(this);
		// The adapter has to exist before the first load, because bindRates clears and fills it.
		commentAdapter = new CommentListAdapter(this, this);
		commentList.setAdapter(commentAdapter);
		// Starts the first load once every view and the adapter are ready.
		loadRates();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// position 0 is the header view, comments start at 1
		if (position < 1) {
			return;
		}
		// The adapter holds only CommentItem rows, so the cast holds; the item's memberId is
		// looked up through openMemberInfo.
		openMemberInfo(((CommentItem) commentAdapter.getItem(position - 1)).memberId);
	}

	/**
	 * Closes this screen.
	 */
	public void clickBack(View view) {
		finish();
	}

	/**
	 * Opens the detail screen with the plan bucket and its title; before the first bind with data,
	 * the extra is null.
	 */
	public void clickPlanScore(View view) {
		Intent intent = new Intent(this, RateDetail2Activity.class);
		intent.putExtra("data", planMembers);
		intent.putExtra("title", "日程安排");
		startActivity(intent);
	}

	/**
	 * Same pattern for the guide service bucket.
	 */
	public void clickGuidServiceScore(View view) {
		Intent intent = new Intent(this, RateDetail2Activity.class);
		intent.putExtra("data", guideServiceMembers);
		intent.putExtra("title", "导游服务");
		startActivity(intent);
	}

	/**
	 * Same pattern for the food quality bucket.
	 */
	public void clickfoodQualityScore(View view) {
		Intent intent = new Intent(this, RateDetail2Activity.class);
		intent.putExtra("data", foodQualityMembers);
		intent.putExtra("title", "餐饮质量");
		startActivity(intent);
	}

	/**
	 * Same pattern for the hotel bucket.
	 */
	public void clickHotelScore(View view) {
		Intent intent = new Intent(this, RateDetail2Activity.class);
		intent.putExtra("data", hotelMembers);
		intent.putExtra("title", "住宿标准");
		startActivity(intent);
	}

	/**
	 * Same pattern for the entertainment bucket.
	 */
	public void clickEntertainmentScore(View view) {
		Intent intent = new Intent(this, RateDetail2Activity.class);
		intent.putExtra("data", entertainmentMembers);
		intent.putExtra("title", "娱乐项目");
		startActivity(intent);
	}

	/**
	 * Same pattern for the transportation bucket.
	 */
	public void clickTransportationScore(View view) {
		Intent intent = new Intent(this, RateDetail2Activity.class);
		intent.putExtra("data", transportationMembers);
		intent.putExtra("title", "交通保障");
		startActivity(intent);
	}

	/**
	 * Same pattern for the shopping bucket.
	 */
	public void clickShoppingScore(View view) {
		Intent intent = new Intent(this, RateDetail2Activity.class);
		intent.putExtra("data", shoppingMembers);
		intent.putExtra("title", "购物安排");
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page session under the same name that onResume starts, so each visit
		// is recorded as one page view.
		MobclickAgent.onPageEnd("查看评分界面-汇总");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the page session here; it pairs with the end in onPause, so both names must
		// match.
		MobclickAgent.onPageStart("查看评分界面-汇总");
		MobclickAgent.onResume(this);
	}
}
