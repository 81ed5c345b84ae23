/*
 * Holds one operation log entry: trip plan id, log text, creation time, its own id and a list of
 * AccountOperateContent changes; AccountDetail.logList holds these entries.
 */
package com.alrofen.playtrip2_guide.bean;

import java.util.List;

public class AccountOperateDeatil{

    public long tripPlanId;
    public String logContent;
    public String createTime;
    public List<AccountOperateContent> changeDataJson;
    public long id;

    @Override
    public String toString() {
        return "AccountOperateDeatil [tripPlanId=" + tripPlanId + ", logContent=" + logContent + ", createTime="
                + createTime + ", id=" + id + ", changeDataJson=" + changeDataJson + "]";
    }
}
