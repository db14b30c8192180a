package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class RedPacketLogsEntity extends BaseEntity{

    /**
     * level	等级	goldSum	有效用户产生的总战友币
     * proportion	本次获取百分比	num	获取战友币数
     * goldFrom	来源用户	setTime	获取时间
     * type	获取方式 1 领取红包 2 推荐奖励
     */

    public RedPacketLogs result;

    /**
     * level is a string; goldIntegral is a double while goldNum is an int.
     */
    public class RedPacketLogs{
        public String level;
        public int goldNum;
        public List<GoldRecord> goldRecords;
        public double goldIntegral;

        public class GoldRecord{
            public Long redId;
            /**
             * type is 1 for opening a red packet and 2 for a referral reward.
             */
            public int type;
            public String goldFrom;
            public Long getTime;
            public int num;
            /**
             * proportion arrives as a string, not a number.
             */
            public String proportion;
        }
    }
}
