/*
 * Plain holder for one product, with an id, name, price, amount and picture as strings, each with
 * a getter and a setter. Two int bounds, minValue and maxValue, are public fields with no
 * accessors. Only toString does anything beyond storage.
 */
package com.veltanex.nanyang.merchants.network.response;

/**
 * 推荐产品具体信息
 */
public class product {

    /**
     * 产品编号
     */
    public String prodId;
    /**
     * 产品名称
     */
    public String prodName;
    /**
     * 产品单价
     */
    public String prodPrice;
    /**
     * 产品数量
     */
    public String amount;
    /**
     * 图片
     */
    public String Pricture;

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getProdPrice() {
        return prodPrice;
    }

    public void setProdPrice(String prodPrice) {
        this.prodPrice = prodPrice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPricture() {
        return Pricture;
    }

    public void setPricture(String pricture) {
        Pricture = pricture;
    }

    /**
     * Ints that default to 0 until assigned. Nothing here keeps minValue at or below maxValue.
     */
    public int minValue;
    public int maxValue;

    /**
     * Wraps the int bounds in quotes like the strings. For example, default bounds print as
     * minValue='0', maxValue='0', and unset strings print as null.
     */
    @Override
    public String toString() {
        return "product{" + "prodId='" + prodId + '\'' + ", prodName='" + prodName + '\''
                + ", prodPrice='" + prodPrice + '\'' + ", amount='" + amount + '\''
                + ", Pricture='" + Pricture + '\'' + ", minValue='" + minValue + '\''
                + ", maxValue='" + maxValue + '\'' + '}';
    }
}
