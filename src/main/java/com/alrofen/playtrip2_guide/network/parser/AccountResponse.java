/*
 * Gson model for an account reply that adds a profile and an access token to the inherited success
 * and message fields. parse simply delegates to fromJson.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.Member;

public class AccountResponse extends Response {
	public Member	profile;
	public String	accessToken;

	public static AccountResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, AccountResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
