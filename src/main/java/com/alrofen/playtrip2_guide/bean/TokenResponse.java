/*
 * Parses a JSON body into a Response whose data field holds the Token.
 */
package com.alrofen.playtrip2_guide.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.network.parser.Response;

public class TokenResponse extends Response {

	public Token data;

	/**
	 * A new Gson is built on each call, and Gson returns null when body is null.
	 */
	public static TokenResponse parse(String body) {
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(body, TokenResponse.class);
	}
}
