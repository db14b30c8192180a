package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 优惠券详情
 */

public class CouponDetailsEntity extends BaseEntity{
/*backNum	剩余数量
            endTime	有效时间
            colorType	背景颜色类型（0-6）
            name	优惠券名称
            backRecords	领取记录
                headerPic	用户头像
                userTime	领取时间
                userName	用户名*/

    public CouponDetail result;

    /**
     * description and pushNum are not in the field list above but are still mapped.
     */
    public class CouponDetail{
        public String description;
        public int backNum;
        public long endTime;
        /**
         * colorType is expected to be in the range 0 to 6.
         */
        public int colorType;
        public String name;

        public int pushNum;

        public List<BackRecord> backRecords;

        public class BackRecord{
            /**
             * headerPic is an int id, not an image URL.
             */
            public int headerPic;
            /**
             * Boxed Long, so a missing userTime stays null instead of 0.
             */
            public Long userTime;
            public String userName;
        }
    }

}
