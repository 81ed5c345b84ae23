/*
 * Gson model for a reply whose TravelLine list sits under the data key rather than items. parse
 * delegates to fromJson.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.TravelLine;

import java.util.List;

public class TravelLineResponse extends Response {
	public List<TravelLine>	data;

	public static TravelLineResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, TravelLineResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
