/*
 * Shows the signed-in guide's profile held in app.user and lets the user change each field. Some
 * fields open another screen; grade and home province/city share one popup instead. onCreate fills
 * the views, builds the popup, registers a receiver for the "update_user" broadcast and starts
 * loading the province and city list. A click sets changeType, and that one field then decides
 * which popup half setupPopupContent shows, which key submitChange posts and what the popup's
 * dismiss button does. After a successful update the new user is stored and "update_user" is
 * broadcast, which brings this screen back through refreshUserInfo. Each request field stays
 * non-null while its request runs, so a second call is ignored until onFinish clears it.
 */
package com.alrofen.playtrip2_guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.bean.Address;
import com.alrofen.playtrip2_guide.bean.City;
import com.alrofen.playtrip2_guide.bean.Province;
import com.alrofen.playtrip2_guide.bean.TravelLine;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.TravelLineResponse;
import com.alrofen.playtrip2_guide.network.parser.UserResponse;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.widget.wheel.OnWheelChangedListener;
import com.telbetra.hct_guide.widget.wheel.WheelView;
import com.telbetra.hct_guide.widget.wheel.adapters.ArrayWheelAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideInforActivity extends Activity implements OnClickListener,
		OnWheelChangedListener {

	private TextView nameView;
	private LinearLayout changeNameLayout;
	private TextView phoneView;
	private LinearLayout changePhoneLayout;
	private LinearLayout changeEmailLayout;
	private TextView resumeView;
	private LinearLayout changeResumeLayout;
	private TextView cardIdView;
	private LinearLayout changeCardIdLayout;
	private TextView gradeView;
	private LinearLayout changeGradeLayout;
	private LinearLayout gradeIconLayout;
	private TextView gradeStar1;
	private TextView gradeStar2;
	private TextView gradeStar3;
	private TextView gradeStar4;
	private TextView gradeStar5;
	TextView lineView;
	private LinearLayout changeLineLayout;
	private TextView companyView;
	private LinearLayout changeCompanyLayout;
	private TextView experienceView;
	private LinearLayout changeExperienceLayout;
	private TextView addressView;
	private LinearLayout changeAddressLayout;
	private ImageButton backButton;
	// 需要修改的信息类型：1.名字，2.简介，3.证件号码，4.等级，5.旅游线路 6.公司，7.地址，8.工作年限
	private final int nameType = 1;
	private final int resumeType = 2;
	private final int cardIdType = 3;
	private final int gradeType = 4;
	private final int lineType = 5;
	private final int companyType = 6;
	private final int addressType = 7;
	private final int experienceType = 8;
	/**
	 * Field being edited, one of the type constants; it is 0 until the first click, so the
	 * setupPopupContent call made from initPopup matches neither branch. The phone row does not
	 * change it.
	 */
	private int changeType;

	private final int levelEarly = 1;// 初级导游
	private final int levelMiddle = 2;// 中级导游
	private final int levelHigh = 3;// 高级导游

	Activity activity;

	// 修改等级，即导游等级
	private PopupWindow popupWindow;
	/**
	 * The popup holds both the level buttons and the province/city wheels; setupPopupContent shows
	 * one container and hides the other.
	 */
	private LinearLayout levelContainer;
	private LinearLayout addressContainer;
	private TextView dismissButton;
	private Context context;
	/**
	 * Level last shown, kept so that choosing the same level again only closes the popup instead
	 * of posting.
	 */
	private int gradeLevel;// 1-->初级，2-->中级，3-->高级

	/**
	 * Replaced by each travel-line response whatever its success value; while still null the line
	 * row shows a toast instead of opening the change screen.
	 */
	TravelLineResponse travelLineResponse;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private BroadcastReceiver updateReceiver;
	/**
	 * Non-null only while an update is in flight; submitChange ignores calls until onFinish clears
	 * it.
	 */
	HttpRequest updateRequest;
	HttpRequest travelLineRequest;
	App app;

	// 从服务器获取到的所有地址的信息
	private Address address;
	// 选定的省，市
	private String selectedProvince;
	/**
	 * Current wheel selection. An id of 0 means the default entry, and saveAddress turns the two
	 * ids into the posted value.
	 */
	private int selectedProvinceId;
	private String selectedCity;
	private int selectedCityId;

	/**
	 * Parallel to address.provinceList: index i of the province wheel is provinceNames[i] and
	 * address.provinceList.get(i).
	 */
	private String[] provinceNames;

	private boolean initialized = false;
	/**
	 * Both maps are keyed by province name and hold arrays indexed by city wheel position, with
	 * the default city at index 0; a province whose name repeats replaces the earlier entry.
	 */
	private Map<String, String[]> cityNamesByProvince = new HashMap<String, String[]>();
	// 每个省份对应的城市id
	private Map<String, int[]> cityIdsByProvince = new HashMap<String, int[]>();
	// 获取地址信息
	HttpRequest addressRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		app = (App) getApplication();
		context = this;
		setContentView(R.layout.guide_infor_activity);
		bindViews();
		bindClickListeners();
		refreshUserInfo();
		// Builds the popup once; its content is set again on every opening by togglePopup.
		initPopup();
		updateReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				refreshUserInfo();
			}
		};
		// The receiver lives until onDestroy and re-reads app.user whenever "update_user" arrives,
		// including the broadcast that submitChange sends.
		registerReceiver(updateReceiver, new IntentFilter(
				"update_user"));
		Log.v("GuideInforActivity的user", "" + app.user);
		// 请求所有的地址信息
		loadData(app.shouldRefreshAddress());
	}

	/**
	 * 获取地址数据
	 * 
	 * @param hasNet
	 *            为true时先检查网络连接再请求
	 */
	public void loadData(boolean hasNet) {
		// 请求所有的地址
		if (hasNet) {
			// With hasNet true the network state chooses between the two request modes, and
			// without a connection a toast is shown as well; the choice reaches requestAddresses
			// as useCache.
			if (NetworkUtils.isNetworkAvailable(this)) {
				requestAddresses(true);
			} else {
				requestAddresses(false);
				CommonUtils.showToast(this, "暂无网络连接", 0, true);
			}
		} else {
			requestAddresses(false);
		}
	}

	/**
	 * 加载所有的地址信息，进行解析，并请求网络获取
	 */
	private void requestAddresses(final boolean useCache) {
		// A request already running is left alone; onFinish clears the field so the next call can
		// start a new one. useCache only selects which of two mode values execute receives.
		if (addressRequest == null) {
			addressRequest = HttpRequest.create(ApiUrls.GET_ADDRESSES).addHeader(
					"accessToken", app.token);
			addressRequest.execute(new RequestCallback2() {
				@Override
				public void onSuccess(HttpRequest arg0, String arg1) {
					System.out.println("result--->   " + arg1);
					SingleDataResponse result = SingleDataResponse.parse(arg1,
							Address.class);
					switch (result.success) {
					// Only a success value of 1 stores the raw JSON through the app and parses it
					// into the wheel data; other values and failures leave address as it was, so
					// until a first load the address row keeps showing its toast.
					case 1:
						app.saveAddressJson(arg1);
						loadAddressData(arg1);
						break;
					default:
						break;
					}
				}

				@Override
				public void onStart(HttpRequest arg0) {

				}

				@Override
				public void onFinish(HttpRequest arg0) {
					addressRequest = null;
				}

				@Override
				public void onFailure(HttpRequest arg0, String arg1) {

				}

				@Override
				public void onCancel(HttpRequest arg0) {

				}
			}, useCache ? 0 : 3);
		}
	}

	/**
	 * 初始化控件
	 */
	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.guide_infor_title_back);
		nameView = (TextView) findViewById(R.id.guide_infor_show_name);
		changeNameLayout = (LinearLayout) findViewById(R.id.guide_infor_change_name);
		phoneView = (TextView) findViewById(R.id.guide_infor_show_phone);
		changePhoneLayout = (LinearLayout) findViewById(R.id.guide_infor_change_phone);
		changeEmailLayout = (LinearLayout) findViewById(R.id.guide_infor_change_email);
		resumeView = (TextView) findViewById(R.id.guide_infor_show_resume);
		changeResumeLayout = (LinearLayout) findViewById(R.id.guide_infor_change_resume);
		cardIdView = (TextView) findViewById(R.id.guide_infor_show_cardid);
		changeCardIdLayout = (LinearLayout) findViewById(R.id.guide_infor_change_cardid);
		gradeView = (TextView) findViewById(R.id.guide_infor_show_grade);
		changeGradeLayout = (LinearLayout) findViewById(R.id.guide_infor_change_grade);
		gradeIconLayout = (LinearLayout) findViewById(R.id.guide_infor_show_grade_icon);
		gradeStar1 = (TextView) findViewById(R.id.guide_infor_show_grade_icon1);
		gradeStar2 = (TextView) findViewById(R.id.guide_infor_show_grade_icon2);
		gradeStar3 = (TextView) findViewById(R.id.guide_infor_show_grade_icon3);
		gradeStar4 = (TextView) findViewById(R.id.guide_infor_show_grade_icon4);
		gradeStar5 = (TextView) findViewById(R.id.guide_infor_show_grade_icon5);
		lineView = (TextView) findViewById(R.id.guide_infor_show_line);
		changeLineLayout = (LinearLayout) findViewById(R.id.guide_infor_change_line);
		companyView = (TextView) findViewById(R.id.guide_infor_show_company);
		changeCompanyLayout = (LinearLayout) findViewById(R.id.guide_infor_change_company);
		changeExperienceLayout = (LinearLayout) findViewById(R.id.guide_infor_change_experience);
		experienceView = (TextView) findViewById(R.id.guide_infor_show_experience);
		changeAddressLayout = (LinearLayout) findViewById(R.id.guide_infor_change_address);
		addressView = (TextView) findViewById(R.id.guide_infor_show_address);
	}

	/**
	 * 为控件绑定点击事件
	 */
	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		changeNameLayout.setOnClickListener(this);
		changePhoneLayout.setOnClickListener(this);
		changeEmailLayout.setOnClickListener(this);
		changeResumeLayout.setOnClickListener(this);
		changeCardIdLayout.setOnClickListener(this);
		changeGradeLayout.setOnClickListener(this);
		changeLineLayout.setOnClickListener(this);
		changeCompanyLayout.setOnClickListener(this);
		changeExperienceLayout.setOnClickListener(this);
		changeAddressLayout.setOnClickListener(this);
	}

	/**
	 * 设置导游等级信息，暂时将导游的等级定性为初级、中级、高级导游，
	 * 
	 * @param level
	 *            1-->初级，2-->中级，3-->高级
	 */
	private void setGradeLevel(int level) {
		// gradeLevel is stored even for values outside 1 to 3, which leave the text as it was.
		this.gradeLevel = level;
		switch (level) {
		case 1:// 初级导游
			gradeView.setText("初级导游");
			break;
		case 2:// 中级导游
			gradeView.setText("中级导游");
			break;
		case 3:// 高级导游
			gradeView.setText("高级导游");
			break;
		default:
			break;
		}
	}

	/**
	 * 打开修改资料界面
	 * 
	 * @param type
	 *            1.名字，2.简介，3.证件号码，4.等级，5.旅游线路 6.公司，7.地址， 8.工作年限
	 * @param value
	 *            当前信息
	 */
	private void openChangeActivity(int type, String value) {
		Intent intent = new Intent(this, ChangeGuideInfor.class);
		intent.putExtra("token", app.token);
		intent.putExtra("key", type);
		intent.putExtra("value", value);
		// Checks the changeType field rather than type; onClick sets the field to the same value
		// just before calling. For the line type nothing starts until a travel-line response
		// exists, and the loaded lines go along as the list extra.
		if (changeType == lineType) {
			if (travelLineResponse == null) {
				CommonUtils.showToast(activity, "暂无旅游线路，敬请期待！",
						Toast.LENGTH_SHORT);
				return;
			} else {
				intent.putExtra("list",
						(Serializable) travelLineResponse.data);
			}
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		String value;
		switch (v.getId()) {
		case R.id.guide_infor_title_back:
			finishWithOk();
			break;
		case R.id.guide_infor_change_name:// 点击进入修改名字界面
			changeType = nameType;
			value = nameView.getText().toString();
			openChangeActivity(changeType, value);
			break;
		case R.id.guide_infor_change_phone:// 点击进入修改手机号界面
			value = phoneView.getText().toString();
			Intent intent = new Intent(this, UpdaterMobileActivtity.class);
			intent.putExtra("value", value);
			startActivity(intent);
			break;
		case R.id.guide_infor_change_resume: // 点击进入修改个人简历界面
			changeType = resumeType;
			value = resumeView.getText().toString();
			openChangeActivity(changeType, value);

			break;
		case R.id.guide_infor_change_cardid:
			changeType = cardIdType;
			value = cardIdView.getText().toString();
			openChangeActivity(changeType, value);
			break;
		case R.id.guide_infor_change_grade:
			// Grade is edited in the popup, not on another screen.
			changeType = gradeType;
			togglePopup(v);
			break;
		case R.id.guide_infor_change_line:
			changeType = lineType;
			value = lineView.getText().toString();
			openChangeActivity(changeType, value);
			break;
		case R.id.guide_infor_change_company:
			changeType = companyType;
			value = companyView.getText().toString();
			openChangeActivity(changeType, value);
			break;
		case R.id.guide_infor_change_experience:
			changeType = experienceType;
			value = experienceView.getText().toString();
			openChangeActivity(changeType, value);
			break;
		case R.id.guide_infor_change_address:
			changeType = addressType;
			// The address popup needs the province and city data from requestAddresses; until it
			// has loaded, the row only shows a toast.
			if (address != null) {
				togglePopup(v);
			} else {
				CommonUtils.showToast(context, "当前无法获得地址信息 ~",
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.level_type_empty:
			popupWindow.dismiss();
			break;
		case R.id.level_type_early:// 初级导游
			// Picking the level already held only closes the popup; any other level is posted as
			// its number under changeType 4, so choosing middle sends key "4" and value "2".
			if (gradeLevel == 1) {
				popupWindow.dismiss();
			} else {
				submitChange(1 + "");
				popupWindow.dismiss();
			}
			break;
		case R.id.level_type_middle:// 中级导游
			if (gradeLevel == 2) {
				popupWindow.dismiss();
			} else {
				submitChange(2 + "");
				popupWindow.dismiss();
			}
			break;
		case R.id.level_type_high:// 高级导游
			if (gradeLevel == 3) {
				popupWindow.dismiss();
			} else {
				submitChange(3 + "");
				popupWindow.dismiss();
			}
			break;
		case R.id.level_type_dismiss:
			// The same button is cancel for grade and confirm for address; only the address case
			// saves, and for any other changeType the click does nothing.
			if (changeType == gradeType) {
				popupWindow.dismiss();
			} else if (changeType == addressType) {
				saveAddress();
				popupWindow.dismiss();
			}
			break;
		}
	}

	/**
	 * 结束界面，返回刷新个人信息
	 */
	private void finishWithOk() {
		setResult(RESULT_OK);
		finish();
	}

	// 用户信息存在时刷新界面
	final void refreshUserInfo() {
		// Without a user nothing is filled, so the views keep their layout text.
		if (app.user != null) {
			showUserInfo();
		}
	}

	/**
	 * 设置星级信息
	 * 
	 * @param level
	 *            星级情况，即评分情况
	 */
	private void setRating(int level) {
		// Only scores from 0 to 5 reach the star views; any other score leaves the stars as they
		// were and shows a toast.
		if (level >= 0 && level <= 5) {
			updateStarIcons(level);
		} else {
			CommonUtils.showToast(activity, "星级信息有误",
					Toast.LENGTH_SHORT);
		}

	}

	/**
	 * 显示用户的个人信息
	 */
	private void showUserInfo() {
		if (!TextUtils.isEmpty(app.user.name)) {
			nameView.setText(app.user.name);
		}

		// Unlike most fields, the phone number is set even when it is empty.
		phoneView.setText(app.user.mobileNumber);

		if (!TextUtils.isEmpty(app.user.introduce)) {
			resumeView.setText(app.user.introduce);
		}
		// The card number is skipped when it is empty or the literal text "null".
		if (!TextUtils.isEmpty(app.user.guideCardNumber) && // 判断条件有一个为真就表示没有，不再显示
				!(app.user.guideCardNumber.equals("null"))) {
			cardIdView.setText(app.user.guideCardNumber);
		}

		// guideLevel is a numeric string parsed as a float and truncated, so "2.0" gives 2 and
		// "2.9" also gives 2.
		setGradeLevel((int) Float.parseFloat(app.user.guideLevel)); // 导游等级信息

		// After the score, refreshTravelLines starts a new travel-line request on every refresh,
		// because the line names come from that list.
		setRating(app.user.rateScore); // 评分

		// 设置旅游线路信息
		refreshTravelLines();

		if (!TextUtils.isEmpty(app.user.company)) { // 公司
			companyView.setText(app.user.company);
		}

		// A tripPlanYear of 0 is shown as placeholder text rather than as 0.
		experienceView.setText(app.user.tripPlanYear == 0 ? "暂无"
				: (app.user.tripPlanYear + ""));
		addressView.setText(getLocationText());

	}

	/**
	 * 设置评分，刷新界面，将 rating-view中的star设置相应的星级图标
	 * 
	 * @param rating
	 *            [0,5]
	 */
	@SuppressLint("NewApi")
	private void updateStarIcons(int rating) {
		Drawable rateIcon = getResources().getDrawable(
				R.drawable.guide_grade_star);
		Drawable gradeIcon = getResources()
				.getDrawable(R.drawable.data_star);

		// A star shows rateIcon when its position is at most rating: for rating 3, stars 1 to 3
		// get rateIcon and stars 4 and 5 get gradeIcon, and rating 0 gives gradeIcon everywhere.
		gradeStar1.setBackground(rating < 6 && rating > 0 ? rateIcon
				: gradeIcon);
		gradeStar2.setBackground(rating < 6 && rating > 1 ? rateIcon
				: gradeIcon);
		gradeStar3.setBackground(rating < 6 && rating > 2 ? rateIcon
				: gradeIcon);
		gradeStar4.setBackground(rating == 5 || rating == 4 ? rateIcon
				: gradeIcon);
		gradeStar5.setBackground(rating == 5 ? rateIcon : gradeIcon);
	}

	/**
	 * 获得地址文本信息
	 * 
	 * @return 地址信息
	 */
	private String getLocationText() {
		// Falls back step by step: no province name gives the placeholder, a province without a
		// city name gives the province name alone, and both give them joined, such as "P - C".
		return (app.user.province == null || app.user.province.name == null) ? "\u6682\u65e0"
				: (app.user.city == null || app.user.city.name == null) ? app.user.province.name
						: (app.user.province.name + " - " + app.user.city.name);
	}

	/* ----------------------- 修改所在地址的部分 -------------------------- */

	/**
	 * 创建修改资料的popupWindow内容
	 */
	@SuppressLint("InflateParams")
	private void initPopup() {
		// The content is inflated once and its buttons report to onClick, so the popup buttons go
		// through the same switch as the page rows.
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.level_po, null, false);

		levelContainer = (LinearLayout) contentView.findViewById(R.id.level_content);
		addressContainer = (LinearLayout) contentView.findViewById(R.id.addressContent);

		contentView.findViewById(R.id.level_type_early).setOnClickListener(this);
		contentView.findViewById(R.id.level_type_middle).setOnClickListener(this);
		contentView.findViewById(R.id.level_type_high).setOnClickListener(this);
		contentView.findViewById(R.id.level_type_empty).setOnClickListener(this);

		dismissButton = (TextView) contentView.findViewById(R.id.level_type_dismiss);
		dismissButton.setOnClickListener(this);

		provinceWheel = (WheelView) contentView.findViewById(R.id.province);
		cityWheel = (WheelView) contentView.findViewById(R.id.city);

		setupPopupContent();

		// Created focusable and matching the parent in both directions, so it covers the screen
		// while shown.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.action_bar_animation_style);
	}

	/**
	 * 根据修改的类型，设置部分布局的setVisibility及popupWindow文档内容
	 */
	@SuppressLint("NewApi")
	private void setupPopupContent() {
		// Runs on every opening, because the grade and address rows share one popup and the
		// dismiss button's text, colour and background differ between them.
		if (changeType == gradeType) {// 等级
			levelContainer.setVisibility(View.VISIBLE);
			addressContainer.setVisibility(View.GONE);
			dismissButton.setText("取消");
			dismissButton.setTextColor(context.getResources().getColor(R.color.app_blue));
			dismissButton.setBackground(getResources().getDrawable(R.drawable.pop_guide_level));
		} else if (changeType == addressType) {// 地址
			levelContainer.setVisibility(View.GONE);
			addressContainer.setVisibility(View.VISIBLE);
			dismissButton.setBackground(getResources().getDrawable(R.drawable.pop_guide_level_gray));

			// Needs provinceNames from loadAddressData; onClick only reaches this branch once
			// address is set, and loadAddressData fills both in the same call.
			ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
					context, provinceNames);
			provinceWheel.setViewAdapter(arrayWheelAdapter);
			provinceWheel.addChangingListener(this);

			// The wheels start on the user's saved province and city, or on the default entries
			// without them. The city is set last, because updateCityWheel resets it.
			int savedProvinceItem = 0;
			// Matches on province id; without a saved province, or with no match, the wheel stays
			// on index 0, the default province.
			for (int i = 0; app.user.province != null && i < address.provinceList.size(); i++) {
				if (address.provinceList.get(i).id == app.user.province.id) {
					savedProvinceItem = i;
				}
			}
			provinceWheel.setCurrentItem(savedProvinceItem);
			// Called directly rather than through onWheelChanged, so the city adapter and the
			// selected province and city fields match the province just set before the saved city
			// is looked up.
			updateCityWheel();
			cityWheel.addChangingListener(this);
			// updateCityWheel has just set selectedProvince, so these are the city ids of the
			// province now on the wheel, and position i in this array is position i on the city
			// wheel.
			int[] cityIds = cityIdsByProvince.get(selectedProvince);
			for (int i = 0; app.user.city != null && i < cityIds.length; i++) {
				if (cityIds[i] == app.user.city.id) {
					cityWheel.setCurrentItem(i);
				}
			}

			// 选项的显示条数
			provinceWheel.setVisibleItems(7);
			cityWheel.setVisibleItems(7);
			dismissButton.setText("确认");
			dismissButton.setTextColor(context.getResources().getColor(R.color.app_new_font_62));
		}
	}

	/**
	 * 提交数据信息
	 * @param selectedStr  提交的数据值
	 */
	private void submitChange(String selectedStr) {
		// Posts changeType as the key and the given text as the value, so grade and address
		// changes share one endpoint. While a post runs, further calls are dropped rather than
		// queued.
		if (updateRequest == null) {
			updateRequest = HttpRequest.create(ApiUrls.UPDATE_GUIDE_INFO)
					.addHeader("accessToken", app.token)
					.addParam("key", changeType + "").addParam("value", selectedStr); 
			Log.e("GuideInfo--change grade or address", changeType+""+"--->"+selectedStr);
			updateRequest.post(new RequestCallback2() {
				@Override
				public void onSuccess(HttpRequest arg0, String arg1) {
					UserResponse response = UserResponse.fromJson(arg1);
					// On success the returned user replaces app.user and the "update_user"
					// broadcast makes this screen and any other registered receiver redraw; the
					// server message is shown either way.
					if (response.success == 1) {
						CommonUtils.showToast(activity, response.message,
								Toast.LENGTH_SHORT, true);
						app.setUser(response.data);
						Intent intent = new Intent("update_user");
						sendBroadcast(intent);
					} else {
						CommonUtils.showToast(activity, response.message,
								Toast.LENGTH_SHORT, true);
					}
				}

				@Override
				public void onStart(HttpRequest arg0) {
					CommonUtils.showLoading(activity);
				}

				@Override
				public void onFinish(HttpRequest arg0) {
					// The loading view is dismissed and the guard cleared after both success and
					// failure.
					CommonUtils.dismissLoading();
					updateRequest = null;
				}

				@Override
				public void onFailure(HttpRequest arg0, String arg1) {
					CommonUtils.showToast(activity, "修改信息失败",
							Toast.LENGTH_SHORT);
				}

				@Override
				public void onCancel(HttpRequest arg0) {
					
				}
			});
		}
	}

	/**
	 * 保存地址选项
	 */
	private void saveAddress() {
		// Builds the value from the two ids: both 0 gives "", a city id of 0 gives the province id
		// alone, such as "12", and otherwise both ids are joined by a comma, such as "12,345".
		String selectedStr= (selectedProvinceId == 0 && selectedCityId == 0) ? ""
				: ((selectedCityId == 0) ? (selectedProvinceId + "")
						: (selectedProvinceId + "," + selectedCityId));
		// 修改后的省份和城市与原有不一致时发送请求
		if(app.user.city == null || app.user.city.id != selectedCityId || app.user.province.id != selectedProvinceId ){
			submitChange(selectedStr);
		}
	}

	/**
	 * 解析获得的city-json数据，将json数据转换成Address对象
	 * 
	 * @param arg1
	 *            地址json数据
	 */
	private void loadAddressData(String arg1) {
		// An empty body leads back to loadData(true), which checks the network and requests the
		// addresses again.
		if (TextUtils.isEmpty(arg1)) {
			loadData(true);
		} else {
			SingleDataResponse response = SingleDataResponse.parse(arg1,
					Address.class);
			// A fresh Address is built on each load, so the default entry is added once per load;
			// the two maps, though, are overwritten key by key rather than cleared.
			address = new Address();
			address.provinceList = new ArrayList<Province>();
			//设置省份列表的最开始为  缺省值
			Province originProvince = new Province();
			// The default province has id 0 and sits at index 0, so wheel index 0 and an id of 0
			// both mean no province chosen.
			originProvince.id = 0;
			originProvince.name = "- 缺省 -";
			address.provinceList.add(originProvince);
			//然后将所有省份添加进去
			address.provinceList.addAll(((Address) response.data).provinceList);
			// Cities stay one flat list; getCitiesByProvince filters it by provinceId on every
			// call.
			address.cityList = ((Address) response.data).cityList;
			// The list always holds the default province here, so the selection starts as the
			// default province and its default city, both with id 0, until setupPopupContent puts
			// the wheels on the user's saved place.
			if (address.provinceList != null && !address.provinceList.isEmpty()) {
				this.selectedProvince = address.provinceList.get(0).name;
				this.selectedProvinceId = address.provinceList.get(0).id;
				List<City> cs = getCitiesByProvince(address.provinceList.get(0).id);
				if (cs != null && !cs.isEmpty()) {
					this.selectedCity = cs.get(0).name;
					this.selectedCityId = cs.get(0).id;
				}
			}

			// 保存省份名
			provinceNames = new String[address.provinceList.size()];
			for (int i = 0; i < address.provinceList.size(); i++) {
				provinceNames[i] = address.provinceList.get(i).name;
				// 获得每个省市下面的选项
				List<City> citiesForProvince = getCitiesByProvince(address.provinceList
						.get(i).id);
				// Each province gets name and id arrays of equal length, starting with the default
				// city; for province A with id 11 and one city X with id 101, the names are the
				// default name then X and the ids are {0, 101}.
				String[] cityNames = new String[citiesForProvince.size()];
				int[] cityIds = new int[citiesForProvince.size()];
				for (int j = 0; j < citiesForProvince.size(); j++) {
					cityNames[j] = citiesForProvince.get(j).name;
					cityIds[j] = citiesForProvince.get(j).id;
				}
				System.out.println("cityNamescityNamescityNames = "
						+ cityNames.length);
				cityNamesByProvince.put(address.provinceList.get(i).name,
						cityNames);
				cityIdsByProvince
						.put(address.provinceList.get(i).name, cityIds);
			}
		}
	}

	/**
	 * 获得指定省份下的城市列表，首项为缺省值
	 * 
	 * @param id
	 *            省份id
	 * @return 城市列表
	 */
	private List<City> getCitiesByProvince(int id) {
		// The default city with id 0 always comes first, so the list is never empty and a province
		// without cities still has one wheel entry. Matching cities follow in the order of
		// address.cityList, and address must already be set.
		List<City> citysList = new ArrayList<City>();
		City defaultCity = new City();
		defaultCity.id = 0;
		defaultCity.provinceId = 0;
		defaultCity.name = "- 缺省 -";
		citysList.add(defaultCity);
		if (address.cityList != null && !address.cityList.isEmpty()) {
			for (int i = 0; i < address.cityList.size(); i++) {
				if (address.cityList.get(i).provinceId == id) {
					citysList.add(address.cityList.get(i));
				}
			}
		} else {
			return citysList;
		}
		return citysList;
	}

	/**
	 * 显示或隐藏popupWindow
	 * 
	 * @param v
	 *            显示时所依附的view
	 */
	private void togglePopup(View v) {
		// Before showing, the content is rebuilt for the current changeType; a call while the
		// popup is showing closes it instead.
		if (popupWindow != null) {
			if (!popupWindow.isShowing()) {
				setupPopupContent();
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			} else {
				popupWindow.dismiss();
			}
		}
	}

	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		// A new province resets the city wheel and selection to its first, default entry; a new
		// city position indexes straight into the arrays of the selected province.
		if (wheel == provinceWheel) {
			updateCityWheel();
		} else if (wheel == cityWheel) {
			selectedCity = cityNamesByProvince.get(selectedProvince)[newValue];
			selectedCityId = cityIdsByProvince.get(selectedProvince)[newValue];
		}
	}

	/**
	 * 更新城市列表，将省份Wheel中选中的条目编号作为值设置给城市Wheel的Adapter
	 */
	private void updateCityWheel() {
		// Keeps selectedProvince and selectedProvinceId in step with the wheel position through
		// the parallel provinceNames and provinceList.
		int selectedPositionForProvince = provinceWheel.getCurrentItem();
		selectedProvince = provinceNames[selectedPositionForProvince];
		selectedProvinceId = address.provinceList.get(selectedPositionForProvince).id;

		String[] dataSource = cityNamesByProvince.get(selectedProvince);
		// A province with no entry in the map gets one blank row on the wheel.
		if (dataSource == null) {
			dataSource = new String[] { "" };
		}

		ArrayWheelAdapter<String> tmpAdapter = new ArrayWheelAdapter<String>(
				this, dataSource);
		cityWheel.setViewAdapter(tmpAdapter);
		// The city always restarts at index 0, the default city with id 0, so a caller that wants
		// another city must set it afterwards, as setupPopupContent does.
		cityWheel.setCurrentItem(0);
		selectedCity = cityNamesByProvince.get(selectedProvince)[0];
		selectedCityId = cityIdsByProvince.get(selectedProvince)[0];
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate and clears the field, so a second pass
		// does not unregister it again.
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
	}

	/** --------------------- 更新导游线路的内容 ----------------------------- */
	private void refreshTravelLines() {
		requestTravelLines();
	}

	private void requestTravelLines() {
		// As with the other requests, the field guards against overlap and is cleared in onFinish.
		if (travelLineRequest == null) {
			travelLineRequest = HttpRequest.create(ApiUrls.GET_TRAVEL_LINES).addHeader(
					"accessToken", app.token);
			travelLineRequest.get(new RequestCallback2() {

				@Override
				public void onSuccess(HttpRequest arg0, String arg1) {
					System.out.println("guideInfooooo------>" + arg1);
					travelLineResponse = TravelLineResponse.fromJson(arg1);
					switch (travelLineResponse.success) {
					case 1:
						String l = ""; // 已选的旅游线路信息
						if (app.user.publicLine != null
								&& !app.user.publicLine.equals("")) {
							for (TravelLine travelLine : travelLineResponse.data) {
								// publicLine holds line ids separated by commas, and wrapping both
								// sides in commas makes the match exact: with publicLine "3,12"
								// the id 12 matches but 1 does not. Matching names are joined with
								// a trailing comma, such as "A,B,", and with no match the
								// placeholder is shown.
								if (("," + app.user.publicLine + ",")
										.indexOf("," + travelLine.id + ",") != -1) {
									l += travelLine.lineName + ",";
								}
							}
						}
						if (!TextUtils.isEmpty(l)) {
							lineView.setText(l);
						} else {
							lineView.setText("\u6682\u65e0"); 
						}
						break;
					default:
						// A success value other than 1 only shows a toast; travelLineResponse
						// still holds this response, and the line row later uses its data.
						CommonUtils.showToast(activity, "获取旅游线路信息失败",
								Toast.LENGTH_SHORT);
						break;
					}
				}

				@Override
				public void onStart(HttpRequest arg0) {
				}

				@Override
				public void onFinish(HttpRequest arg0) {
					CommonUtils.dismissLoading();
					travelLineRequest = null;
				}

				@Override
				public void onFailure(HttpRequest arg0, String arg1) {
					CommonUtils.showToast(activity, "获取信息失败",
							Toast.LENGTH_SHORT);
				}

				@Override
				public void onCancel(HttpRequest arg0) {

				}
			});
		}
	}

}
