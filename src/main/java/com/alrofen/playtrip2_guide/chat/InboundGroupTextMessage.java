/*
 * Holds a received group text message with its text and sub-type. The instance initializer tags
 * each instance with message type 5.
 */
package com.alrofen.playtrip2_guide.chat;

/**
 * 接收文本消息
 * 
 * 
 */
public class InboundGroupTextMessage extends InboundUserMessage {
	private String	content;		// 消息文本
	private int		groupType;		// 消息子类型
	{
		messageType = 5;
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
