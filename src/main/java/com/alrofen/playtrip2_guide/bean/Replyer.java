/*
 * Reply author profile with the same fields as Publisher, but without a toString.
 */
package com.alrofen.playtrip2_guide.bean;

public class Replyer {

	public long id;
	public String name;
	public String photo;
	public String area;
	public int workYear;
	public boolean activated;
}
