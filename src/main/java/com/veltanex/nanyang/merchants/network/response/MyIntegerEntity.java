/*
 * Response model whose result lists entries with a status, prize info, a prize picture and a
 * creation time.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class MyIntegerEntity extends BaseEntity{


    public List<MyOther> result;

    public class MyOther{
        public String status;
        public String prizeinfo;
        public String prizePic;
        public long createTime;
    }


}
