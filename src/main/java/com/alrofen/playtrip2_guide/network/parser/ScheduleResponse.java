/*
 * Gson model for a reply whose item is one Schedule. item stays null when the JSON lacks it.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.Schedule;

public class ScheduleResponse extends Response {
	public Schedule	item;

	public static ScheduleResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, ScheduleResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
