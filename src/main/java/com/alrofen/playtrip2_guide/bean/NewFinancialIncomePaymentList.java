/*
 * Holds one financial income or payment entry: title, time, remark, original and current price and
 * count, bill details and a whichDay number.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

public class NewFinancialIncomePaymentList implements Serializable {

private static final long serialVersionUID = 1L;
public long financialIncomePaymentId;
public String title;
public String dateTime;
public String remark;
public double orignalPrice;
public double orignalCount;
public double price;
public double count;
public String billRemark;
public String billImage;
public String billUpdateTime;
public int whichDay;
}
