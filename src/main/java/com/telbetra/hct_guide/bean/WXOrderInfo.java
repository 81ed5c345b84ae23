/*
 * Holds the six values a WeChat pay request needs, all as strings, exactly as the server sent
 * them.
 */
package com.telbetra.hct_guide.bean;

/**
 * The server's WeChat pay order: the fields of a PayReq.
 */
public class WXOrderInfo {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	/**
	 * The timestamp is kept as a string, not a number.
	 */
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
