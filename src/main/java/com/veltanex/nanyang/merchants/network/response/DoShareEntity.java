package com.veltanex.nanyang.merchants.network.response;

/**
 * 分享返回实体
 */

public class DoShareEntity extends BaseEntity {
    /**
     * result : {"flag":true,"userCount":"用户总数","userNum":"分享人数"}
     * "message": "String",
     * "success": 1
     */

    public DoShare result;

    /**
     * flag is a Boolean object, so it can be null when missing.
     */
    public class DoShare {
        /**
         * flag : true
         * userCount : 用户总数
         * userNum : 分享人数
         */

        public Boolean flag;
        public String userCount;
        public String userNum;
    }
}
