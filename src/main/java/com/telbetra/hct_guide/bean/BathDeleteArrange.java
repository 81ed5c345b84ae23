/*
 * Identifies one order to delete by its id and by an order-type string derived from a numeric
 * code.
 */
package com.telbetra.hct_guide.bean;

public class BathDeleteArrange {
	private String id;
	private String orderType;

	public String getId() {
		return id;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Maps codes 1 to 10 to fixed type strings, e.g. 3 gives "shopOrder" and 10 gives
	 * "busCompanyOrder". Any other code leaves the field unchanged, which is null on a new object.
	 * The getter returns the string, so the int code cannot be read back.
	 */
	public void setOrderType(int orderType) {
		switch (orderType) {
		case 1:
			this.orderType = "hotelOrder";
			break;
		case 2:
			this.orderType = "restaurantOrder";
			break;
		case 3:
			this.orderType = "shopOrder";
			break;
		case 4:
			this.orderType = "selfCompanyOrder";
			break;
		case 5:
			this.orderType = "scenicOrder";
			break;
		case 6:
			this.orderType = "transportCompanyOrder";
			break;
		case 7:
			this.orderType = "insuranceOrder";
			break;
		case 8:
			this.orderType = "otherIncomeOrder";
			break;
		case 9:
			this.orderType = "otherPayOrder";
			break;
		case 10:
			this.orderType = "busCompanyOrder";
			break;
		}
	}

}
