/*
 * Shows three fixed action rows followed by one row per member taken from App, and refresh
 * rebuilds the list from App when the base class calls it. Row positions map straight to actions,
 * so the order of the fixed rows must match onItemClick.
 */
package com.alrofen.playtrip2_guide;

import android.content.Intent;

import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.alrofen.playtrip2_guide.bean.Member;

import java.util.List;

/**
 * The member tab of the current trip: the grouped list, calling or texting a tourist picked from the contacts
 * (MainActivity takes the pick, requests 2 and 3), then every tourist (opens the tourist's card). Reloads on
 * MemberFragment_REFRESH.
 */
public class MemberFragment extends TripTabFragment {
	private static MemberFragment instance;
	/**
	 * Kept from the last refresh, because onItemClick indexes it and it must match the rows on
	 * screen.
	 */
	private List<Member> members;

	public static MemberFragment getInstance() {
		if (instance == null) {
			instance = new MemberFragment();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createList("MemberFragment_REFRESH");
		refresh();
		return list;
	}

	@Override
	void refresh() {
		members = ((App) getActivity().getApplication()).getMembers();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		adapter.add("分组查看");
		adapter.add("打电话");
		adapter.add("发短信");
		for (Member m : members) {
			adapter.add(m.name);
		}
		list.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 opens the grouped member list.
		if (position == 0) {
			startActivity(new Intent(getActivity(), MemberListActivity.class));
		} else if (position < 3) {
			// Rows 1 and 2 start the contact picker with request codes 2 and 3 (position + 1). It
			// is started from the activity so that the activity's onActivityResult gets the pick.
			getActivity().startActivityForResult(new Intent(getActivity(), ContactsActivity.class).putExtra("title", "选择游客"), position + 1);
		} else {
			// Member rows start at position 3, so position 3 opens members.get(0).
			startActivity(new Intent(getActivity(), MemberInfoActivity.class).putExtra("member", members.get(position - 3)));
		}
	}
}
