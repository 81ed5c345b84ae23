/*
 * Holds one operation log entry: an id, its content text, the creator's real name and a creation
 * time, all as strings.
 */
package com.telbetra.hct_guide.bean;

public class OperationLog {
	private String id;
	private String content;
	private String createRealName;
	private String createTime;

	public String getContent() {
		return content;
	}

	public String getCreateRealName() {
		return createRealName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateRealName(String createRealName) {
		this.createRealName = createRealName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The printed label is ArrangeLog, not OperationLog, so anything that matches on this text
	 * must look for that prefix.
	 */
	@Override
	public String toString() {
		return "ArrangeLog [id=" + id + ", content=" + content
				+ ", createRealName=" + createRealName + ", createTime="
				+ createTime + "]";
	}

}
