package com.alrofen.playtrip2_guide.widget;

public interface YearSelectListener {
	/**
	 * @param year "全部" or a year such as "2016"
	 */
	void onYearSelected(String year);
}
