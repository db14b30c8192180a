package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 规则详情
 */

public class RewardRulesEntity extends BaseEntity {
    /**
     * actStartTime	开始
     * actEndTime	结束
     * startTime	领券开始时间
     * endTime	领券结束
     * address	领券地址
     * phone	联系电话
     * schemes	优惠方案
     * prizeInfo	优惠方案
     * numStr	所需人数
     * level	所需等级
     */

    public RewardRules result;

    /**
     * actStartTime and actEndTime bound the activity; startTime and endTime bound coupon claiming.
     */
    public class RewardRules{
        public long actStartTime;
        public long actEndTime;
        public long startTime;
        public long endTime;
        public String address;
        public String phone;
        public List<Schemes> schemes;
        public List<RewardUsers> rewardUsers;

        /**
         * level and numStr are strings, the level and number of people needed for each prize.
         */
        public class Schemes{
            public String level;
            public String numStr;
            public String prizeInfo;
        }

        /**
         * rewardUsers lists the users who qualified.
         */
        public class RewardUsers{
            public String phone;
            public String userName;
            public String level;
        }
    }
}
