/*
 * Describes one resource record by a numeric id, name, mobile number and licence number, all set
 * through setters; it is Serializable so it can be passed as a unit.
 */
package com.telbetra.hct_guide.bean;

import java.io.Serializable;

public class ResourceData implements Serializable {
	private long id;
	private String name;
	private String mobileNumber;
	private String licenceNumber;

	public long getId() {
		return id;
	}

	public String getLicenceNumber() {
		return licenceNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getName() {
		return name;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLicenceNumber(String licenceNumber) {
		this.licenceNumber = licenceNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Prints the id, name and mobile number; licenceNumber is not included.
	 */
	@Override
	public String toString() {
		return "ResourceData [id=" + id + ", name=" + name + ", mobileNumber="
				+ mobileNumber + "]";
	}

}
