/*
 * Response model whose result carries a list of message strings and three integer counts.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class GetPrizeEntity extends BaseEntity{

    public GetPrize result;

    public class GetPrize{
        public List<String> msg;
        public int glodCount;
        public int glodNum;
        public int mrGlodCount;
    }
}
