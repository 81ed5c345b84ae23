package com.telbetra.hct_guide.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups statistics items under a name and a value. The value is set on its own and is never
 * computed from the items here.
 */
public class PlanFinancialStatisticsGroup {
	private String name;
	private double value;
	/**
	 * Starts as an empty list, but setItems replaces the reference outright and accepts null.
	 */
	private List<PlanFinancialStatisticsItem> items = new ArrayList<PlanFinancialStatisticsItem>();

	/**
	 * @return the items
	 */
	public List<PlanFinancialStatisticsItem> getItems() {
		return items;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the value
	 */
	public double getValue() {
		return value;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<PlanFinancialStatisticsItem> items) {
		this.items = items;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(double value) {
		this.value = value;
	}

}
