package com.telbetra.hct_guide.bean;

/**
 * One name/value line of a statistics detail; the value may be a nested list of lines, type picks its colour.
 */
public class PlanFinancialStatisticsDetailItem {
	private String name;
	private Object value;
	private int type;

	public PlanFinancialStatisticsDetailItem(String name, Object value, int type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public int getType() {
		return type;
	}
}
