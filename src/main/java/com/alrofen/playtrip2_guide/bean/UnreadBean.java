/*
 * Keeps four unread message counts as private ints behind plain getters and setters, and can be
 * serialized as a whole. Each count starts at 0, and the setters store any int as given, including
 * negative values.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

/**消息的bean*/
public class UnreadBean implements Serializable{
	
	/** 账务消息 */
	private int accountMsgCount ;
	/** 行程消息 */
	private int tripMsgCount ;
	/** 系统消息 */
	private int sysMsgCount ;
	/** 位置收集消息 */
	private int locationMsgCount ;
	
	/**
	 * This id is fixed at 1 so that serialized copies stay readable while the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public int getAccountMsgCount() {
		return accountMsgCount;
	}

	public int getLocationMsgCount() {
		return locationMsgCount;
	}

	public int getSysMsgCount() {
		return sysMsgCount;
	}

	public int getTripMsgCount() {
		return tripMsgCount;
	}

	

	public void setAccountMsgCount(int accountMsgCount) {
		this.accountMsgCount = accountMsgCount;
	}

	

	public void setLocationMsgCount(int locationMsgCount) {
		this.locationMsgCount = locationMsgCount;
	}

	public void setSysMsgCount(int sysMsgCount) {
		this.sysMsgCount = sysMsgCount;
	}

	public void setTripMsgCount(int tripMsgCount) {
		this.tripMsgCount = tripMsgCount;
	}

	@Override
	public String toString() {

		return "UnreadBean [accountMsgCount=" + accountMsgCount + ", tripMsgCount=" + tripMsgCount + ", sysMsgCount=" + sysMsgCount +  "]";
	}
}
