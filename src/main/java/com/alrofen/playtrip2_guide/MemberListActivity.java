/*
 * Lists the trip's members grouped under headers, first from the App's stored members and groups,
 * then from a server fetch. onCreate fills the adapter from local data and starts loadMembers, and
 * both the swipe gesture and an update_member_list broadcast call loadMembers again. A successful
 * fetch stores the new trip info in App, updates the count line and replaces every adapter item.
 * Tapping a member row opens MemberInfoActivity and tapping a group header opens
 * GroupInfoActivity.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.GroupedMember;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.TripInfo;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.GroupUtil;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberListActivity extends Activity implements AdapterView.OnItemClickListener {

	private TextView infoView;
	Activity activity;
	App app;
	SwipeRefreshLayout refreshLayout;
	private ImageButton addButton;

	/**
	 * Counts members whose activated flag is set; for example 5 members with 2 activated puts 5
	 * and 2 into the summary. A null list shows a placeholder text instead.
	 */
	private void showMemberCount(List<Member> memberList) {
		if(memberList != null) {
			int logonMemberCount = 0;
			for(Member mm: memberList) {
				if(mm.activated) logonMemberCount++;
			}
			infoView.setText("本团共" + memberList.size() + "人，已有" + logonMemberCount + "人使用该应用");
		} else {
			infoView.setText("暂无成员信息");
		}
	}

	MemberAdapter adapter;
	private ListView memberListView;

	/**
	 * Flattens groups into one row list: a header item carrying the group name and id, followed by
	 * one item per member with a null name and group id -1. Two groups of 3 and 1 members give 6
	 * items. onItemClick relies on member items having a null name and a non-null member.
	 */
	private List<ListItem> buildItems(List<GroupedMember> groupedMemberList) {
		List<ListItem> items = new ArrayList<ListItem>();
		for(GroupedMember groupedMember: groupedMemberList) {
			items.add(new ListItem(this, groupedMember.groupName, null, groupedMember.groupId));
			for(Member member: groupedMember.members) {
				items.add(new ListItem(this, null, member, -1));
			}
		}
		return items;
	}
	
	/**
	 * With requestNetwork set and a connection, requestTripInfo(true) runs; without a connection
	 * it runs requestTripInfo(false) and toasts. Every caller in this class passes true.
	 */
	private void loadMembers(boolean requestNetwork) {
		if(requestNetwork) {
			boolean connected = NetworkUtils.isNetworkAvailable(activity);
			if(connected){
				requestTripInfo(true);
			}else {
				requestTripInfo(false);
				CommonUtils.showToast(activity, "暂无网络连接", 0, true);
			}
		} else {
			requestTripInfo(false);
		}
	}
	
	/**
	 * Non-null while a fetch is in flight; further calls return without doing anything until
	 * onFinish clears it, so a swipe during a running fetch starts no new request.
	 */
	HttpRequest request;
	public void requestTripInfo(final boolean fromCache) {
		if(request == null) {
			request = HttpRequest.create(ApiUrls.TRIP_INFO)
					.addHeader("accessToken", app.token)
					.addParam("tripId", app.getTrip().tripPlanId + "");
			request.execute(new RequestCallback() {

				@Override
				public void onStart(HttpRequest request) {
					// The spinner also shows for the initial and broadcast-triggered loads, not
					// only for swipes.
					refreshLayout.setRefreshing(true);	
				}

				@Override
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("result===================" +result);
					SingleDataResponse<TripInfo> rs = SingleDataResponse.parse(result, TripInfo.class);
					System.out.println("rs===============" +rs);
					if(ResponseUtils.checkResponse(activity, rs, true)) {
						showMemberCount(rs.data.touristList);
						// isFinished is read before setTripInfo and re-applied afterward, so the
						// status held before the refresh is what remains.
						int isFinished = app.getTrip().isFinished;
						app.setTripInfo(rs.data);
						app.setTripStatus(isFinished);
						List<GroupedMember> groupedMemberList = GroupUtil.group(rs.data.touristList, rs.data.groupList);
						List<ListItem> items = buildItems(groupedMemberList);
						
						// The adapter is cleared and refilled so the list shows only the fetched
						// data.
						adapter.clear();
						adapter.addAll(items);
						adapter.notifyDataSetChanged();
					}
					
				}

				@Override
				public void onFinish(HttpRequest request) {
					// Stops the spinner and clears the guard so the next loadMembers can start a
					// request.
					refreshLayout.setRefreshing(false);
					MemberListActivity.this.request = null;
				}

				@Override
				public void onFailure(HttpRequest request, String error) {
					ResponseUtils.showError(activity, error);
				}
				
			}, fromCache ? 0 : 3);
		}
	}
	
	private BroadcastReceiver updateReceiver;
	
	public void clickAddMember(View view) {
		startActivity(new Intent(this, MemberAddActivity.class));
	}

	public void clickBack(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		activity = this;
		setContentView(R.layout.activity_member_list);
		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				loadMembers(true);
			}
			
		});
		
		refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
		
		infoView = (TextView) findViewById(R.id.members_info);
		memberListView = (ListView) findViewById(R.id.group_list_view);
		memberListView.setOnItemClickListener(this);
		
		addButton = (ImageButton) findViewById(R.id.addMember);
		// Adding members is hidden when billStatus is 1 or 2.
		if(app.getTrip().billStatus == 1||app.getTrip().billStatus == 2)
			addButton.setVisibility(View.GONE);

		// Local data is shown at once so the list is filled while the fetch runs.
		List<Member> memberList = app.getMembers();
		List<GroupedMember> groupedMemberList = GroupUtil.group(memberList, app.getMemberGroups());
		List<ListItem> items = buildItems(groupedMemberList);
		showMemberCount(memberList);
		adapter = new MemberAdapter(this, this);
		adapter.addAll(items);
		memberListView.setAdapter(adapter);
		
		loadMembers(true);

		// The receiver is registered here and unregistered in onDestroy, so it lives as long as
		// the activity.
		updateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				loadMembers(true);
			}
			
		};
		registerReceiver(updateReceiver, new IntentFilter("update_member_list"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		int itemViewType = adapter.getItemViewType(position);
		ListItem item = adapter.getItem(position);
		// view type 1 is a member row, 0 is a group header
		if(itemViewType == 1) {
			Log.d("Alrofen", "Clicked");
			// The App's copy for that id is sent rather than the list item's member.
			if(item.groupName == null && item.member != null) {
				Intent intent = new Intent(activity, MemberInfoActivity.class);
				intent.putExtra("member", app.getMember(item.member.id));
				startActivity(intent);
			}
		} else if(itemViewType == 0) {
			// Group headers pass only their groupId.
			Intent intent = new Intent(activity, GroupInfoActivity.class);
			intent.putExtra("groupId", item.groupId);
			startActivity(intent);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Page end and session pause pair with the start and resume calls in onResume.
		MobclickAgent.onPageEnd("联系人界面");
		MobclickAgent.onPause(this);
	}

    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("联系人界面");
    	MobclickAgent.onResume(this);
    }

}
