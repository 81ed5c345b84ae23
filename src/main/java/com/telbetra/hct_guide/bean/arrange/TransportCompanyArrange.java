/*
 * Adds a transport leg to BaseArrange as four strings: start position, destination, transport type
 * and shift number. Each is set and read directly without validation, so unset ones stay null.
 */
package com.telbetra.hct_guide.bean.arrange;

public class TransportCompanyArrange extends BaseArrange {

	private String startPosition;
	private String destinationPosition;
	/**
	 * Free-form text; no set of allowed transport types is enforced here.
	 */
	private String transportType;
	private String shiftNumber;

	public String getDestinationPosition() {
		return destinationPosition;
	}

	public String getShiftNumber() {
		return shiftNumber;
	}

	public String getStartPosition() {
		return startPosition;
	}

	public String getTransportType() {
		return transportType;
	}

	public void setDestinationPosition(String destinationPosition) {
		this.destinationPosition = destinationPosition;
	}

	public void setShiftNumber(String shiftNumber) {
		this.shiftNumber = shiftNumber;
	}

	public void setStartPosition(String startPosition) {
		this.startPosition = startPosition;
	}

	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}

}
