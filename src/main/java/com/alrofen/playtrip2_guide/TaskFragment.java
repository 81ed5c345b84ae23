package com.alrofen.playtrip2_guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The task tab of the current trip: publish an alarm, ask the tourists for a rating, read the ratings.
 */
public class TaskFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static TaskFragment instance;

	public static TaskFragment getInstance() {
		if (instance == null) {
			instance = new TaskFragment();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new String[] { "发布闹钟", "发起评价", "评价结果" }));
		list.setOnItemClickListener(this);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Class<?>[] screens = { SendAlarmActivity.class, SendRateActivity.class, RateDetail1Activity.class };
		startActivity(new Intent(getActivity(), screens[position]));
	}
}
