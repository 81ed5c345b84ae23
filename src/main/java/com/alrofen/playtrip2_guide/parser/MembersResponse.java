/*
 * Parses a JSON response into lists of members and groups with Gson, and returns the result either
 * as a MembersResponse or as the Response base type.
 */
package com.alrofen.playtrip2_guide.parser;

import com.alrofen.playtrip2_guide.network.parser.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.MemberGroup;

import java.util.List;

public class MembersResponse extends Response{

	public List<Member> members;
	public List<MemberGroup> groups;
	
	public static MembersResponse parseMembers(String responseContent) {
		Gson gson = new GsonBuilder().create();
		MembersResponse resp = gson.fromJson(responseContent, MembersResponse.class);
		return resp;
	}
	
	/**
	 * Runs the same parse but types the result as Response, for callers that only read success and
	 * message.
	 */
	public static Response parse(String responseContent) {
		return MembersResponse.parseMembers(responseContent);
	}
}
