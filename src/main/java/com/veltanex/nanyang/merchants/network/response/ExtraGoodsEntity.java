package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * Wraps a list of extra-goods orders as result. Each ExtraGoods carries order details and its
 * product lines as ExtraGoodsProduct objects, with message and success inherited from BaseEntity.
 */
public class ExtraGoodsEntity extends BaseEntity {
    /**
     * result : [{"cancelRemark":"取消原因","createTime":"创建时间","orderCode":"订单编号","orderId":"订单主键","orderStatus":"订单状态，1=待审核，3=审核通过，5=审核不通过","productList":[{"amount":"产品数量","prodId":"产品主键","prodName":"产品名称","prodPrice":"产品价格","Pricture":"图片"}],"totalMoney":"总金额"}]
     * message :
     * success : 1
     */

    public List<ExtraGoods> result;

    public class ExtraGoods {
        /**
         * cancelRemark : 取消原因
         * createTime : 创建时间
         * orderCode : 订单编号
         * orderId : 订单主键
         * orderStatus : 订单状态，1=待审核，3=审核通过，5=审核不通过
         * productList : [{"amount":"产品数量","prodId":"产品主键","prodName":"产品名称","prodPrice":"产品价格","Pricture":"图片"}]
         * totalMoney : 总金额
         */

        public String cancelRemark;
        public String createTime;
        public String orderCode;
        public String orderId;
        /**
         * Kept as text, so compare it against strings, not ints.
         */
        public String orderStatus;
        public String totalMoney;
        /**
         * Each entry is a top-level ExtraGoodsProduct, so it can be used apart from its order.
         */
        public List<ExtraGoodsProduct> productList;
    }
}
