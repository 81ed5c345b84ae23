/*
 * Forum post with public fields for its content, pictures, pin flag, view and reply counters,
 * last-reply details and an embedded Publisher.
 */
package com.alrofen.playtrip2_guide.bean;

public class Post {
	public long id;
	public String title;
	public String content;
	public String pics;
	public boolean isTop;
	public long publisherId;
	public long publishTime;
	public int viewCount;
	public int replyCount;
	public long lastReplyerId;
	public String lastReplyName;
	public long lastReplyTime;
	public Publisher publisher;
	@Override
	public String toString() {
		// The concatenation calls Publisher.toString, so the author's fields appear inline, and a
		// null publisher prints as null.
		return "Post [id=" + id + ", title=" + title + ", content=" + content
				+ ", pics=" + pics + ", isTop=" + isTop + ", publisherId="
				+ publisherId + ", publishTime=" + publishTime + ", viewCount="
				+ viewCount + ", replyCount=" + replyCount + ", lastReplyerId="
				+ lastReplyerId + ", lastReplyName=" + lastReplyName
				+ ", lastReplyTime=" + lastReplyTime + ", publisher="
				+ publisher + "]";
	}
	
}
