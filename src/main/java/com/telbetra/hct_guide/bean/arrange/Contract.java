/*
 * Holds three contract figures as strings rather than numbers. Code that does arithmetic with them
 * must parse each one and handle a null or non-numeric value.
 */
package com.telbetra.hct_guide.bean.arrange;

public class Contract {
	private String price;// 接待价格
	private String freeCount;// 导游免费数量
	private String availabilityCount;

	public String getAvailabilityCount() {
		return availabilityCount;
	}

	public String getFreeCount() {
		return freeCount;
	}

	public String getPrice() {
		return price;
	}

	public void setFreeCount(String freeCount) {
		this.freeCount = freeCount;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
