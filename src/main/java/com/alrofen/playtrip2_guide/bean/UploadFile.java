/*
 * Pairs a file name with its URL.
 */
package com.alrofen.playtrip2_guide.bean;

public class UploadFile {
	public String name;
	public String url;
	
}
