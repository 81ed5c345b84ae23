/*
 * Gson model for a reply whose TripsData list sits under the data key. The list is null when that
 * key is missing.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.TripsData;

import java.util.List;

public class TripsDataResponse extends Response {
	public List<TripsData>	data;

	public static TripsDataResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, TripsDataResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
