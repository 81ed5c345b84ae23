/*
 * Holds a received text message's content. The instance initializer sets the inherited message
 * type to 2.
 */
package com.alrofen.playtrip2_guide.chat;

/**
 * 接收文本消息
 * 
 * 
 */
public class InboundTextMessage extends InboundUserMessage {
	private String	content;							// 消息文本

	{
		messageType = 2;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
