/*
 * Holds the arrangement-level header: arrangement and trip ids, guide advance and receivable
 * amounts, total receivable and payable, actual guide pay, one has flag per service kind, integer
 * status and check status codes, and creator and updater names with their times stored as long
 * values.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

public class ArrangeAttr implements Serializable {

    public long arrangeId;

    public long tripId;

    public double guideAdvance;

    public double guideReceivable;

    public double totalReceivable;

    public double totalPayable;

    public double actualGuidePay;

    /**
     * The has flags are independent booleans; nothing in this class sets them from the money
     * fields or from Arrange's lists.
     */
    public boolean hasRestaurant;

    public boolean hasHotel;

    public boolean hasShopping;

    public boolean hasSelfPaying;

    public boolean hasScenic;

    public boolean hasGuide;

    public boolean hasInsurance;

    public boolean hasVehicle;

    /**
     * status and checkStatus are raw int codes with no range check here.
     */
    public int status;

    public int checkStatus;

    public String creator;

    public long createTime;

    public String updater;

    public long updateTime;

    @Override
    public String toString() {
        return "ArrangeAttr [arrangeId=" + arrangeId + ", tripId=" + tripId + ", guideAdvance=" + guideAdvance
                + ", guideReceivable=" + guideReceivable + ", totalReceivable=" + totalReceivable + ", totalPayable="
                + totalPayable + ", actualGuidePay=" + actualGuidePay + ", hasRestaurant=" + hasRestaurant
                + ", hasHotel=" + hasHotel + ", hasShopping=" + hasShopping + ", hasSelfPaying=" + hasSelfPaying
                + ", hasScenic=" + hasScenic + ", hasGuide=" + hasGuide + ", hasInsurance=" + hasInsurance
                + ", hasVehicle=" + hasVehicle + ", status=" + status + ", checkStatus=" + checkStatus + ", creator="
                + creator + ", createTime=" + createTime + ", updater=" + updater + ", updateTime=" + updateTime + "]";
    }
}
