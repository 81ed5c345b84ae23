/*
 * Edits one field of the guide's profile, chosen by the integer "key" extra, and sends the new
 * value to the update-guide endpoint. onCreate reads the intent, binds the views, then shows
 * either a single text box with a title and input limit for that field or, for the route field, a
 * list of travel lines with a selected count on its save button. Either save button leaves the
 * value to send in newValue and calls sendUpdate, which posts accessToken, key and value. On a
 * success code of 1 the returned user is stored in App, an "update_user" broadcast is sent and the
 * screen closes.
 */
package com.alrofen.playtrip2_guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.bean.TravelLine;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.UserResponse;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class ChangeGuideInfor extends Activity implements View.OnClickListener {

	// 1-姓名 2-简介 3-导游证 4-信息有误 5-所属线路 6-所属导服  8-带团经验值 
	private final int TYPE_NAME = 1;
	private final int TYPE_INTRO = 2;
	private final int TYPE_LICENSE = 3;
	private final int TYPE_ERROR = 4;
	private final int TYPE_LINES = 5;
	private final int TYPE_COMPANY = 6;
	private final int TYPE_TEAM_EXPERIENCE = 8;

	// 基本视图控件
	private TextView titleView;
	private ImageButton backButton;
	private EditText contentEdit;
	private TextView saveButton;

	private LinearLayout textContainer; // 文本信息容器
	private RelativeLayout lineContainer; // 线路信息容器
	private ListView lineList;
	private LinearLayout lineButtonContainer;
	TextView saveLineButton;

	// 线路列表相关
	private TravelLineAdapter lineAdapter;

	// 请求相关
	HttpRequest apiRequest;

	// 信息参数
	int selectedLineCount; // 选中的线路数量
	private int type;
	String originalValue; // 原来的信息值
	private String newValue = ""; // 要提交的新信息值
	List<TravelLine> travelLines; // 线路列表
	/**
	 * Comma-separated route names that submitLines compares and turns into ids; it stays empty
	 * when the passed value is the placeholder "暂无".
	 */
	String originalLines = ""; // 原先的线路字符

	// 系统相关
	Activity activity;
	private String token;
	App app;
	Context context;

	/**
	 * The route list is cast to ArrayList<TravelLine>, so the sender must put an ArrayList under
	 * "list". finishActivity only schedules the close, so after the toast onCreate still goes on
	 * into bindViews and setupContent.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		token = intent.getStringExtra("token");
		type = intent.getIntExtra("key", 0);
		originalValue = intent.getStringExtra("value");
		if (type == 0 || token == null) {
			CommonUtils.showToast(activity, "当前没有相关的信息", 0);
			finishActivity();
		}

		if (type == 5) {
			travelLines = (ArrayList<TravelLine>) intent
					.getSerializableExtra("list");
		}
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.change_guide_infor_title);
		backButton = (ImageButton) findViewById(R.id.change_guide_infor_back);
		contentEdit = (EditText) findViewById(R.id.change_guide_infor_text);
		saveButton = (TextView) findViewById(R.id.change_guide_infor_save1);

		textContainer = (LinearLayout) findViewById(R.id.change_guide_show_ed);
		lineContainer = (RelativeLayout) findViewById(R.id.change_guide_show_line);
		lineList = (ListView) findViewById(R.id.change_guide_infor_line);
		lineButtonContainer = (LinearLayout) findViewById(R.id.change_guide_show_btn2);
		saveLineButton = (TextView) findViewById(R.id.change_guide_infor_save2);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		saveLineButton.setOnClickListener(this);
	}

	/**
	 * Exactly one of the two containers is left visible. Both branches read originalValue, so a
	 * "value" extra is required.
	 */
	private void setupContent() {
		if (type == TYPE_LINES) {
			textContainer.setVisibility(View.GONE);
			lineContainer.setVisibility(View.VISIBLE);
			titleView.setText("所带线路");
			// 读取原先的值
			if (!originalValue.equals("暂无")) {
				originalLines = originalValue;
			}
			setupLineList();

		} else {
			setupFieldByType();
			textContainer.setVisibility(View.VISIBLE);
			lineContainer.setVisibility(View.GONE);
			// 定位光标在最后
			contentEdit.setSelection(contentEdit.getText().length());
		}
	}

	/**
	 * Without a route list the screen closes before an adapter is set, so countSelectedLines,
	 * which iterates travelLines, is not reached.
	 */
	private void setupLineList() {
		if (travelLines == null) {
			CommonUtils.showToast(activity, "未获得旅游路线信息", 0);
			finishActivity();
			return;
		}

		lineAdapter = new TravelLineAdapter(this, activity);
		lineList.setAdapter(lineAdapter);

		// 统计已选中的项目
		countSelectedLines();
	}

	/**
	 * Matches names against originalValue. Example: value "A,B," with lines A, AB and B gives 2,
	 * because ",A,B," contains ",A," and ",B," but not ",AB,". The count adds onto the field, so a
	 * second call would double it.
	 */
	private void countSelectedLines() {
		for (TravelLine line : travelLines) {
			// A line counts as selected when its name appears as a whole comma-separated entry.
			// Names are expected comma-terminated, e.g. "A,B,".
			if (("," + originalValue).indexOf("," + line.lineName + ",") != -1) {
				selectedLineCount++;
			}
		}
		saveLineButton.setText("(" + selectedLineCount + ")保存");
	}

	/**
	 * An unlisted code sets no title or filter and leaves the box empty. The experience field
	 * allows two digits, so at most 99.
	 */
	private void setupFieldByType() {
		switch (type) {
		case TYPE_NAME:
			titleView.setText("姓名");
			contentEdit.setFilters(new InputFilter[] { new MaxLengthFilter(this,
					10, "最多输入10个字符") });
			fillInOriginalText();
			break;
		case TYPE_INTRO:
			titleView.setText("个人简介");
			contentEdit.setFilters(new InputFilter[] { new MaxLengthFilter(this,
					200, "最多输入200个字符") });
			fillInOriginalText();
			break;
		case TYPE_LICENSE:
			titleView.setText("导游证号");
			fillInOriginalText();
			break;
		case TYPE_ERROR:
			CommonUtils.showToast(activity, "信息有误", 0);
			finish();
			break;
		case TYPE_TEAM_EXPERIENCE:
			titleView.setText("带团经验");
			// 设置输入限制
			contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			contentEdit.setFilters(new InputFilter[] { new MaxLengthFilter(this, 2, "请输入100以内的整数") });
			fillInOriginalText();
			break;
		case TYPE_COMPANY:
			titleView.setText("所属导服司");
			// The platform LengthFilter cuts input at 50 characters without showing a message.
			contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			fillInOriginalText();
			break;

		}
	}

	/**
	 * The placeholder "暂无" becomes an empty box, so the user starts from blank text.
	 */
	private void fillInOriginalText() {
		// 将原先的值填入输入框
		contentEdit.setText(originalValue.equals("暂无") ? "" : originalValue);
	}

	private void finishActivity() {
		// 直接退出
		finish();
	}

	/**
	 * Empty input is refused; text equal to the original closes the screen with no request. The
	 * comparison is exact, so an added space counts as a change.
	 */
	private void submitText() {
		// 检查文本
		if (TextUtils.isEmpty(newValue)) {
			CommonUtils.showToast(activity, "请输入信息", 0);
			return;
		}

		// 检查文本是否已修改
		if (originalValue.equals(newValue)) {
			finishActivity();
			return;
		}

		// 修改
		sendUpdate();
	}

	/**
	 * Equal originalValue and originalLines mean nothing changed. An empty selection sends "-1"
	 * instead of an id list; anything else is mapped from names to ids first.
	 */
	private void submitLines() {
		// 检查线路是否修改
		if (originalValue.equals(originalLines)) {
			finishActivity();
			return;
		}

		if (TextUtils.isEmpty(originalLines)) { // 身份变成自由导游
			newValue = "-1";
			// 修改
			sendUpdate();
			return;
		}

		// 构建线路id字符串
		buildLineIds();

		// 修改
		sendUpdate();
	}

	/**
	 * Rebuilds newValue from scratch in travelLines order with a trailing comma. Example:
	 * originalLines "B,A," with lines A (id 3) and B (id 7) gives "3,7,".
	 */
	private void buildLineIds() {
		newValue = "";
		// 对应找出id
		for (TravelLine line : travelLines) {
			if (("," + originalLines).indexOf("," + line.lineName + ",") != -1) {
				newValue += line.id + ",";
			}
		}
	}

	/**
	 * A non-null apiRequest marks a request in flight, so further taps do nothing until onFinish
	 * clears it. The token comes from App, not from the intent's token field.
	 */
	private void sendUpdate() {
		if (apiRequest == null) { // 请求为空
			apiRequest = HttpRequest.create(ApiUrls.UPDATE_GUIDE_INFO)
					.addParam("accessToken", app.token) // 认证token
					.addParam("key", type + "")
					.addParam("value", newValue);

			System.out.println("最终传输数据-->" + newValue);

			apiRequest.execute(new RequestCallback2() {
				@Override
				public void onSuccess(HttpRequest apiRequest, String response) {
					// 解析
					UserResponse userResponse = UserResponse.fromJson(response);
					System.out.println("changeInfo-->"+response);
					if (userResponse.success == 1) {
						CommonUtils.showToast(activity, userResponse.message, 0);

						// 保存修改的用户信息
						app.setUser(userResponse.data);

						// 发出更新用户信息的广播
						Intent updateIntent = new Intent(
								"update_user"); // 更新自己信息
						sendBroadcast(updateIntent);

						// 退出信息编辑
						finish();
					} else {
						CommonUtils.showToast(activity, userResponse.message, 0);
					}
				}

				@Override
				public void onFailure(HttpRequest apiRequest, String response) {
					CommonUtils.showToast(activity, "修改信息失败", 0);
				}

				@Override
				public void onCancel(HttpRequest apiRequest) {

				}

				@Override
				public void onFinish(HttpRequest apiRequest) {
					CommonUtils.dismissLoading();
					// Clearing the field here, after success or failure, is what lets the next
					// save send again.
					ChangeGuideInfor.this.apiRequest = null; // 请求回归空值
				}

				@Override
				public void onStart(HttpRequest apiRequest) {
					CommonUtils.showLoading(activity); // 显示等待框
				}
			});
		}
	}

	/**
	 * The text save copies the box into newValue before validating; the route save works from
	 * originalLines instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_guide_infor_back:
			// 退出
			finishActivity();
			break;
		case R.id.change_guide_infor_save1:
			// 保存文本信息
			newValue = contentEdit.getText().toString();
			submitText();
			break;
		case R.id.change_guide_infor_save2:
			// 保存所选旅游线路
			submitLines();
			break;
		}
	}

	/**
	 * activity and app must be set before readIntent, which may show a toast through activity, and
	 * the layout must be inflated before bindViews looks up its views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		app = (App) getApplicationContext();
		context = this;

		setContentView(R.layout.change_guide_infor); // 填充视图

		// 读取意图参数
		readIntent();

		// 绑定视图控件
		bindViews();

		// 设置界面内容
		setupContent();

	}

}
