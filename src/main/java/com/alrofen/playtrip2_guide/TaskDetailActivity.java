/*
 * Shows one task received as the "task" extra and lists how the trip members have responded to it.
 * onCreate sets the title and header from the task type, then calls loadFeedback. loadFeedback
 * fetches the feedback list from the server and hands it to showFeedback. showFeedback matches
 * each entry to the app's member list, groups the rows and reports how many have read the task.
 * The request field is shared by the load and its callbacks: it is set while a load runs and
 * cleared in onFinish, so a swipe refresh during a load starts nothing new.
 */
package com.alrofen.playtrip2_guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.LocationTarget;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.Task;
import com.alrofen.playtrip2_guide.bean.TaskFeedback;
import com.alrofen.playtrip2_guide.bean.TaskGroupedMember;
import com.alrofen.playtrip2_guide.bean.TaskMember;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.utils.GroupUtil;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import com.alrofen.playtrip2_guide.utils.DateUtils;

public class TaskDetailActivity extends Activity implements AdapterView.OnItemClickListener {
	private App app;
	private Task task;
	private ListView memberListView;
	private GroupedMemberAdapter adapter;
	private TextView progressText;
	private TextView timeText;
	private TextView descText;
	private TextView titleText;
	private View addressView;
	private Button addressButton;
	private View alarmView;
	private TextView alarmTimeText;
	SwipeRefreshLayout swipeRefresh;
	Activity activity;
	HttpRequest request;
	AlertDialog dialog;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		activity = this;
		// Without a task nothing can be shown, so the screen shows a long toast and closes,
		// returning before any layout is set.
		task = getIntent().getParcelableExtra("task");
		if (task == null) {
			CommonUtils.showToast(this, "错误：无效的通知信息",
					Toast.LENGTH_LONG, true);
			finish();
			return;
		}
		setContentView(R.layout.activity_task_detail);
		titleText = (TextView) findViewById(R.id.title);
		// Only the three known task types get a specific title; any other type keeps the title
		// from the layout.
		if("Alarm".equals(task.taskType)){
			titleText.setText("闹钟详情");
		}else if("Announcement".equals(task.taskType)){
			titleText.setText("公告详情");
		}else if("Rate".equals(task.taskType)){
			titleText.setText("评价详情");
		}
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFeedback();
			}
		});
		swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light); // 设置圆圈的颜色
		// The header is inflated without a parent, which is why InflateParams is suppressed. It is
		// added to the list as a header view, so it scrolls together with the member rows.
		View v = LayoutInflater.from(this).inflate(
				R.layout.task_detail_header, null, false);
		progressText = (TextView) v.findViewById(R.id.task_progress);
		timeText = (TextView) v.findViewById(R.id.task_time);
		descText = (TextView) v.findViewById(R.id.task_text);
		addressView = v.findViewById(R.id.address_view);
		addressButton = (Button) v.findViewById(R.id.task_address);
		alarmView = v.findViewById(R.id.alarm_view);
		alarmTimeText = (TextView) v.findViewById(R.id.alarm_time);
		// Alarm tasks show the alarm time and no address. Announcements show the address only when
		// a location is set. Every other type hides both.
		if("Alarm".equals(task.taskType)){
			addressView.setVisibility(View.GONE);
			alarmView.setVisibility(View.VISIBLE);
			alarmTimeText.setText(DateUtils.formatDateTime(task.when));
		}else if("Announcement".equals(task.taskType)){
			alarmView.setVisibility(View.GONE);
			// A position of exactly (0, 0) counts as no location. For example, lat 0 and lng 12.5
			// still shows the address button.
			if(task.lat==0 && task.lng==0){
				addressView.setVisibility(View.GONE);
			}else{
				addressView.setVisibility(View.VISIBLE);
				addressButton.setText(task.addr);
			}
		}else{
			addressView.setVisibility(View.GONE);
			alarmView.setVisibility(View.GONE);
		}
		timeText.setText(DateUtils.formatDateTime(task.createTime));
		descText.setText(task.desc);
		memberListView = (ListView) findViewById(R.id.member_list_view);
		memberListView.addHeaderView(v);
		adapter = new GroupedMemberAdapter(this, this);
		memberListView.setAdapter(adapter);
		loadFeedback();
	}

	/**
	 * A non-null request means a load is already running, so repeated calls, such as pulling to
	 * refresh mid-load, are ignored until onFinish clears it.
	 */
	final void loadFeedback() {
		if (this.request == null) {
			// The task id fills the "#taskId#" placeholder in the URL. The current trip plan id is
			// sent as a parameter, with the access token as a header.
			this.request = HttpRequest.create(ApiUrls.TASK_FEEDBACK_URL.replace("#taskId#", String.valueOf(this.task.taskId))).addHeader("accessToken", this.app.token).addParam("tripPlanId", String.valueOf(this.app.getTrip().tripPlanId));
			this.request.execute(new RequestCallback2() {

				@Override
				public void onStart(HttpRequest httpRequest) {
					// Cancelling the progress dialog cancels the HTTP request. If the request then
					// reports onCancel, the whole screen closes instead of staying empty.
					TaskDetailActivity.this.dialog = ToastUtils.showProgressDialog(activity,
							"提示", "正在获取数据，请稍后...",
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									httpRequest.cancel();
								}
							});
					swipeRefresh.setRefreshing(true);
				}

				@Override
				public void onCancel(HttpRequest httpRequest) {
					finish();
				}

				@Override
				public void onSuccess(HttpRequest httpRequest, String json) {
					System.out.println("getTaskFeedbackTask result========="+json);
					ListDataResponse<TaskFeedback> r = ListDataResponse.parse(
							json, TaskFeedback.class);
					System.out.println("rs.data============"+r.data);
					// Only a response that passes checkResponse reaches showFeedback, so the list
					// and progress keep their old contents on an error.
					if (ResponseUtils.checkResponse(activity, r, true)) {
						showFeedback(r.data);
					}
				}

				@Override
				public void onFailure(HttpRequest httpRequest, String error) {
					ResponseUtils.showError(activity, error);
				}

				@Override
				public void onFinish(HttpRequest httpRequest) {
					// Hides both the dialog and the refresh spinner. It also clears request so the
					// next refresh can start a new load.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					swipeRefresh.setRefreshing(false);
					request = null;
				}
			});
		}
	}

	/**
	 * Builds one TaskMember per feedback entry, in server order, by a linear search of the app's
	 * members for a matching id. An entry with no matching member keeps a null member. A matched
	 * Member's activated flag is overwritten on the shared object from the app list. The progress
	 * shows read entries over the total, e.g. 3 of 5 read gives "3/5"; an empty list gives "0/0".
	 */
	final void showFeedback(List<TaskFeedback> list) {
		List<Member> memberList = this.app.getMembers();
		List<TaskMember> memberList2 = new ArrayList<TaskMember>();
		int count = 0;
		for (TaskFeedback feedback : list) {
			TaskMember taskMember = new TaskMember();
			taskMember.readed = feedback.readed;
			if (feedback.readed) {
				count++;
			}
			for (Member m : memberList) {
				if (feedback.id == m.id) {
					taskMember.member = m;
					if (taskMember.member != null) {
						taskMember.member.activated = feedback.activated;
					}
					break;
				}
			}
			memberList2.add(taskMember);
		}
		// The adapter is cleared before the grouped rows are added, so a refresh replaces the list
		// rather than appending duplicates.
		List<TaskGroupedMember> groupedList = GroupUtil.groupMembers(memberList2, this);
		this.adapter.clear();
		this.adapter.addAll(groupedList);
		this.progressText.setText(count + "/" + list.size());
	}

	public void clickBack(View v) {
		finish();
	}

	/**
	 * Opens the location screen with the task's coordinates and address packed into a
	 * LocationTarget.
	 */
	public void clickLoc(View v) {
		Intent intent = new Intent(this, ViewLocActivity.class);
		intent.putExtra("target", new LocationTarget(task.lat, task.lng, task.addr));
		startActivity(intent);
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task, finishing the
	 * screens above it, instead of stacking a new copy.
	 */
	public void clickTest(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The TaskMember comes from the row's view tag. Rows without that tag, such as the header,
		// give null and are ignored, as are entries whose member was not matched.
		TaskMember member = (TaskMember) view
				.getTag(R.id.member_adapter_obj);
		if (member != null) {
			if(member.member!=null){
				Intent intent = new Intent(activity,
						MemberInfoActivity.class);
				intent.putExtra("member", member.member);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause in onPause pair with page start and resume in onResume, so analytics
		// counts only the time this screen is visible.
		MobclickAgent.onPageEnd("任务详情界面");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("任务详情界面");
		MobclickAgent.onResume(this);
	}
}
