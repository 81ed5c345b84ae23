/*
 * Gson model for a reply that lists GuideCommission entries under items. parse delegates to
 * fromJson.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;
import com.alrofen.playtrip2_guide.bean.GuideCommission;

import java.util.ArrayList;
import java.util.List;

public class GuideCommissionResponse extends Response{
	
	/**
	 * Initialised empty, so callers get an empty list rather than null when the reply has no items
	 * key.
	 */
	public List<GuideCommission> items = new ArrayList<GuideCommission>();
	public static GuideCommissionResponse fromJson(String data) {
		return new GsonBuilder().create().fromJson(data, GuideCommissionResponse.class);
	}

	public static Response parse(String data) {
		return fromJson(data);
	}
}
