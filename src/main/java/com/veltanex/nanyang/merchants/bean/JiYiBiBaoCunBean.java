/*
 * Plain data holder for an order date, a main id, a remark and a list of nested detail rows. Each
 * row carries a smoke id, goods id, amountJian, amountHe, amountTiao, money and detail id, all as
 * strings. The getters and setters only store and return fields. Nothing here validates, parses or
 * converts the values, so callers must do any numeric checks.
 */
package com.veltanex.nanyang.merchants.bean;

import java.util.List;

/**
 * 按烟查询的数据保存
 */

public class JiYiBiBaoCunBean {

    private String orderDate;
    private String mainId;
    private String remark;
    /**
     * The list is stored by reference and the getter returns that same list, so a caller that
     * changes it changes this bean. It is null until set.
     */
    private List<TallySaleDetailDtosBean> tallySaleDetailDtos;

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<TallySaleDetailDtosBean> getTallySaleDetailDtos() {
        return tallySaleDetailDtos;
    }

    public void setTallySaleDetailDtos(List<TallySaleDetailDtosBean> tallySaleDetailDtos) {
        this.tallySaleDetailDtos = tallySaleDetailDtos;
    }

    /**
     * Static, so rows can be created without an enclosing JiYiBiBaoCunBean instance.
     */
    public static class TallySaleDetailDtosBean {

        private String smokeId;
        private String goodsId;
        /**
         * Quantities and money are kept as text, so code that reads them must parse them and
         * handle empty or null values.
         */
        private String amountJian;
        private String amountHe;
        private String money;
        private String detailId;

        public String getSmokeId() {
            return smokeId;
        }

        public void setSmokeId(String smokeId) {
            this.smokeId = smokeId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getAmountJian() {
            return amountJian;
        }

        public void setAmountJian(String amountJian) {
            this.amountJian = amountJian;
        }

        public String getAmountHe() {
            return amountHe;
        }

        public void setAmountHe(String amountHe) {
            this.amountHe = amountHe;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getDetailId() {
            return detailId;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        /**
         * 条
         */
        private String amountTiao;

        public String getAmountTiao() {
            return amountTiao;
        }

        public void setAmountTiao(String amountTiao) {
            this.amountTiao = amountTiao;
        }

    }
}
