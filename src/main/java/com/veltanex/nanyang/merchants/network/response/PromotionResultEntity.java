/*
 * Promotion list response; each ResultBean carries strings for identity, dates and remarks, plus
 * double original and reduced prices.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.io.Serializable;
import java.util.List;

public class PromotionResultEntity extends BaseEntity {


    /**
     * result : [{"createTime":"2017-09-21 17:16:41","originalPrice":0,"promotionType":"1","goodsId":"333","expireDate":"2017-11-25 00:00:00","storeId":"aaaa","remark":"","url":"333","id":1,"name":"333","reducePrice":0}]
     */

    public List<ResultBean> result;

    /**
     * Serializable without a declared serialVersionUID, so the JVM derives one from the class
     * shape; adding or removing fields changes it and breaks data serialized earlier.
     */
    public static class ResultBean implements Serializable {
        /**
         * createTime : 2017-09-21 17:16:41
         * originalPrice : 0.0
         * promotionType : 1
         * goodsId : 333
         * expireDate : 2017-11-25 00:00:00
         * storeId : aaaa
         * remark :
         * url : 333
         * id : 1
         * name : 333
         * reducePrice : 0.0
         */

        public String createTime;

        /**
         * A primitive double, so an absent price reads as 0.0.
         */
        public double originalPrice;
        public String promotionType;
        public String goodsId;
        public String expireDate;
        public String storeId;
        public String remark;
        public String url;
        public String id;
        public String name;
        public double reducePrice;
    }
}
