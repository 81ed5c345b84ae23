/*
 * Shows the tour's members as group header rows, each followed by that group's member rows, and
 * lets the user pick contacts. Launch extras choose the mode. In single-select, tapping a member
 * finishes with it as the "contact" result. In multi-select, taps toggle each row's checked flag
 * and the done button returns the checked members as "members". updateDoneButton rebuilds
 * selectedMembers from the rows after every change, so the list always mirrors the checked flags.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.GroupedMember;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.utils.GroupUtil;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends Activity implements AdapterView.OnItemClickListener {

	App app;
	MemberAdapter2 adapter;
	/**
	 * Set from "mult_select". It decides whether a tap on a member row toggles the row or returns
	 * that member at once.
	 */
	boolean multiSelect;
	private View allButton;
	private TextView titleView;
	private TextView membersInfo;
	private ListView listView;
	private View doneView;
	private Button doneButton;
	/**
	 * Seeded from the "members" extra. After that, updateDoneButton clears and refills it from the
	 * checked rows.
	 */
	private ArrayList<Member> selectedMembers;
	/**
	 * Set from "need_mobile", which defaults to true. When set, a member with an empty mobile
	 * number can't be chosen by a tap.
	 */
	private boolean needMobile;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (App) getApplication();
		setContentView(R.layout.activity_contacts);
		allButton = findViewById(R.id.all_button);
		titleView = (TextView) findViewById(R.id.title);
		membersInfo = (TextView) findViewById(R.id.members_info);
		listView = (ListView) findViewById(R.id.group_list_view);
		listView.setOnItemClickListener(this);

		doneView = findViewById(R.id.done_view);
		doneButton = (Button) findViewById(R.id.done_button);

		List<Member> members = app.getMembers();

		List<GroupedMember> grouped = GroupUtil.group(members, app.getMemberGroups());
		List<ContactItem> items = buildItems(grouped);
		
		showMemberCount(members);

		adapter = new MemberAdapter2(this, this);
		adapter.addAll(items);

		listView.setAdapter(adapter);

		Intent intent = getIntent();
		needMobile = intent.getBooleanExtra("need_mobile", true);
		multiSelect = intent.getBooleanExtra("mult_select", false);
		String title = intent.getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		if (multiSelect) {
			allButton.setVisibility(View.VISIBLE);
		} else {
			allButton.setVisibility(View.INVISIBLE);
		}
		if (multiSelect) {
			// A preselection is read only in multi-select.
			selectedMembers = (ArrayList<Member>) intent
					.getSerializableExtra("members");
		}
		// A null or empty extra is replaced by a fresh list, so the clear and add calls later
		// always have a list to work on.
		if (selectedMembers == null || selectedMembers.size() == 0) {
			selectedMembers = new ArrayList<Member>();
		}
		// Must run after the adapter is filled, because it walks the adapter rows to check the
		// preselected members.
		refreshSelection();
	}

	// Flattens the groups into header rows followed by their member rows
	private List<ContactItem> buildItems(List<GroupedMember> gms) {
		List<ContactItem> items = new ArrayList<ContactItem>();
		for (GroupedMember gm : gms) {
			items.add(new ContactItem(this, gm.groupName, null));
			for (Member member : gm.members) {
				items.add(new ContactItem(this, null, member));
			}
		}
		return items;
	}

	// Checks the rows of members that were passed in as already selected
	private void refreshSelection() {
		// Keyed by member id, so checking each row is one lookup instead of a scan of the
		// selection.
		android.support.v4.util.LongSparseArray<Member> memberMap = new android.support.v4.util.LongSparseArray<Member>();
		for (Member member : selectedMembers) {
			memberMap.put(member.id, member);
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			ContactItem item = adapter.getItem(i);
			if (item.member == null) {
				continue;
			}
			if (memberMap.get(item.member.id) != null) {
				item.checked = true;
			}
		}
		// Rebuilds selectedMembers from the checked rows, so a preselected id with no matching row
		// drops out. In single-select the list is simply emptied.
		updateDoneButton();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Refills selectedMembers from member rows whose checked flag is set; header rows carry a
	 * group name and are skipped. The done bar shows only in multi-select with at least one pick,
	 * so three checked rows put 3 into the button text.
	 */
	private void updateDoneButton() {
		selectedMembers.clear();
		if (multiSelect) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				ContactItem item = adapter.getItem(i);
				if (item.groupName == null && item.checked) {
					selectedMembers.add(item.member);
				}
			}
			int size = selectedMembers.size();
			if (size > 0) {
				doneView.setVisibility(View.VISIBLE);
				doneButton.setText("(" + size + "人) 下一步");
			} else {
				doneView.setVisibility(View.GONE);
			}
		} else {
			doneView.setVisibility(View.GONE);
		}
	}
	
	private void showMemberCount(List<Member> members) {
		if (members != null) {
			int activated = 0;
			for (Member member : members) {
				if (member.activated) {
					activated += 1;
				}
			}
			// With 20 members of whom 5 have activated set, the text reports 20 and 5.
			membersInfo.setText("本团共" + members.size() + "人，已有" + activated + "人使用该应用");
		} else {
			membersInfo.setText("暂无成员信息");
		}
	}

	/**
	 * Checks every member row that has a mobile number and unchecks the rest, whatever needMobile
	 * is set to. It then rebuilds the selection and redraws the list.
	 */
	public void clickAll(View view) {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			ContactItem item = adapter.getItem(i);
			if (item.member == null) {
				continue;
			}
			if (!TextUtils.isEmpty(item.member.mobileNumber)) {
				item.checked = true;
			} else {
				item.checked = false;
			}
		}
		updateDoneButton();
		adapter.notifyDataSetChanged();
	}

	public void clickBack(View view) {
		finish();
	}

	public void clickDone(View view) {
		Intent intent = new Intent();
		// updateDoneButton already keeps this list in step with the checked rows, so it is
		// returned as it is.
		intent.putExtra("members", selectedMembers);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("Alrofen", "Clicked");
		final ContactItem item = adapter.getItem(position);
		// Header rows have no member, so taps on them are ignored.
		if (item.groupName != null) {
			return;
		}
		Member member = item.member;
		if (multiSelect) {
			// When needMobile is set, a member without a mobile number gets only a toast, and its
			// checked flag stays as it was.
			if (needMobile && TextUtils.isEmpty(member.mobileNumber)) {
				CommonUtils.showToast(this, "暂无该游客的电话号码", 0, true);
			} else {
				item.checked = !item.checked;
				adapter.notifyDataSetChanged();
				updateDoneButton();
			}
		} else {
			// Single-select applies the same mobile-number check, then finishes at once with the
			// tapped member.
			if (needMobile && TextUtils.isEmpty(member.mobileNumber)) {
				CommonUtils.showToast(this, "暂无该游客的电话号码", 0, true);
			} else {
				Intent intent = new Intent();
				intent.putExtra("contact", member);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics page-end and pause calls pair with the start and resume calls in onResume.
		MobclickAgent.onPageEnd("联系人界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("联系人界面");
		MobclickAgent.onResume(this);
	}
}
