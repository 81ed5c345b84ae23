/*
 * Gson model for a reply whose data key holds one User. data stays null when absent.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.User;

public class UserResponse extends Response {
	public User	data;

	public static UserResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, UserResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
