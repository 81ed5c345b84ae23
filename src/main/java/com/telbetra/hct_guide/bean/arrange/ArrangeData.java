/*
 * Groups one batch of arrangement records into seven typed lists, one per kind of booking: hotel,
 * insurance, restaurant, scenic, shop, self company and transport company. The class only stores
 * and hands back the lists and never fills, copies or checks them. Each list stays null until its
 * setter runs, and callers share the very list they pass in or read out.
 */
package com.telbetra.hct_guide.bean.arrange;

import java.util.List;

public class ArrangeData {
	/**
	 * Each list holds the BaseArrange subclass for its kind, so code reading it needs no cast. A
	 * kind whose setter was never called is null rather than empty.
	 */
	private List<HotelArrange> hotelOrderList;
	private List<InsuranceArrange> insuranceOrderList;
	private List<RestaurantArrange> restaurantOrderList;
	private List<ScenicArrange> scenicOrderList;
	private List<ShopArrange> shopOrderList;
	private List<SelfCompanyArrange> selfCompanyOrderList;
	private List<TransportCompanyArrange> transportCompanyOrderList;

	public List<HotelArrange> getHotelOrderList() {
		return hotelOrderList;
	}

	public List<InsuranceArrange> getInsuranceOrderList() {
		return insuranceOrderList;
	}

	public List<RestaurantArrange> getRestaurantOrderList() {
		return restaurantOrderList;
	}

	public List<ScenicArrange> getScenicOrderList() {
		return scenicOrderList;
	}

	public List<SelfCompanyArrange> getSelfCompanyOrderList() {
		return selfCompanyOrderList;
	}

	public List<ShopArrange> getShopOrderList() {
		return shopOrderList;
	}

	public List<TransportCompanyArrange> getTransportCompanyOrderList() {
		return transportCompanyOrderList;
	}

	public void setHotelOrderList(List<HotelArrange> hotelOrderList) {
		this.hotelOrderList = hotelOrderList;
	}

	public void setInsuranceOrderList(List<InsuranceArrange> insuranceOrderList) {
		this.insuranceOrderList = insuranceOrderList;
	}

	public void setRestaurantOrderList(List<RestaurantArrange> restaurantOrderList) {
		this.restaurantOrderList = restaurantOrderList;
	}

	public void setScenicOrderList(List<ScenicArrange> scenicOrderList) {
		this.scenicOrderList = scenicOrderList;
	}

	public void setSelfCompanyOrderList(List<SelfCompanyArrange> selfCompanyOrderList) {
		this.selfCompanyOrderList = selfCompanyOrderList;
	}

	public void setShopOrderList(List<ShopArrange> shopOrderList) {
		this.shopOrderList = shopOrderList;
	}

	public void setTransportCompanyOrderList(List<TransportCompanyArrange> transportCompanyOrderList) {
		this.transportCompanyOrderList = transportCompanyOrderList;
	}

	@Override
	public String toString() {
		// Prints each list through its own toString, in field order. An unset list shows as null,
		// which tells it apart from an empty one, shown as [].
		return "ArrangeData [hotelOrderList=" + hotelOrderList + ", insuranceOrderList=" + insuranceOrderList + ", restaurantOrderList=" + restaurantOrderList + ", scenicOrderList="
				+ scenicOrderList + ", shopOrderList=" + shopOrderList + ", selfCompanyOrderList=" + selfCompanyOrderList + ", transportCompanyOrderList=" + transportCompanyOrderList + "]";
	}

}
