/*
 * Gathers the locations of one group's members under the group's name.
 */
package com.alrofen.playtrip2_guide.bean;

import java.util.List;

public class GroupedMemberLocation implements
        Comparable<GroupedMemberLocation> {
    public static final String UNGROUP = "-未分组-";
    public String groupName;
    public List<MemberLocation> members;

    @Override
    public int compareTo(GroupedMemberLocation another) {
        int ret = this.groupName.compareTo(another.groupName);
        if (this.groupName.startsWith("-")) {
            if (!another.groupName.startsWith("-"))
                ret = 1;
        } else if (another.groupName.startsWith("-"))
            ret = -1;
        return ret;
    }

}
