/*
 * Post author profile with area, work years and an activation flag; toString lists every field on
 * one line.
 */
package com.alrofen.playtrip2_guide.bean;

public class Publisher {
	public long id;
	public String name;
	public String photo;
	public String area;
	public int workYear;
	public boolean activated;
	@Override
	public String toString() {
		return "Publisher [id=" + id + ", name=" + name + ", photo=" + photo
				+ ", area=" + area + ", workYear=" + workYear + ", activated="
				+ activated + "]";
	}
	
	

}
