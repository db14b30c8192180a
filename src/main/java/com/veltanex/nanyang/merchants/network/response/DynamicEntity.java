package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 营业员动态和消息
 */

public class DynamicEntity extends BaseEntity {

    /**
     * id : 动态主键
     * dynamicType : 1=活动，2=只是，3=公告
     * dynamicInfo : 蚌埠那天好汤
     * createTime : 2017-09-09 20:00:00string
     * dynamicStyleDtos : {"str":"111","id":"110","dynamicId":"动态主键","isBold":"是否加粗，1=是，0=否","fontColor":"#FF0000","startPos":"0"}
     * result : [{"id":"动态主键","dynamicType":"1=活动，2=只是，3=公告16/12/12 04:10:13","dynamicInfo":"蚌埠那天好汤","createTime":"2017-09-09 20:00:00","dynamicStyleDtos":{"str":"111","id":"110","dynamicId":"动态主键","isBold":"是否加粗，1=是，0=否","fontColor":"#FF0000","startPos":"0"}}]
     */

    public List<GetClerkInfomics> result;

    /**
     * dynamicStyleDtos is a list here, while DynamicsEntity holds a single object.
     */
    public class GetClerkInfomics {
        /**
         * id : 动态主键
         * dynamicType : 1=活动，2=只是，3=公告16/12/12 04:10:13
         * dynamicInfo : 蚌埠那天好汤
         * createTime : 2017-09-09 20:00:00
         * dynamicStyleDto : {"str":"111","id":"110","dynamicId":"动态主键","isBold":"是否加粗，1=是，0=否","fontColor":"#FF0000","startPos":"0"}
         */

        public String id;
        public String dynamicType;
        public String dynamicInfo;
        public String createTime;
        public List<DtosEntity> dynamicStyleDtos;

    }

    /**
     * Each entry styles a piece of text: a start position, bold where isBold is 1, and a hex color
     * such as #FF0000.
     */
    public class DtosEntity {
        /**
         * str : 111
         * id : 110
         * dynamicId : 动态主键
         * isBold : 是否加粗，1=是，0=否
         * fontColor : #FF0000
         * startPos : 0
         */

        public String str;
        public String id;
        public String dynamicId;
        public String isBold;
        public String fontColor;
        /**
         * startPos is a String, so parse it before using it as an index.
         */
        public String startPos;
    }
}
