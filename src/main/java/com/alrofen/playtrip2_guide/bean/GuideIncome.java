/*
 * Holds a guide's income totals for the month, the year and overall.
 */
package com.alrofen.playtrip2_guide.bean;

public class GuideIncome {
    public double monthIncome, yearIncome, totalIncome;
}
