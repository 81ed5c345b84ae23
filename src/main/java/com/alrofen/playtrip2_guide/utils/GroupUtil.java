/*
 * Builds lists of member groups using LinkedHashMaps, so each group is created once, when it is
 * first seen. group keys by groupId and finds names in the passed list. groupMembers keys by the
 * group name that App returns. groupByVote reserves one empty group per vote option first. The add
 * helper creates groups on demand, and a null member only reserves the group.
 */
package com.alrofen.playtrip2_guide.utils;

import android.content.Context;

import com.alrofen.playtrip2_guide.App;
import com.alrofen.playtrip2_guide.bean.GroupedMember;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.MemberGroup;
import com.alrofen.playtrip2_guide.bean.TaskGroupedMember;
import com.alrofen.playtrip2_guide.bean.TaskMember;
import com.alrofen.playtrip2_guide.bean.VoteOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits members into their groups (named by the trip's member groups) or by their vote.
 */
public class GroupUtil {
	public static List<GroupedMember> group(List<Member> members, List<MemberGroup> groups) {
		Map<Long, GroupedMember> map = new LinkedHashMap<Long, GroupedMember>();
		for (Member m : members) {
			GroupedMember gm = map.get(m.groupId);
			if (gm == null) {
				gm = new GroupedMember();
				gm.groupId = m.groupId;
				gm.groupName = TaskGroupedMember.UNGROUP;
				// The loop does not stop at a match, so with duplicate groupIds the last matching
				// name wins. With no match, the name stays UNGROUP.
				for (MemberGroup g : groups) {
					if (g.groupId == m.groupId) {
						gm.groupName = g.groupName;
					}
				}
				gm.members = new ArrayList<Member>();
				map.put(m.groupId, gm);
			}
			gm.members.add(m);
		}
		List<GroupedMember> list = new ArrayList<GroupedMember>(map.values());
		for (GroupedMember gm : list) {
			// The members are sorted by their own compareTo, and then the groups are sorted too,
			// which replaces the map's first-seen order.
			Collections.sort(gm.members);
		}
		Collections.sort(list);
		return list;
	}

	public static List<TaskGroupedMember> groupMembers(List<TaskMember> members, Context context) {
		App app = (App) context.getApplicationContext();
		Map<String, TaskGroupedMember> map = new LinkedHashMap<String, TaskGroupedMember>();
		for (TaskMember tm : members) {
			MemberGroup g = tm.member == null ? null : app.getMemberGroup(tm.member.groupId);
			// Entries are keyed by name, so two MemberGroups with the same name merge into one
			// entry.
			add(map, g == null ? TaskGroupedMember.UNGROUP : g.groupName, tm);
		}
		List<TaskGroupedMember> list = new ArrayList<TaskGroupedMember>(map.values());
		Collections.sort(list);
		return list;
	}

	/**
	 * One entry per option, in the options' order, then the members who have not voted.
	 */
	public static List<TaskGroupedMember> groupByVote(List<TaskMember> members, Context context, VoteOption[] options) {
		Map<String, TaskGroupedMember> map = new LinkedHashMap<String, TaskGroupedMember>();
		for (VoteOption o : options) {
			add(map, o.option, null);
		}
		for (TaskMember tm : members) {
			// A voteGroup that names no option, including null, goes to UNVOTE. That entry is
			// created on first use after every option, so it comes after the options and is absent
			// if everyone voted.
			add(map, map.containsKey(tm.voteGroup) ? tm.voteGroup : TaskGroupedMember.UNVOTE, tm);
		}
		// No sort here, so the options keep the order of the array.
		return new ArrayList<TaskGroupedMember>(map.values());
	}

	private static void add(Map<String, TaskGroupedMember> map, String name, TaskMember tm) {
		TaskGroupedMember g = map.get(name);
		if (g == null) {
			g = new TaskGroupedMember();
			g.groupName = name;
			g.members = new ArrayList<TaskMember>();
			map.put(name, g);
		}
		// A null tm only reserves the group, which is how options that nobody chose still appear.
		if (tm != null) {
			g.members.add(tm);
		}
	}
}
