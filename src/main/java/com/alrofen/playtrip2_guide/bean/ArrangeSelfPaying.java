/*
 * Holds one self-paying item of an arrangement, linked by arrangeId and a shopId, with policy
 * name, contact data, price and lowest price, payable, count, paid, guide-pay and discount
 * figures, actual count, guide pay and cash in, tips, a bills image, and audit and bill-update
 * fields. reset rewrites three optional text fields in place.
 */
package com.alrofen.playtrip2_guide.bean;

import com.telbetra.hct_guide.util.CommonUtils;

import java.io.Serializable;

public class ArrangeSelfPaying implements Serializable {

    public long arrangeSelfPayingId;
    public long arrangeId;
    public int shopId;
    public String policyName;

    public String day;
    public String name;
    public String tel;
    public String address;

    public double price;
    /**
     * lowestPrice is stored alongside price; nothing in this class checks that price stays at or
     * above it.
     */
    public double lowestPrice;

    public double payable;
    public double count;
    public double paid;
    public double guidePay;
    public double discount;

    public String payway;
    public String comment;

    public double actualCount;
    public double actualGuidePay;
    /**
     * actualCashIn is a figure separate from actualGuidePay and is not computed from it here.
     */
    public double actualCashIn;
    public String tips;

    public String billsImage;

    public String creator;
    public long createTime;

    public String updater;
    public long updateTime;

    public String billOperator;
    public long billUpdateTime;

    /**
     * Rewrites tel, address and payway through CommonUtils.nullToEmpty; policyName, name, tips and
     * comment are not touched.
     */
    public void reset() {
        this.tel = CommonUtils.nullToEmpty(tel);
        this.address = CommonUtils.nullToEmpty(address);
        this.payway = CommonUtils.nullToEmpty(payway);
    }

    @Override
    public String toString() {
        return "ArrangeSelfPaying [arrangeSelfPayingId=" + arrangeSelfPayingId + ", arrangeId=" + arrangeId
                + ", shopId=" + shopId + ", policyName=" + policyName + ", day=" + day + ", name=" + name + ", tel="
                + tel + ", address=" + address + ", price=" + price + ", lowestPrice=" + lowestPrice + ", payable="
                + payable + ", count=" + count + ", paid=" + paid + ", guidePay=" + guidePay + ", discount=" + discount
                + ", payway=" + payway + ", comment=" + comment + ", actualCount=" + actualCount + ", actualGuidePay="
                + actualGuidePay + ", actualCashIn=" + actualCashIn + ", tips=" + tips + ", billsImage=" + billsImage
                + ", creator=" + creator + ", createTime=" + createTime + ", updater=" + updater + ", updateTime="
                + updateTime + ", billOperator=" + billOperator + ", billUpdateTime=" + billUpdateTime + "]";
    }

}
