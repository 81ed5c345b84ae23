package com.alrofen.playtrip2_guide.chat;

import java.io.Serializable;

/**
 * A chat message received from another user; messageType 2..7 tells the kind (see the subclasses).
 */
public abstract class InboundUserMessage implements Serializable {
	protected int messageType;
	private int seqNum;
	private long userId;
	private String userName;
	private String avatar;
	private long gmtTime;
	private long tripId;

	public int getMessageType() {
		return messageType;
	}

	public int getSeqNum() {
		return seqNum;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getGmtTime() {
		return gmtTime;
	}

	public long getTripId() {
		return tripId;
	}
}
