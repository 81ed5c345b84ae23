/*
 * Links a member to a task's read state and vote group, and defines the order in which members are
 * listed.
 */
package com.alrofen.playtrip2_guide.bean;

import android.text.TextUtils;

public class TaskMember implements Comparable<TaskMember> {

	public Member member;
	/** for vote**/
	public boolean readed;
	/** for vote tasks **/
	public String voteGroup;

	@Override
	public int compareTo(TaskMember another) {
		// Keys in priority order: readed first, then activated members, then members with a
		// non-empty mobile number. Members equal on all three compare as 0. Both member fields
		// must be non-null.
		if (readed != another.readed) {
			return readed ? -1 : 1;
		} else if (member.activated != another.member.activated) {
			return member.activated ? -1 : 1;
		} else {
			if (TextUtils.isEmpty(member.mobileNumber)) {
				return TextUtils.isEmpty(another.member.mobileNumber) ? 0 : 1;
			}

			if (TextUtils.isEmpty(another.member.mobileNumber)) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}
