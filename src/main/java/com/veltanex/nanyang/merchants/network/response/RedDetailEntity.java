/*
 * Response model for red packet details: gold totals, red and rob counts, and a list of rob
 * records.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class RedDetailEntity extends BaseEntity{


    /**
     * goldNum	战友币
     * headerPic	头像
     * num	领取金额
     * goldFrom	来自用户昵称
     * getTime	领取时间
     * pushGoldNum	推荐人获得战友币
     */

    public RedDetail result;


    public class RedDetail{
        public int goldNum;
        public List<RobRecord> robRecords;
        public int pushGoldNum;
        public int redNum;
        public int robNum;

        /**
         * getTime is a boxed Long and can be null, while num and headerPic are primitive ints.
         */
        public class RobRecord{
            public String goldFrom;
            public Long getTime;
            public int headerPic;
            public int num;
        }
    }


}
