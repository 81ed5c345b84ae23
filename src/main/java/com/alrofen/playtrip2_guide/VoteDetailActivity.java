/*
 * Shows one vote task: the header lists up to four options with their counts and progress bars,
 * and the list below shows members grouped by the option they chose. onCreate rejects a missing
 * task, a non-Vote type or null options, fills the header from the counts carried in the task,
 * then calls loadVotes. loadVotes fetches the feedback for the task, and displayFeedback matches
 * each entry to a known member, groups them by option, replaces the header counts and refills the
 * adapter. Pull-to-refresh reruns loadVotes, and the request field keeps at most one fetch in
 * flight.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.Task;
import com.alrofen.playtrip2_guide.bean.TaskFeedback;
import com.alrofen.playtrip2_guide.bean.TaskGroupedMember;
import com.alrofen.playtrip2_guide.bean.TaskMember;
import com.alrofen.playtrip2_guide.bean.VoteOption;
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

/**
 * 查看投票对话的详细数据
 *
 */
public class VoteDetailActivity extends Activity implements AdapterView.OnItemClickListener {
	
	private App app;
	private Task task;
	Activity activity;
	SwipeRefreshLayout swipeRefresh;
	private ListView listView;
	private GroupedMemberAdapter adapter;
	
	private View op3Container;
	private View op4Container;
	
	private TextView op1Text;
	private TextView op2Text;
	private TextView op3Text;
	private TextView op4Text;
	private ProgressBar op1Progress;
	private ProgressBar op2Progress;
	private ProgressBar op3Progress;
	private ProgressBar op4Progress;
	private TextView op1Count;
	private TextView op2Count;
	private TextView op3Count;
	private TextView op4Count;
	
	private TextView taskTime;
	private TextView taskText;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=(App)getApplication();
		activity=this;
		task=getIntent().getParcelableExtra("task");
		if (task == null) {
			CommonUtils.showToast(this, "错误：无效的投票信息", Toast.LENGTH_LONG, true);
			finish();
			return;
		}
		// 验证任务类型
		if (!"Vote".equals(task.taskType)) {
			CommonUtils.showToast(this, "错误：投票类型异常", Toast.LENGTH_LONG, true);
			finish();
			return;
		}
		if (task.options == null) {
			CommonUtils.showToast(this, "错误：投票选项异常", Toast.LENGTH_LONG, true);
			finish();
			return;
		}
		setContentView(R.layout.activity_vote_detail);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadVotes();
			}
		});	
		swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		listView=(ListView)findViewById(R.id.list_view);
		View itemView=LayoutInflater.from(this).inflate(R.layout.vote_task_detail_header, null, false);
		op3Container=itemView.findViewById(R.id.op3_view);
		op4Container=itemView.findViewById(R.id.op4_view);
		op1Text=(TextView)itemView.findViewById(R.id.op1);
		op2Text=(TextView)itemView.findViewById(R.id.op2);
		op3Text=(TextView)itemView.findViewById(R.id.op3);
		op4Text=(TextView)itemView.findViewById(R.id.op4);
		
		op1Progress = (ProgressBar) itemView.findViewById(R.id.op1_progress);
		op2Progress = (ProgressBar) itemView.findViewById(R.id.op2_progress);
		op3Progress = (ProgressBar) itemView.findViewById(R.id.op3_progress);
		op4Progress = (ProgressBar) itemView.findViewById(R.id.op4_progress);

		// Bars are scaled to the trip's member count, so 3 votes among 10 members fill 3 of 10
		// units.
		int maxPrgs = app.getMemberCount();
		op1Progress.setMax(maxPrgs);
		op2Progress.setMax(maxPrgs);
		op3Progress.setMax(maxPrgs);
		op4Progress.setMax(maxPrgs);

		op1Count = (TextView) itemView.findViewById(R.id.op1_count);
		op2Count = (TextView) itemView.findViewById(R.id.op2_count);
		op3Count = (TextView) itemView.findViewById(R.id.op3_count);
		op4Count = (TextView) itemView.findViewById(R.id.op4_count);
		
		taskTime=(TextView)itemView.findViewById(R.id.task_time);
		taskText=(TextView)itemView.findViewById(R.id.task_text);
		
		taskTime.setText(DateUtils.formatDateTime(task.createTime));
		taskText.setText(task.desc);
		
		final VoteOption[] options = task.options;
		int count;
		// Options A and B are read without a length check, so a task needs at least two options;
		// rows three and four appear only when the array is long enough.
		VoteOption o=options[0];//选项A
		op1Text.setText(o.option);
		// These counts come from the task itself and are shown until displayFeedback overwrites
		// them with counts from the server feedback.
		count = o.count;
		op1Count.setText(count + "人");
		o=options[1];
		op2Text.setText(o.option);
		count = o.count;
		op2Count.setText(count + "人");
		if (options.length > 2) {
			o = options[2];
			op3Text.setText(o.option);
			count = o.count;
			op3Count.setText(count + "人");
			op3Container.setVisibility(View.VISIBLE);
		}else{
			op3Container.setVisibility(View.GONE);
		}
		if (options.length > 3) {
			o = options[3];
			op4Text.setText(o.option);
			count = o.count;
			op4Count.setText(count + "人");
			op4Container.setVisibility(View.VISIBLE);
		}else{
			op4Container.setVisibility(View.GONE);
		}
		
		// The header becomes list position 0, which shifts item positions by one; onItemClick
		// therefore reads the row's tag rather than indexing by position.
		listView.addHeaderView(itemView);
		adapter=new GroupedMemberAdapter(this, activity);
		listView.setAdapter(adapter);
		
		loadVotes();
	}
	
	public void clickBack(View v){
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// A null tag or a feedback entry with no matching member gives nothing to open, so the tap
		// is ignored.
		TaskMember obj = (TaskMember) view
				.getTag(R.id.member_adapter_obj);
		if (obj == null || obj.member == null) {
			return;
		}
		Intent it = new Intent(activity, MemberInfoActivity.class);
		it.putExtra("member", obj.member);
		startActivity(it);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("投票详情界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("投票详情界面");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Non-null only while a fetch is running; onFinish clears it, so refreshes arriving meanwhile
	 * are dropped.
	 */
	HttpRequest request;
	
	final void loadVotes(){
		if(request==null){
			String url=ApiUrls.TASK_FEEDBACK_URL;
			// The taskId replaces the #taskId# placeholder in the URL, and tripPlanId is sent as a
			// string parameter along with the access token header.
			request=HttpRequest.create(url.replace("#taskId#", String.valueOf(task.taskId)))
					.addHeader("accessToken", app.token).addParam("tripPlanId", app.getTrip().tripPlanId + "");
			request.execute(new RequestCallback2() {
				
				@Override
				public void onSuccess(HttpRequest request, String text) {
					ListDataResponse rsp = ListDataResponse.parse(text,
							TaskFeedback.class);
					// Only a response that passes checkResponse reaches displayFeedback; otherwise
					// the current header and list stay unchanged.
					if (ResponseUtils.checkResponse(activity, rsp, true)) {
						List<TaskFeedback> list = rsp.data;
						displayFeedback(list);
					}
				}

				@Override
				public void onCancel(HttpRequest request) {
					// Cancelling the progress dialog cancels the request, and a cancelled load
					// closes the screen.
					finish();
				}

				@Override
				public void onStart(HttpRequest request) {
					loadingDialog = ToastUtils.showProgressDialog(activity, "提示",
							"正在获取数据，请稍后...",
							new DialogInterface.OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
									request.cancel();
								}
							});
					swipeRefresh.setRefreshing(true);

				}
				
				@Override
				public void onFailure(HttpRequest request, String receiveString) {
					ResponseUtils.showError(activity, receiveString);
					// A failed load closes the screen after showError.
					finish();
				}

				@Override
				public void onFinish(HttpRequest request) {
					// Dismisses the dialog, stops the spinner and clears request so the next
					// loadVotes can start a new fetch.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					swipeRefresh.setRefreshing(false);
					VoteDetailActivity.this.request=null;
				}
			});
		}
	}
	
	/**
	 * Progress dialog from onStart; onFinish dismisses it only if it is still showing.
	 */
	AlertDialog loadingDialog;
	
	final void displayFeedback(List<TaskFeedback> src){
		// 已有人员列表
		List<Member> members = app.getMembers();
		List<TaskMember> taskMemberList = new ArrayList<TaskMember>();
		for (TaskFeedback tf : src) {
			// Each feedback id is matched to a member by a linear scan; with no match, tm.member
			// stays null and the row cannot open member details.
			TaskMember tm = new TaskMember();
			tm.readed = tf.readed;
			tm.voteGroup = tf.option;
			for (Member mem : members) {
				if (tf.id == mem.id) {
					tm.member = mem;
					break;
				}
			}
			taskMemberList.add(tm);
		}
		// 显示对各个选项的投票数和进度条
		List<TaskGroupedMember> list = GroupUtil.groupByVote(taskMemberList, activity,
				task.options);
		// The code reads group i as option i, so the grouped list must hold at least one group per
		// option, in option order.
		final VoteOption[] options = task.options;
		// Counts are group sizes, e.g. three members in the first group show 3人 and set bar one to
		// 3.
		int count = list.get(0).members.size();
		op1Count.setText(count + "人");
		op1Progress.setProgress(count);

		count = list.get(1).members.size();
		op2Count.setText(count + "人");
		op2Progress.setProgress(count);

		// Rows three and four are updated only when those options exist, matching the visibility
		// set in onCreate.
		if (options.length > 2) {
			count = list.get(2).members.size();
			op3Count.setText(count + "人");
			op3Progress.setProgress(count);
		}
		if (options.length > 3) {
			count = list.get(3).members.size();
			op4Count.setText(count + "人");
			op4Progress.setProgress(count);
		}
		//填充列表数据
		adapter.clear();
		// The adapter was cleared just before, so each refresh replaces the grouped list instead
		// of appending to it.
		adapter.addAll(list);
	}
}
