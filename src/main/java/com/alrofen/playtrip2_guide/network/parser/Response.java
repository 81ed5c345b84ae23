/*
 * Base Gson model holding success and message. Subclasses hide its static parse with their own.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;

public class Response {
	public int		success;
	public String	message;

	public static Response parse(String data) {
		return new GsonBuilder().create().fromJson(data, Response.class);
	}
}
