/*
 * Groups task members under a name with an adapter, and orders the groups by name while keeping
 * the two special groups last.
 */
package com.alrofen.playtrip2_guide.bean;

import com.alrofen.playtrip2_guide.utils.GroupMemberAdapter;

import java.util.List;

public class TaskGroupedMember implements Comparable<TaskGroupedMember> {

	public static final String UNGROUP = "未分组";
	public static final String UNVOTE = "未投票";

	public String groupName;
	public List<TaskMember> members;
	public GroupMemberAdapter adapter;

	@Override
	public int compareTo(TaskGroupedMember another) {

		// This starts from plain string order and then overrides it: a special name against a
		// normal one gives 1, and the reverse gives -1. Two special names keep string order.
		int result = groupName.compareTo(another.groupName);
		if (groupName.equals(UNGROUP) || groupName.equals(UNVOTE)) {
			if (!another.groupName.equals(UNGROUP)
					&& !another.groupName.equals(UNVOTE)) {
				result = 1;
			}
		} else {
			if (another.groupName.equals(UNGROUP)
					|| another.groupName.equals(UNVOTE)) {
				result = -1;
			}
		}

		return result;
	}
}
