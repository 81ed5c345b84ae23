/*
 * Gson model for a reply whose item is one Trip. item stays null when absent.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.Trip;

public class TripResponse extends Response {
	public Trip	item;

	public static TripResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, TripResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
