/*
 * Gson model for a reply that carries GroupChatLog entries in items. The list stays null when the
 * JSON lacks that key.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.GroupChatLog;

import java.util.List;

public class GroupChatLogsResponse extends Response {
	public List<GroupChatLog>	items;

	public static GroupChatLogsResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, GroupChatLogsResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}

}
