package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 论坛分区
 */

public class BBSEntity extends BaseEntity{

    /**
     * currTitleNum	今日发贴数
     * pic	版块图片
     * sectionId	版块ID
     * title	版块标题
     * titleNum	总发贴数
     */

    public List<BBSObj> result;
    /**
     * Post counts are long, so large totals will not overflow as int would.
     */
    public class BBSObj{
        public long currTitleNum;
        public String pic;
        public long sectionId;
        public String title;
        public long titleNum;
    }
}
