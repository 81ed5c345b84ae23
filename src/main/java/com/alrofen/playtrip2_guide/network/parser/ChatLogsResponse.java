/*
 * Gson model for a reply that carries ChatLog entries in items. items stays null when that key is
 * absent.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.ChatLog;

import java.util.List;

public class ChatLogsResponse extends Response {
	public List<ChatLog>	items;

	public static ChatLogsResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, ChatLogsResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}

}
