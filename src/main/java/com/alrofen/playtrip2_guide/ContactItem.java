package com.alrofen.playtrip2_guide;

import com.alrofen.playtrip2_guide.bean.Member;

/**
 * A row of the contact picker: a group header (groupName) or a member that can be checked.
 */
class ContactItem {
	final String groupName;
	final Member member;
	boolean checked;

	ContactItem(ContactsActivity activity, String groupName, Member member) {
		this.groupName = groupName;
		this.member = member;
	}
}
