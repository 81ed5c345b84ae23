/*
 * Holds a bus assignment's driver name, driver mobile number and licence number as unvalidated
 * strings, each null until its setter runs.
 */
package com.telbetra.hct_guide.bean;

public class TripBus {

	private String driverName;
	private String driverMobileNumber;
	/**
	 * Kept as text, so no plate format is checked.
	 */
	private String licenceNumber;
	public String getDriverMobileNumber() {
		return driverMobileNumber;
	}
	public String getDriverName() {
		return driverName;
	}
	public String getLicenceNumber() {
		return licenceNumber;
	}
	public void setDriverMobileNumber(String driverMobileNumber) {
		this.driverMobileNumber = driverMobileNumber;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public void setLicenceNumber(String licenceNumber) {
		this.licenceNumber = licenceNumber;
	}
}
