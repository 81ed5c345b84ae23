/*
 * Wraps a list of members in a field visible only within this package.
 */
package com.alrofen.playtrip2_guide.bean;

import java.util.List;

public class TripMembers {
	
	List<Member> members;
}
