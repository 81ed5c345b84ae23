/*
 * Serializable entry for a message centre list: an int resource id, a read count and a name, all
 * set in the constructor and changeable through setters.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

public class MessageCentreBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int resId;
	private int readCount;
	private String name;

	public MessageCentreBean(int resId, int readCount, String name) {
		this.resId = resId;
		this.readCount = readCount;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getReadCount() {
		return readCount;
	}

	public int getResId() {
		return resId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

}
