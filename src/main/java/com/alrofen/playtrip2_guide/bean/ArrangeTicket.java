/*
 * Holds one ticket line of an arrangement, linked by arrangeId, with name, type, from and arrival
 * cities, day, ticket date, go-back marker, number, seat level, planned price, count, discount,
 * payable, paid and guide-pay figures, actual count and guide pay, a bills image, and audit and
 * bill-update fields. reset rewrites five optional text fields in place.
 */
package com.alrofen.playtrip2_guide.bean;

import com.telbetra.hct_guide.util.CommonUtils;

import java.io.Serializable;

public class ArrangeTicket implements Serializable {

    public long arrangeTicketId;

    public long arrangeId;

    public String name;

    public String type;

    public String fromCity;

    public String arrivalCity;

    public String day;

    public String ticketDate;

    /**
     * goBack, num and ticketDate are Strings, so no parsing or validation happens here.
     */
    public String goBack;

    public String num;

    public String seatLevel;

    public double price;

    /**
     * count is a double like price, and payable is a stored figure, not derived here from price
     * times count.
     */
    public double count;

    public double discount;

    public double payable;

    public double paid;

    public String payway;

    public double guidePay;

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
     * Rewrites fromCity, arrivalCity, num, seatLevel and payway through CommonUtils.nullToEmpty;
     * name, type, goBack and ticketDate are left untouched.
     */
    public void reset() {
        this.fromCity = CommonUtils.nullToEmpty(fromCity);
        this.arrivalCity = CommonUtils.nullToEmpty(arrivalCity);
        this.num = CommonUtils.nullToEmpty(num);
        this.seatLevel = CommonUtils.nullToEmpty(seatLevel);
        this.payway = CommonUtils.nullToEmpty(payway);
    }

    @Override
    public String toString() {
        return "ArrangeTicket [arrangeTicketId=" + arrangeTicketId + ", arrangeId=" + arrangeId + ", name=" + name
                + ", type=" + type + ", fromCity=" + fromCity + ", arrivalCity=" + arrivalCity + ", day=" + day
                + ", ticketDate=" + ticketDate + ", goBack=" + goBack + ", num=" + num + ", seatLevel=" + seatLevel
                + ", price=" + price + ", count=" + count + ", discount=" + discount + ", payable=" + payable
                + ", paid=" + paid + ", payway=" + payway + ", guidePay=" + guidePay + ", comment=" + comment
                + ", actualCount=" + actualCount + ", actualGuidePay=" + actualGuidePay + ", billsImage=" + billsImage
                + ", creator=" + creator + ", createTime=" + createTime + ", updater=" + updater + ", updateTime="
                + updateTime + ", billOperator=" + billOperator + ", billUpdateTime=" + billUpdateTime + "]";
    }

}
