/*
 * Shows the current trip's task tab as one list. Three fixed action rows come first, followed by
 * the trip's tasks in Task's own sort order. onCreateView first shows the cached tasks and then
 * reloads them. The tab's TaskFragment_REFRESH broadcast triggers refresh again while the view
 * exists. A click either opens an action screen or opens the tapped task's detail screen.
 */
package com.alrofen.playtrip2_guide;

import android.content.Intent;

import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.alrofen.playtrip2_guide.bean.Task;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The task tab of the current trip: publish an alarm, ask the tourists for a rating, read the ratings; below those
 * rows the trip's tasks, newest first (loaded again on TaskFragment_REFRESH), each opening its detail screen.
 */
public class TaskFragment extends TripTabFragment {
	/**
	 * These three rows always sit at positions 0 to 2, and task rows start at offset
	 * ACTIONS.length.
	 */
	private static final String[] ACTIONS = { "发布闹钟", "发起评价", "评价结果" };
	/**
	 * Holds the one shared instance. clearInstance drops it, so the next getInstance builds a new
	 * fragment with an empty task list.
	 */
	private static TaskFragment instance;
	/**
	 * The task list is kept across refreshes and view recreation. The adapter's rows are rebuilt
	 * from it by showTasks.
	 */
	private final List<Task> tasks = new ArrayList<Task>();
	private ArrayAdapter<String> adapter;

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
		// createList sets the list field used below and registers the receiver for this broadcast
		// action.
		createList("TaskFragment_REFRESH");
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		// Cached tasks appear at once, before the network reply replaces them.
		showTasks();
		list.setAdapter(adapter);
		refresh();
		return list;
	}

	private void showTasks() {
		adapter.clear();
		adapter.addAll(ACTIONS);
		for (Task t : tasks) {
			adapter.add(Task.getTypeName(t.taskType) + "：" + t.desc);
		}
	}

	@Override
	void refresh() {
		App app = (App) getActivity().getApplication();
		// Without a current trip nothing is requested, and the list keeps its action rows and any
		// earlier tasks.
		if (app.getTrip() == null) {
			return;
		}
		HttpRequest.create(ApiUrls.TASK_LIST_URL).addHeader("accessToken", app.token)
				.addParam("tripPlanId", app.getTrip().tripPlanId + "").execute(new RequestCallback() {
					@Override
					public void onSuccess(HttpRequest request, String result) {
						ListDataResponse<Task> r = ListDataResponse.parse(result, Task.class);
						// The reply can arrive after the fragment is detached. isAdded guards
						// getActivity and the adapter.
						if (isAdded() && ResponseUtils.checkResponse(getActivity(), r, true)) {
							tasks.clear();
							tasks.addAll(r.data);
							// Collections.sort uses Task's compareTo, so Task must implement
							// Comparable for this to run.
							Collections.sort(tasks);
							showTasks();
						}
					}

					@Override
					public void onFailure(HttpRequest request, String message) {
						if (isAdded()) {
							ResponseUtils.showError(getActivity(), message);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Task rows are offset by the action rows. For example, position 4 maps to tasks.get(1).
		if (position >= ACTIONS.length) {
			Task task = tasks.get(position - ACTIONS.length);
			// Vote tasks open VoteDetailActivity and every other type opens TaskDetailActivity,
			// with the Task passed as the "task" extra.
			startActivity(new Intent(getActivity(), Task.TaskType_Vote.equals(task.taskType) ? VoteDetailActivity.class
					: TaskDetailActivity.class).putExtra("task", task));
			return;
		}
		// The order must match ACTIONS. Position 1, the rating request, opens SendRateActivity.
		Class<?>[] screens = { SendAlarmActivity.class, SendRateActivity.class, RateDetail1Activity.class };
		startActivity(new Intent(getActivity(), screens[position]));
	}
}
