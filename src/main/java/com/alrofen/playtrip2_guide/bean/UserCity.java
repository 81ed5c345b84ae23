/*
 * Pairs a city name with an int id and prints both in toString.
 */
package com.alrofen.playtrip2_guide.bean;

public class UserCity {
	public String name;
	public int id;
	
	@Override
	public String toString() {
		return "UserCity [name=" + name + ", id=" + id + "]";
	}
		
}
