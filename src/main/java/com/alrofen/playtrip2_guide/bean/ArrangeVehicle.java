/*
 * Holds the vehicle of an arrangement, linked by arrangeId, with driver name and mobile, vehicle
 * number, type and owner, contract number, car fare, discount, payable, paid and guide-pay
 * figures, count, actual vehicle count and guide pay, a bills image, and audit and bill-update
 * fields. reset rewrites five optional text fields in place.
 */
package com.alrofen.playtrip2_guide.bean;

import com.telbetra.hct_guide.util.CommonUtils;

import java.io.Serializable;

public class ArrangeVehicle implements Serializable {

    public long arrangeVehicleId;

    public long arrangeId;

    public String driverName;

    public String driverMobile;

    public String vehicleNum;

    public String vehicleType;

    public String vehicleOwner;

    public String contractNum;

    /**
     * carFare takes the place of a price field; payable is stored rather than computed from
     * carFare and count.
     */
    public double carFare;

    public double discount;

    public double payable;

    public double paid;

    public double guidePay;

    public String payway;

    public double count;

    public String comment;

    /**
     * The actual figure is named actualVehicleCount here rather than actualCount, so code that
     * handles every line kind alike has to treat this class separately.
     */
    public double actualVehicleCount;

    public double actualGuidePay;

    public String billsImage;

    public String creator;

    public long createTime;

    public String updater;

    public long updateTime;

    public String billOperator;

    public long billUpdateTime;

    /**
     * Rewrites vehicleNum, vehicleType, vehicleOwner, payway and contractNum through
     * CommonUtils.nullToEmpty; driverName and driverMobile are left untouched.
     */
    public void reset() {
        this.vehicleNum = CommonUtils.nullToEmpty(vehicleNum);
        this.vehicleType = CommonUtils.nullToEmpty(vehicleType);
        this.vehicleOwner = CommonUtils.nullToEmpty(vehicleOwner);
        this.payway = CommonUtils.nullToEmpty(payway);
        this.contractNum = CommonUtils.nullToEmpty(contractNum);
    }

    @Override
    public String toString() {
        return "ArrangeVehicle [arrangeVehicleId=" + arrangeVehicleId + ", arrangeId=" + arrangeId + ", driverName="
                + driverName + ", driverMobile=" + driverMobile + ", vehicleNum=" + vehicleNum + ", vehicleType="
                + vehicleType + ", vehicleOwner=" + vehicleOwner + ", contractNum=" + contractNum + ", carFare="
                + carFare + ", discount=" + discount + ", payable=" + payable + ", paid=" + paid + ", guidePay="
                + guidePay + ", payway=" + payway + ", count=" + count + ", comment=" + comment
                + ", actualVehicleCount=" + actualVehicleCount + ", actualGuidePay=" + actualGuidePay + ", billsImage="
                + billsImage + ", creator=" + creator + ", createTime=" + createTime + ", updater=" + updater
                + ", updateTime=" + updateTime + ", billOperator=" + billOperator + ", billUpdateTime=" + billUpdateTime
                + "]";
    }

}
