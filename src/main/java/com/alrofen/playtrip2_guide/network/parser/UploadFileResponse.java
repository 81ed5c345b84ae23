/*
 * Gson model whose data field holds a single string returned next to success and message.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;

public class UploadFileResponse extends Response {
	public String	data;

	public static UploadFileResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, UploadFileResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
