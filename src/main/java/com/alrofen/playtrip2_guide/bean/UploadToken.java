/*
 * Pairs a token string with a key for an upload.
 */
package com.alrofen.playtrip2_guide.bean;

public class UploadToken {

	public String token;
	public String key;
}
