/*
 * Holds one shopping stop of an arrangement, linked by arrangeId and a shopId, with contact data,
 * policy name, a total amount, agency and guide percents with their money amounts, a bills image,
 * and audit and bill-update fields. reset rewrites three optional text fields in place.
 */
package com.alrofen.playtrip2_guide.bean;

import com.telbetra.hct_guide.util.CommonUtils;

import java.io.Serializable;

public class ArrangeShopping implements Serializable {

    public long arrangeShoppingId;

    public long arrangeId;

    public String day;

    public int shopId;

    public String name;

    public String tel;

    public String address;

    public String policyName;

    public double totalMoney;

    /**
     * agencyMoney and guideMoney are stored rather than computed here; setting totalMoney 1000 and
     * guidePercent 5, for example, leaves guideMoney unchanged.
     */
    public double agencyPercent;

    public double agencyMoney;

    public double guidePercent;

    public double guideMoney;

    public String billsImage;

    public String comment;

    public String updater;

    public String creator;

    public long createTime;

    public long updateTime;

    public String billOperator;

    public long billUpdateTime;

    /**
     * Rewrites tel, address and policyName through CommonUtils.nullToEmpty; name and comment are
     * left untouched.
     */
    public void reset() {
        this.tel = CommonUtils.nullToEmpty(tel);
        this.address = CommonUtils.nullToEmpty(address);
        this.policyName = CommonUtils.nullToEmpty(policyName);
    }

    @Override
    public String toString() {
        return "ArrangeShopping [arrangeShoppingId=" + arrangeShoppingId + ", arrangeId=" + arrangeId + ", day=" + day
                + ", shopId=" + shopId + ", name=" + name + ", tel=" + tel + ", address=" + address + ", policyName="
                + policyName + ", totalMoney=" + totalMoney + ", agencyPercent=" + agencyPercent + ", agencyMoney="
                + agencyMoney + ", guidePercent=" + guidePercent + ", guideMoney=" + guideMoney + ", billsImage="
                + billsImage + ", comment=" + comment + ", updater=" + updater + ", creator=" + creator
                + ", createTime=" + createTime + ", updateTime=" + updateTime + ", billOperator=" + billOperator
                + ", billUpdateTime=" + billUpdateTime + "]";
    }

}
