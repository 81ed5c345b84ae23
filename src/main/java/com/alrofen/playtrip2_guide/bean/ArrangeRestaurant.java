/*
 * Holds one restaurant line of an arrangement, linked by arrangeId, with type and level strings,
 * planned price, count, discount, payable, paid and guide-pay figures, actual count and guide pay,
 * a bills image, and audit and bill-update fields. reset rewrites the optional text fields in
 * place and, unlike the other line classes, also gives level a default.
 */
package com.alrofen.playtrip2_guide.bean;

import android.text.TextUtils;

import com.alrofen.playtrip2_guide.utils.ImageCompressor;

import java.io.Serializable;
import com.telbetra.hct_guide.util.CommonUtils;

public class ArrangeRestaurant implements Serializable {

    public long arrangeRestaurantId;

    public long arrangeId;

    public String day;

    public int restaurantId;

    public String name;

    public String tel;

    public String address;

    public String type;

    public String level;

    public double price;

    public double count;

    public double discount;

    public double payable;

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
     * tel, address, type and payway go through CommonUtils.nullToEmpty and are stored back; name,
     * day and comment are left untouched.
     */
    public void reset() {
        this.tel = CommonUtils.nullToEmpty(tel);
        this.address = CommonUtils.nullToEmpty(address);
        this.type = CommonUtils.nullToEmpty(type);
        this.payway = CommonUtils.nullToEmpty(payway);
        // TextUtils.isEmpty treats null and "" alike, so a level of null or "" becomes "0" while a
        // value such as "3" is kept; after this line level is never empty.
        this.level = TextUtils.isEmpty(level) ? "0" : level;
    }

    @Override
    public String toString() {
        return "ArrangeRestaurant [arrangeRestaurantId=" + arrangeRestaurantId + ", arrangeId=" + arrangeId + ", day="
                + day + ", restaurantId=" + restaurantId + ", name=" + name + ", tel=" + tel + ", address=" + address
                + ", type=" + type + ", level=" + level + ", price=" + price + ", count=" + count + ", discount="
                + discount + ", payable=" + payable + ", paid=" + paid + ", guidePay=" + guidePay + ", payway=" + payway
                + ", comment=" + comment + ", actualCount=" + actualCount + ", actualGuidePay=" + actualGuidePay
                + ", billsImage=" + billsImage + ", creator=" + creator + ", createTime=" + createTime + ", updater="
                + updater + ", updateTime=" + updateTime + ", billOperator=" + billOperator + ", billUpdateTime="
                + billUpdateTime + "]";
    }

}
