/*
 * Holds a guide's account id, name, mobile number and photo for one trip plan, with a toString for
 * logging.
 */
package com.alrofen.playtrip2_guide.bean;

public class Guide {
    public long tripPlanId, accountId;
    public String photo, guideName, guideMobile;

    @Override
    public String toString() {
        return "Guide [tripPlanId=" + tripPlanId + ", accountId=" + accountId
                + ", photo=" + photo + ", guideName=" + guideName
                + ", guideMobile=" + guideMobile + "]";
    }

}
