/*
 * Bundles a trip with its tourists, member groups and guide, and prints all four in toString.
 */
package com.alrofen.playtrip2_guide.bean;

import java.util.List;

public class TripInfo {

	public Trip trip;
	public List<Member> touristList;
	public List<MemberGroup> groupList;
	public Guide guide;
	
	@Override
	public String toString() {
		return "TripInfo [trip=" + trip + ", touristList=" + touristList
				+ ", groupList=" + groupList + ", guide=" + guide + "]";
	}
}
