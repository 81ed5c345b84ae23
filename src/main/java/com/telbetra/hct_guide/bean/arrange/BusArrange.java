/*
 * Adds bus-hire details to BaseArrange: a vehicle type, a driver name and mobile number, a licence
 * number, and start and end use dates.
 */
package com.telbetra.hct_guide.bean.arrange;

public class BusArrange extends BaseArrange {

	private String busType;

	private String driverMobileNumber;

	private String driverName;

	/**
	 * Both use dates are plain strings with no parsing or ordering check. An end date before the
	 * start is stored as given, and the format is whatever the caller supplies.
	 */
	private String startUseDate;

	private String endUseDate;

	private String licenceNumber;

	public String getBusType() {
		return busType;
	}

	public String getDriverMobileNumber() {
		return driverMobileNumber;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getEndUseDate() {
		return endUseDate;
	}

	public String getLicenceNumber() {
		return licenceNumber;
	}

	public String getStartUseDate() {
		return startUseDate;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public void setDriverMobileNumber(String driverMobileNumber) {
		this.driverMobileNumber = driverMobileNumber;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setEndUseDate(String endUseDate) {
		this.endUseDate = endUseDate;
	}

	public void setLicenceNumber(String licenceNumber) {
		this.licenceNumber = licenceNumber;
	}

	public void setStartUseDate(String startUseDate) {
		this.startUseDate = startUseDate;
	}
}
