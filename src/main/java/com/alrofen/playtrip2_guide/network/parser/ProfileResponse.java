/*
 * Gson model for a reply whose item is a single Member. parse delegates to fromJson.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.Member;

public class ProfileResponse extends Response {
	public Member	item;

	public static ProfileResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, ProfileResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
