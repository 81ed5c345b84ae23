/*
 * Gson model for a reply with errNum, errMsg, querySign and a retData list of word entries. It
 * does not extend Response, so it has no success or message fields.
 */
package com.alrofen.playtrip2_guide.network.parser;

import com.google.gson.GsonBuilder;

import java.util.List;

public class IDCardResponse {

	public int				errNum;

	public String			errMsg;

	public String			querySign;

	public List<RectData>	retData;

	public class RectData {
		public String	word;
		@Override
		public String toString() {
			return "RectData [word=" + word + "]";
		}
	}

	public static IDCardResponse parse(String data) {
		return new GsonBuilder().create().fromJson(data, IDCardResponse.class);
	}

	/**
	 * retData is printed through the list's toString, which calls RectData.toString for each
	 * entry.
	 */
	@Override
	public String toString() {
		return "IDCardResponse [errNum=" + errNum + ", errMsg=" + errMsg + ", querySign=" + querySign + ", retData=" + retData + "]";
	}
	
}
