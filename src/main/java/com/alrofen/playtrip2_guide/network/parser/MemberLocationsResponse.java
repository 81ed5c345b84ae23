/*
 * Gson model for a reply that carries MemberLocation entries in items. items stays null when the
 * key is absent.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.MemberLocation;

import java.util.List;

public class MemberLocationsResponse extends Response {
	public List<MemberLocation>	items;

	public static MemberLocationsResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, MemberLocationsResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}

}
