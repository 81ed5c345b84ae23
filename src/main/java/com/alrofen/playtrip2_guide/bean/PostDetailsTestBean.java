/*
 * Public fields describing two users in a post thread, with the first user also carrying year,
 * city, time and an image array.
 */
package com.alrofen.playtrip2_guide.bean;

public class PostDetailsTestBean {
	public String userOneName;
	public String userOneSay;
	public String userOneHeadImg;
	public String userOneYear;
	public String userOneFloor;
	public String userOneCtiy;
	public String userOneSayTime;
	public String[] userOneSendImgs;
	public String userTwoName;
	public String userTwoHeadImg;
	public String userTwoSay;
	public String userTwoFloor;
}
