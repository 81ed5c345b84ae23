/*
 * Gathers the members of one group under its id and name, together with the list adapter that
 * shows them. compareTo sorts groups by groupId ascending, using Long.compare, which cannot
 * overflow as a subtraction of two longs can.
 */
package com.alrofen.playtrip2_guide.bean;

import com.alrofen.playtrip2_guide.utils.MemberListAdapter;

import java.util.List;

public class GroupedMember implements Comparable<GroupedMember> {
    public long groupId;
    public String groupName;
    public List<Member> members;
    public MemberListAdapter adapter;

    @Override
    public String toString() {
        return "GroupedMember [groupId=" + groupId + ", groupName=" + groupName
                + ", members=" + members + ", adapter=" + adapter + "]";
    }

    @Override
    public int compareTo(GroupedMember another) {
        return Long.compare(this.groupId, another.groupId);
    }
}
