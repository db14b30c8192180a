package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class ReceiveAddresEntity extends BaseEntity{

    /**
     * address	收货地址
     * headerPic	活动图片
     * lat	纬度
     * lng	经度
     * phone	收货人手机号
     * storeName	店铺名
     */

    public List<ReceiveAddres> result;

    /**
     * headerPic is a string here, unlike the int avatar ids elsewhere.
     */
    public class ReceiveAddres{

        public String address;
        public String headerPic;
        public String phone;
        public String storeName;
        /**
         * Unboxed doubles, so a missing lat or lng reads as 0.0.
         */
        public double lat;
        public double lng;

    }

}
