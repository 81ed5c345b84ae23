/*
 * Gson model for a reply that lists Task entries under items. items stays null when the key is
 * absent.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.Task;

import java.util.List;

public class TasksResponse extends Response {
	public List<Task>	items;

	public static TasksResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, TasksResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
