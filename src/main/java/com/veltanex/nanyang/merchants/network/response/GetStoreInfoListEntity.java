/*
 * Holds a reply with three status blocks, locate, business and rim, each with name, status and
 * desc strings. They are declared as separate inner types.
 */
package com.veltanex.nanyang.merchants.network.response;

public class GetStoreInfoListEntity extends BaseEntity {

    public  GetStoreInfoList result;

   public class GetStoreInfoList {
        /**
         * The lowercase names locate, business and rim are class types, not variables; the fields
         * that hold them end in _info.
         */
        public locate locate_info;
        public business business_info;
        public rim rim_info;
        public class  locate{
            public String name;
            public String status;
            public String desc;
        }

       public class  business{
           public String name;
           public String status;
           public String desc;
       }

       public class  rim{
           public String name;
           public String status;
           public String desc;
       }

    }
}
