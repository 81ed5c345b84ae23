/*
 * Gson model whose item holds a long from the reply. It keeps its default of 0 when the JSON has
 * no item key.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;

public class AddMemberResponse extends Response {
	public long	item;

	public static AddMemberResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, AddMemberResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
