package com.veltanex.nanyang.merchants.network.response;

import java.io.Serializable;
import java.util.List;

public class DiscountResultEntity extends BaseEntity {
    /**
     * result : [{"createTime":"创建时间","expireDate":"过期日期","id":"优惠券主键","name":"优惠券名称","orderPrice":"订单金额","promotionType":"1=满减","reducePrice":"满减金额","remark":"备注","storeId":"优惠券使用的店铺范围","url":"图片地址"}]
     */

    public List<ResultBean> result;

    /**
     * Serializable, so a coupon can be passed whole between screens.
     */
    public static class ResultBean implements Serializable{
        /**
         * createTime : 创建时间
         * expireDate : 过期日期
         * id : 优惠券主键
         * name : 优惠券名称
         * orderPrice : 订单金额
         * promotionType : 1=满减
         * reducePrice : 满减金额
         * remark : 备注
         * storeId : 优惠券使用的店铺范围
         * url : 图片地址
         */

        public String createTime;
        public String expireDate;
        public String id;
        public String name;
        /**
         * orderPrice and reducePrice are doubles. With promotionType 1, an order of 100 with a
         * reduction of 10 comes to 90.
         */
        public double orderPrice;
        public String promotionType;
        public double reducePrice;
        public String remark;
        public String storeId;
        public String url;
    }
}
