/*
 * Outbound voice message to a chat room: messageType 7, with a chatroomId and a length.
 */
package com.alrofen.playtrip2_guide.chat;

public class GroupAudioMessage extends OutboundMessage {
	private long chatroomId;
	private int length;

	{
		messageType = 7;
	}

	public void setChatroomId(long chatroomId) {
		this.chatroomId = chatroomId;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
