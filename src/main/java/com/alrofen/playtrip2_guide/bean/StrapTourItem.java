/*
 * Serializable titled group of StrapTourInfo rows. Its incomeMoney is set separately through its
 * setter and is not computed from the rows here.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StrapTourItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private ArrayList<StrapTourInfo> data;

	private double incomeMoney;

	private String title;

	public ArrayList<StrapTourInfo> getData() {
		return data;
	}

	public double getIncomeMoney() {
		return incomeMoney;
	}

	public String getTitle() {
		return title;
	}

	public void setData(ArrayList<StrapTourInfo> data) {
		this.data = data;
	}

	public void setIncomeMoney(double incomeMoney) {
		this.incomeMoney = incomeMoney;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
