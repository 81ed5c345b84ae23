/*
 * Outbound image message to one user: messageType 3, with a userId.
 */
package com.alrofen.playtrip2_guide.chat;

public class ImageMessage extends OutboundMessage {
	private long userId;

	{
		messageType = 3;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
