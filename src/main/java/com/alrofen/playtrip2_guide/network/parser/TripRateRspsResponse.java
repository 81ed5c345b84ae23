/*
 * Gson model for a reply that lists TripRateRsp entries under items. The list stays null when the
 * key is missing.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.TripRateRsp;

import java.util.List;

public class TripRateRspsResponse extends Response {
	public List<TripRateRsp>	items;

	public static TripRateRspsResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, TripRateRspsResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
