/*
 * Gson model for a reply whose data is one page of T items plus a record count.
 */
package com.alrofen.playtrip2_guide.parser;

import com.alrofen.playtrip2_guide.network.parser.Response;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * A reply whose data is one page of a list: {list, recordSize}.
 */
public class PageDataResponse<T> extends Response {

	public Page<T> data;

	/**
	 * Hands Gson the type that SingleDataResponse.type builds from PageDataResponse and clazz, and
	 * returns the raw PageDataResponse.
	 */
	public static PageDataResponse parse(String json, Class clazz) {
		return new GsonBuilder().create().fromJson(json, SingleDataResponse.type(PageDataResponse.class, clazz));
	}

	public static class Page<T> {
		private List<T> list;
		private int recordSize;

		public List<T> getList() {
			return list;
		}

		public int getRecordSize() {
			return recordSize;
		}
	}
}
