/*
 * Outbound image message to a chat room: messageType 6, with a chatroomId.
 */
package com.alrofen.playtrip2_guide.chat;

public class GroupImageMessage extends OutboundMessage {
	private long chatroomId;

	{
		messageType = 6;
	}

	public void setChatroomId(long chatroomId) {
		this.chatroomId = chatroomId;
	}
}
