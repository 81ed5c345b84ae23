/*
 * Bundles a list of BaseArrange records with the arrangeType code and resource name that head it.
 * The list starts empty rather than null, and getArrangeList returns that same list, so adding to
 * it changes this object.
 */
package com.telbetra.hct_guide.bean.arrange;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupArrangeData implements Serializable {
	private int arrangeType;
	private String resourceName;// 按资源排布用来显示资源名称
	private ArrayList<BaseArrange> arrangeList = new ArrayList<BaseArrange>();

	public ArrayList<BaseArrange> getArrangeList() {
		return arrangeList;
	}

	public int getArrangeType() {
		return arrangeType;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setArrangeList(ArrayList<BaseArrange> arrangeList) {
		this.arrangeList = arrangeList;
	}

	public void setArrangeType(int arrangeType) {
		this.arrangeType = arrangeType;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

}
