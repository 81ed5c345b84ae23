/*
 * Extends BaseArrange with a food type, a meal type and an arrival time, all stored as free
 * strings; no set of allowed meal or food types is enforced here.
 */
package com.telbetra.hct_guide.bean.arrange;

public class RestaurantArrange extends BaseArrange {
	private String foodType;

	private String mealType;

	private String arrivalTime;

	public String getArrivalTime() {
		return arrivalTime;
	}

	public String getFoodType() {
		return foodType;
	}

	public String getMealType() {
		return mealType;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public void setFoodType(String foodType) {
		this.foodType = foodType;
	}

	public void setMealType(String mealType) {
		this.mealType = mealType;
	}
}
