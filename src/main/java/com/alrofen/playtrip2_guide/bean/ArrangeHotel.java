/*
 * Holds one hotel line of an arrangement, linked by arrangeId, with planned price, count,
 * discount, payable, paid and guide-pay figures, the actual count and guide pay, a bills image
 * string, and audit and bill-update fields. Apart from toString, reset is its only method, and it
 * rewrites four text fields in place.
 */
package com.alrofen.playtrip2_guide.bean;

import com.alrofen.playtrip2_guide.utils.ImageCompressor;

import java.io.Serializable;
import com.telbetra.hct_guide.util.CommonUtils;

public class ArrangeHotel implements Serializable{

    public long arrangeHotelId;
    public long arrangeId;
    public String day;
    public int hotelId;
    public String name;
    public String tel;
    public String address;
    public String type;
    public double price;
    /**
     * count is a double, so fractional quantities are kept as given.
     */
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
     * Passes tel, address, type and payway through CommonUtils.nullToEmpty and stores each result
     * back in the same field; name, day, comment and billsImage are left untouched, so reset does
     * nothing for them.
     */
    public void reset() {
        this.tel = CommonUtils.nullToEmpty(tel);
        this.address = CommonUtils.nullToEmpty(address);
        this.type = CommonUtils.nullToEmpty(type);
        this.payway = CommonUtils.nullToEmpty(payway);
    }

    @Override
    public String toString() {
        return "ArrangeHotel [arrangeHotelId=" + arrangeHotelId + ", arrangeId=" + arrangeId + ", day=" + day
                + ", hotelId=" + hotelId + ", name=" + name + ", tel=" + tel + ", address=" + address + ", type="
                + type + ", price=" + price + ", count=" + count + ", discount=" + discount + ", payable=" + payable
                + ", paid=" + paid + ", guidePay=" + guidePay + ", payway=" + payway + ", comment=" + comment
                + ", actualCount=" + actualCount + ", actualGuidePay=" + actualGuidePay + ", billsImage=" + billsImage
                + ", creator=" + creator + ", createTime=" + createTime + ", updater=" + updater + ", updateTime="
                + updateTime + ", billOperator=" + billOperator + ", billUpdateTime=" + billUpdateTime + "]";
    }

}
