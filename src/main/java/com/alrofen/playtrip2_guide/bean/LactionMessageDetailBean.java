/*
 * Holds one message tied to a trip plan: its id, creator, content, creation time and feedback
 * flag, with a getter and a setter for each field.
 */
package com.alrofen.playtrip2_guide.bean;

public class LactionMessageDetailBean {
	private long id;
	private String creator;
	private String content;
	private long tripPlanId;
	private long createTime;
	private boolean isFeedBack; // 是否已计划反馈

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getCreator() {
		return creator;
	}

	public long getId() {
		return id;
	}

	public long getTripPlanId() {
		return tripPlanId;
	}

	/**
	 * The accessors are named isFeedBack and setFeedBack. JavaBeans-style tools that map
	 * properties by accessor name therefore see the property as feedBack, not isFeedBack, so field
	 * and property names differ.
	 */
	public boolean isFeedBack() {
		return isFeedBack;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setFeedBack(boolean isFeedBack) {
		this.isFeedBack = isFeedBack;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTripPlanId(long tripPlanId) {
		this.tripPlanId = tripPlanId;
	}

	@Override
	public String toString() {
		return "LactionMessageDetailBean [id=" + id + ", creator=" + creator
				+ ", content=" + content + ", tripPlanId=" + tripPlanId
				+ ", createTime=" + createTime + ", isFeedBack=" + isFeedBack
				+ "]";
	}

}
