package com.veltanex.nanyang.merchants.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商家列表
 */

public class MerchantsEntity extends BaseEntity {
    /**
     * name	店铺名
     * storeId	店铺id
     * storeLevel注释说明	店铺等级
     * address	地址
     * phone	手机号
     * distance	距离
     * distribution	1 支持配送 0 不支持配送
     */

    public List<Merchants> result;

    /**
     * storelevel is filled from the JSON key storeLevel.
     */
    public class Merchants{
        public double distance;
        public String address;
        public String name;
        /**
         * distribution is 1 when delivery is supported and 0 when it is not.
         */
        public int distribution;
        public long storeId;
        public String phone;
        @SerializedName("storeLevel")
        public int storelevel;
    }

}
