/*
 * Describes one tour group within a trip plan: its name, partner agency, adult and child counts,
 * received flag, remark, money still to be paid and chat room id. Groups sort by groupId
 * ascending.
 */
package com.alrofen.playtrip2_guide.bean;

public class MemberGroup implements Comparable<MemberGroup> {
    public long tripPlanId, lineProductId, groupId, chatroomId;
    public String groupName, partnerAgencyName, remark;
    public int adultCount, childCount, isReceived ;
    public double currentNeedPayMoney;

    @Override
    public String toString() {
        return "MemberGroup [groupName=" + groupName + ", adultCount="
                + adultCount + ", childCount=" + childCount
                + ", partnerAgencyName=" + partnerAgencyName + ", tripPlanId="
                + tripPlanId + ", lineProductId=" + lineProductId
                + ", groupId=" + groupId + ", isReceived=" + isReceived
                + ", remark=" + remark + ", currentNeedPayMoney="
                + currentNeedPayMoney + ", chatroomId=" + chatroomId + "]";
    }

    @Override
    public int compareTo(MemberGroup another) {
        return Long.compare(this.groupId, another.groupId);
    }

}
