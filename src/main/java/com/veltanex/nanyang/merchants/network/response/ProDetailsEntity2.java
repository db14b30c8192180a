package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class ProDetailsEntity2 extends BaseEntity{

//    barcodePic        条形码图片（base64）
//    prizeInfos        奖品列表  pic   奖品图片（base64）  prizeName  奖品名称
//    qrcodePic         二维码（base64）
//    schemes           活动方案
//    uCode             优惠码
//    pic                活动图片
//    name               活动名称

    public ProDetails result;

    /**
     * Declares its own ProDetails, separate from the class of that name in ProDetailsEntity.
     */
    public class ProDetails{
        public long startTime;
        public long endTime;
        public long activityId;

        /**
         * uCode is the coupon code shown to the user.
         */
        public String uCode;
        public String name;
        public String pic;

        public List<ProPrizes2> prizeInfos;
        public List<String> schemes;

        /**
         * barcodePic, qrcodePic and each prize pic hold base64 image data, not URLs.
         */
        public String barcodePic;
        public String qrcodePic;


        public class ProPrizes2{
            public String pic;
            public String prizeName;
        }
    }
}
