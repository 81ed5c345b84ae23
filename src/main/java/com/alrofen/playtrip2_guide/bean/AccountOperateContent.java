/*
 * Holds one changed field as a name with current, original and guide-input numeric values, and is
 * the element type of AccountOperateDeatil.changeDataJson.
 */
package com.alrofen.playtrip2_guide.bean;

public class AccountOperateContent{


    /**
     * //易变字段（该字段名字 ，原值，现值）
     */
    public String name;

    public double currentValue;

    public double orignalValue;

    public double guideInputValue;

    @Override
    public String toString() {
        return "AccountOperateContent [name=" + name + ", currentValue=" + currentValue + ", orignalValue="
                + orignalValue + ", guideInputValue=" + guideInputValue + "]";
    }
}
