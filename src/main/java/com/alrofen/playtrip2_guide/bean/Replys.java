/*
 * One reply in a post thread, embedding its author and, as a ReplyToObj, the reply it answers.
 */
package com.alrofen.playtrip2_guide.bean;

public class Replys {
	
	public long id;
	public int postId;
	public int sequence;
	public int replyTo;
	public long replyerId;
	public long replyTime;
	public String content;
	public String pics;
	public Replyer replyer;
	public ReplyToObj replyToObj;

}
