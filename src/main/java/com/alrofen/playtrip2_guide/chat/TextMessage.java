/*
 * Outbound text message to one user: messageType 2, with a userId.
 */
package com.alrofen.playtrip2_guide.chat;

public class TextMessage extends OutboundMessage {
	private long userId;

	{
		messageType = 2;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
