package com.alrofen.playtrip2_guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A tab of the trip's workspace (MainActivity): one list, refreshed on the tab's broadcasts while its view exists.
 */
abstract class TripTabFragment extends Fragment implements AdapterView.OnItemClickListener {
	ListView list;
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	abstract void refresh();

	/** The tab's list, its clicks handed to onItemClick, refreshed on the given broadcast actions. */
	ListView createList(String... refreshActions) {
		list = new ListView(getActivity());
		list.setOnItemClickListener(this);
		IntentFilter filter = new IntentFilter();
		for (String action : refreshActions) {
			filter.addAction(action);
		}
		getActivity().registerReceiver(refreshReceiver, filter);
		return list;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(refreshReceiver);
	}
}
