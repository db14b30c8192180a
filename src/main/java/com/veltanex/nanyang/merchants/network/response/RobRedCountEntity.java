package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 附近红包数量
 */

public class RobRedCountEntity extends BaseEntity{
/*	userName	用户名	redNum	【所有】红包数
    redIds	【当前页】红包Id数组*/

    public RobRedCount result;

    /**
     * redNum counts all packets; redIds holds only the current page's ids.
     */
    public class RobRedCount{
        public String userName;
        public int redNum;
        public List<Long> redIds;
    }
}
