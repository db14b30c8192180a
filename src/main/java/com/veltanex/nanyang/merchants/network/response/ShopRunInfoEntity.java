/*
 * Extends BaseEntity with a result holding the start and end send times, the current area and send
 * type, and two option lists. Each area option and each send-time option pairs a code with a
 * display name.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class ShopRunInfoEntity extends BaseEntity {

    public ResultBean result;

    public class ResultBean {

        public String sendStartTime;
        public String sendEndTime;
        public String curRunArea;
        public String curSendType;
        public List<BusinessAreaBean> businessArea;
        public List<SendTimeBean> sendTime;

        public class BusinessAreaBean {

            public String code;
            public String areaName;
        }

        public class SendTimeBean {

            public String code;
            public String sendName;
        }
    }
}
