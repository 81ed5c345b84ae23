/*
 * Holds one scenic-spot line of an arrangement, linked by arrangeId and a scenicId, with time
 * type, charge name, duration, planned price, count, discount, payable, a reserve flag with an
 * order number, paid and guide-pay figures, actual count and guide pay, a bills image, and audit
 * and bill-update fields. reset rewrites four optional text fields in place.
 */
package com.alrofen.playtrip2_guide.bean;

import com.telbetra.hct_guide.util.CommonUtils;

import java.io.Serializable;

public class ArrangeScenic implements Serializable {

    public long arrangeScenicId;

    public long arrangeId;

    public int scenicId;

    public String day;

    public String timeType;

    public String name;

    public String chargeName;

    public String duration;

    public double price;
    public double count;
    public double discount;
    public double payable;

    /**
     * reserve is a plain flag and orderNum is a separate string; nothing here ties one to the
     * other.
     */
    public boolean reserve;

    public String orderNum;
    public double paid;
    public double guidePay;
    public String payway;

    public String comment;

    public double actualCount;
    public double actualGuidePay;

    public String billsImage;
    public String creator;
    public long createTime;

    public String updater;
    public long updateTime;

    public String billOperator;
    public long billUpdateTime;

    /**
     * Rewrites timeType, duration, orderNum and payway through CommonUtils.nullToEmpty; name,
     * chargeName, day and comment are left untouched.
     */
    public void reset() {
        this.timeType = CommonUtils.nullToEmpty(timeType);
        this.duration = CommonUtils.nullToEmpty(duration);
        this.orderNum = CommonUtils.nullToEmpty(orderNum);
        this.payway = CommonUtils.nullToEmpty(payway);
    }

    @Override
    public String toString() {
        return "ArrangeScenic [arrangeScenicId=" + arrangeScenicId + ", arrangeId=" + arrangeId + ", scenicId="
                + scenicId + ", day=" + day + ", timeType=" + timeType + ", name=" + name + ", chargeName="
                + chargeName + ", duration=" + duration + ", price=" + price + ", count=" + count + ", discount="
                + discount + ", payable=" + payable + ", reserve=" + reserve + ", orderNum=" + orderNum + ", paid="
                + paid + ", guidePay=" + guidePay + ", payway=" + payway + ", comment=" + comment + ", actualCount="
                + actualCount + ", actualGuidePay=" + actualGuidePay + ", billsImage=" + billsImage + ", creator="
                + creator + ", createTime=" + createTime + ", updater=" + updater + ", updateTime=" + updateTime
                + ", billOperator=" + billOperator + ", billUpdateTime=" + billUpdateTime + "]";
    }

}
