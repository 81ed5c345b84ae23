package com.alrofen.playtrip2_guide;

import com.alrofen.playtrip2_guide.bean.Member;

/**
 * A row of the member list: a group header (groupName, groupId) or a member.
 */
class ListItem {
	final String groupName;
	final Member member;
	final long groupId;

	ListItem(MemberListActivity activity, String groupName, Member member, long groupId) {
		this.groupName = groupName;
		this.member = member;
		this.groupId = groupId;
	}
}
