/*
 * Received voice message, messageType 4, exposing its content and length through getters only.
 */
package com.alrofen.playtrip2_guide.chat;

/**
 * 接收语音消息
 */
public class InboundAudioMessage extends InboundUserMessage {
	private String content;
	private int length;

	{
		messageType = 4;
	}

	public String getContent() {
		return content;
	}

	public int getLength() {
		return length;
	}
}
