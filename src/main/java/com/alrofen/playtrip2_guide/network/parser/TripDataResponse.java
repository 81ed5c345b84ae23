/*
 * Turns a JSON response body into a TripDataResponse with a default Gson instance; items holds the
 * parsed trips, and parse returns the same object typed as Response.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.TripData;

import java.util.List;

public class TripDataResponse extends Response {

	public List<TripData> items;

	public static Response parse(String content){
		return parseTripData(content);
	}

	public static TripDataResponse parseTripData(String content){
		GsonBuilder gson = new GsonBuilder(); 
		return gson.create().fromJson(content, TripDataResponse.class);
	}
}
