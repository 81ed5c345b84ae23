/*
 * Holds one miscellaneous line of an arrangement, linked by arrangeId, with contact person, phone,
 * price, count, payable, paid and guide-pay figures, actual count and guide pay, a bills image,
 * and creator, creator id, updater and bill-update fields.
 */
package com.alrofen.playtrip2_guide.bean;

import com.telbetra.hct_guide.util.CommonUtils;

import java.io.Serializable;

public class ArrangeOther implements Serializable {

    public long arrangeOtherId;

    public long arrangeId;

    public String day;

    public String name;

    public String contactor;

    public String tel;

    public double price;

    public double count;

    public double payable;

    public double paid;

    public double guidePay;

    /**
     * Unlike the other arrangement lines, discount here is a String, so it is stored and printed
     * as given with no numeric handling.
     */
    public String discount;

    public String comment;

    public double actualCount;

    public double actualGuidePay;

    public String billsImage;

    public String creator;

    public long creatorId;

    public long createTime;

    public String updater;

    public long updateTime;

    public String billOperator;

    public long billUpdateTime;
    public String payway;

    /**
     * Rewrites tel, contactor and payway in place through CommonUtils.nullToEmpty; name, day,
     * discount and comment are not touched.
     */
    public void reset() {
        this.tel = CommonUtils.nullToEmpty(tel);
        this.contactor = CommonUtils.nullToEmpty(contactor);
        this.payway = CommonUtils.nullToEmpty(payway);
    }

    @Override
    public String toString() {
        // creatorId and payway are not part of this string, so neither shows up in printed output.
        return "ArrangeOther [arrangeOtherId=" + arrangeOtherId + ", arrangeId=" + arrangeId + ", day=" + day
                + ", name=" + name + ", contactor=" + contactor + ", tel=" + tel + ", price=" + price + ", count="
                + count + ", payable=" + payable + ", paid=" + paid + ", guidePay=" + guidePay + ", discount="
                + discount + ", comment=" + comment + ", actualCount=" + actualCount + ", actualGuidePay="
                + actualGuidePay + ", billsImage=" + billsImage + ", creator=" + creator + ", createTime=" + createTime
                + ", updater=" + updater + ", updateTime=" + updateTime + ", billOperator=" + billOperator
                + ", billUpdateTime=" + billUpdateTime + "]";
    }

}
