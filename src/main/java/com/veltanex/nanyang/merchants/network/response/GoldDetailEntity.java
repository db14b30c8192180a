/*
 * Holds a reply with the current goldNum and a list of GoldList entries, each made up only of
 * strings.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class GoldDetailEntity extends BaseEntity {

    public GoldDetail result;

    public static class GoldDetail{

        public String goldNum;
        public List<GoldList> goldList;

        /**
         * Non-static inner class, so each entry needs a GoldDetail instance.
         */
        public class GoldList{

            public String id;
            public String curIntegral;
            public String type;
            public String message;
            public String createTime;
        }
    }
}
