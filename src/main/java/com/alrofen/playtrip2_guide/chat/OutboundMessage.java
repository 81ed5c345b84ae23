package com.alrofen.playtrip2_guide.chat;

/**
 * A chat message to send: to one user (userId) or to a trip's chat room (chatroomId). ChatKit numbers it.
 */
public abstract class OutboundMessage {
	protected int messageType;
	private int seqNumber;
	private String content;

	public int getSeqNumber() {
		return seqNumber;
	}

	public void setSeqNumber(int seqNumber) {
		this.seqNumber = seqNumber;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
