/*
 * Describes one bus arrangement: company, bus, contract and driver details, bill status, remark
 * and image, pay type, and the amounts needed, paid by the guide, reduced and already paid.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

public class NewBusCompanyArrangeMapList implements Serializable {

private static final long serialVersionUID = 1L;
public long arrangeId;
public String busCompanyName;
public String busBrand;
public String contractNumber;
public String busLicenseNumber;
public int busSeatCount;
public String driverName;
public String driverMobile;
public String remark;
public int billStatus;
public String billRemark;
public String billImage;
public String billUpdateTime;
public int payType;
public double needPayMoney;
public double guidePayMoney;
public double realGuidePayMoney;
public double reduceMoney;
public double payedMoney;
}
