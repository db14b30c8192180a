package com.veltanex.nanyang.merchants.network.response;

public class ExtraGoodsProduct {
    /**
     * amount : 产品数量
     * prodId : 产品主键
     * prodName : 产品名称
     * prodPrice : 产品价格
     * Pricture : 图片
     */

    public String amount;
    public String prodId;
    public String prodName;
    public String prodPrice;
    /**
     * Pricture is the key spelling as it stands, with a capital P.
     */
    public String Pricture;
}
