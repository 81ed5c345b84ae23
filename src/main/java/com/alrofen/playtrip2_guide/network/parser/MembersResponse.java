/*
 * Gson model for a reply with two separate lists, member groups and members. Either list is null
 * when its key is absent from the JSON.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.MemberGroup;

import java.util.List;

public class MembersResponse extends Response {
	public List<MemberGroup>	groups;
	public List<Member>	members;

	public static MembersResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, MembersResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}

}
