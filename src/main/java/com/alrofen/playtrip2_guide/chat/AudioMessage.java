/*
 * Outbound voice message to one user: messageType 4, with a userId and a length.
 */
package com.alrofen.playtrip2_guide.chat;

public class AudioMessage extends OutboundMessage {
	private long userId;
	private int length;

	{
		messageType = 4;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
