/*
 * Response model whose result holds prize names, a list of recommended users, a getPrize string
 * and an integral count.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class MyAwardEntity extends BaseEntity{
    /*integral	当前积分
    重复奖品	    getPrize	重复领取  	allPrizes	获得奖品 */

    public MyAward result;

    public class MyAward{
        public List<String> allPrizes;
        public List<Recommend> recommends;
        public String getPrize;
        public int integral;

        /**
         * Also the element type of MyAllyEntity's result list, so changing its fields changes both
         * responses.
         */
        public class Recommend{
            public long uid;
            public int headerPic;
            public long inTime;
            public String userName;
        }
    }

}
