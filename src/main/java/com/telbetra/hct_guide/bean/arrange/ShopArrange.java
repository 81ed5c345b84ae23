/*
 * Describes a shopping-stop arrangement: on top of BaseArrange it keeps how many members bought
 * and a list of Goods orders. Each Goods carries its name, remark, id, purchase amount, creating
 * guide, an isNew flag, mGuideCollect, and rate and rebate pairs for the accompany and the driver.
 * All values are stored and returned as given, with nothing computed or validated, and the list is
 * handed out and replaced by reference.
 */
package com.telbetra.hct_guide.bean.arrange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物点安排描述类
 */
public class ShopArrange extends BaseArrange {

    /**
     * Goods is a non-static inner class, so each instance holds a reference to an enclosing
     * ShopArrange and must be created through one, as arrange.new Goods().
     */
    public class Goods implements Serializable {
        private String goods;// 购物点名称
        private String remark;// 备注
        private long id;
        private double buyMoney;// 成交金额
        private long createGuideId;
        /**
         * Exposed as isNew() and setNew(), following the usual boolean property naming.
         */
        private boolean isNew;
        private double mGuideCollect;
        /**
         * Rate and rebate values for the accompany and the driver are stored independently; no
         * rebate is derived from a rate here.
         */
        private double accompanyRate;
        private double accompanyRebate;
        private double driverRate;
        private double driverRebate;

        public double getAccompanyRate() {
            return accompanyRate;
        }

        public double getAccompanyRebate() {
            return accompanyRebate;
        }

        public double getBuyMoney() {
            return buyMoney;
        }

        public long getCreateGuideId() {
            return createGuideId;
        }

        public double getDriverRate() {
            return driverRate;
        }

        public double getDriverRebate() {
            return driverRebate;
        }

        public String getGoods() {
            return goods;
        }

        public long getId() {
            return id;
        }

        public String getRemark() {
            return remark;
        }

        public double getmGuideCollect() {
            return mGuideCollect;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setAccompanyRate(double accompanyRate) {
            this.accompanyRate = accompanyRate;
        }

        public void setAccompanyRebate(double accompanyRebate) {
            this.accompanyRebate = accompanyRebate;
        }

        public void setBuyMoney(double buyMoney) {
            this.buyMoney = buyMoney;
        }

        public void setCreateGuideId(long createGuideId) {
            this.createGuideId = createGuideId;
        }

        public void setDriverRate(double driverRate) {
            this.driverRate = driverRate;
        }

        public void setDriverRebate(double driverRebate) {
            this.driverRebate = driverRebate;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setNew(boolean isNew) {
            this.isNew = isNew;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setmGuideCollect(double mGuideCollect) {
            this.mGuideCollect = mGuideCollect;
        }

        @Override
        public String toString() {
            // Lists only name, remark, id, buy money, creator id and mGuideCollect; isNew and the
            // rate and rebate fields are left out.
            return "Goods [goods=" + goods + ", remark=" + remark + ", id=" + id + ", buyMoney="
                    + buyMoney + ", createGuideId=" + createGuideId + ", mGuideCollect="
                    + mGuideCollect + "]";
        }
    }

    private int buyMemberCount;// 成交人数

    /**
     * Starts as an empty ArrayList, so getShopGoodsOrderList returns a non-null list unless a null
     * is set.
     */
    private List<Goods> shopGoodsOrderList = new ArrayList<>();

    public int getBuyMemberCount() {
        return buyMemberCount;
    }

    /**
     * Returns the live list, so adding to it or clearing it changes this arrangement directly.
     */
    public List<Goods> getShopGoodsOrderList() {
        return shopGoodsOrderList;
    }

    public void setBuyMemberCount(int buyMemberCount) {
        this.buyMemberCount = buyMemberCount;
    }

    public void setShopGoodsOrderList(List<Goods> shopGoodsOrderList) {
        this.shopGoodsOrderList = shopGoodsOrderList;
    }

    @Override
    public String toString() {
        return "ShopArrange [buyMemberCount=" + buyMemberCount + ", shopGoodsOrderList="
                + shopGoodsOrderList + "]";
    }

}
