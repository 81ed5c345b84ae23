/*
 * Gson model for a reply that lists TaskFeedback entries under items. The list stays null when
 * that key is missing.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.TaskFeedback;

import java.util.List;

public class TaskFeedbackResponse extends Response {
	public List<TaskFeedback>	items;

	public static TaskFeedbackResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, TaskFeedbackResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
