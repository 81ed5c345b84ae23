/*
 * Reply that another reply points to, with its author embedded as a Replyer.
 */
package com.alrofen.playtrip2_guide.bean;

public class ReplyToObj {

	public long id;
	public int postId;
	public int replyTo;
	public String replyToObj;
	public long replyerId;
	public long replyTime;
	public String content;
	public String pics;
	public int sequence;
	public Replyer replyer;
}
