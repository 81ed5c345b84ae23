/*
 * Holds a travel agency's id and display name from a server reply.
 */
package com.telbetra.hct_guide.bean;

public class TravelAgency {
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
