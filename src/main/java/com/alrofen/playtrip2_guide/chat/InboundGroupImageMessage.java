/*
 * Holds a received group image message with its URL and sub-type. The instance initializer sets
 * message type 6 on each instance.
 */
package com.alrofen.playtrip2_guide.chat;

/**
 * 接收网络图片消息
 * 
 */
public class InboundGroupImageMessage extends InboundUserMessage {
	private String	content;		// 图片 URL

	private int		groupType;		// 消息子类型
	{
		messageType = 6;
	}

	public String getContent() {
		return content;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

}
