/*
 * Extends BaseArrange with a title that can be read or set.
 */
package com.telbetra.hct_guide.bean.arrange;

public class OtherPayArrange extends BaseArrange {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
