/*
 * Outbound text message to a chat room: messageType 5, with a chatroomId.
 */
package com.alrofen.playtrip2_guide.chat;

public class GroupTextMessage extends OutboundMessage {
	private long chatroomId;

	{
		messageType = 5;
	}

	public void setChatroomId(long chatroomId) {
		this.chatroomId = chatroomId;
	}
}
