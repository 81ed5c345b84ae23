/*
 * Holds a received image message's URL. The instance initializer sets the inherited message type
 * to 3.
 */
package com.alrofen.playtrip2_guide.chat;

/**
 * 接收网络图片消息
 * 
 */
public class InboundImageMessage extends InboundUserMessage {
	private String	content;							// 图片 URL

	{
		messageType = 3;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
