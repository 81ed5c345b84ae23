/*
 * Holds a received group voice message with its file path, duration and sub-type. The instance
 * initializer sets the inherited message type to 7 on every construction.
 */
package com.alrofen.playtrip2_guide.chat;

/**
 * 接收本地语音消息
 * 
 */
public class InboundGroupAudioMessage extends InboundUserMessage {
	private String		content;							// 文件路径
	private int			length;								// 长度时间

	private int			groupType;							// 消息子类型
	{
		// Runs before any constructor body, so every instance reports type 7 without a setter
		// call.
		messageType = 7;
	}

	public String getContent() {
		return content;
	}

	public int getGroupType() {
		return groupType;
	}

	public int getLength() {
		return length;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
