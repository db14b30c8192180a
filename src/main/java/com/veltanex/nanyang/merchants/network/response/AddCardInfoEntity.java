package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 信息详情
 */

public class AddCardInfoEntity extends BaseEntity {
    /**
     * result : {"params":{"disclaimer":"有效期限",
     * "manual":"使用说明",
     * "couponId":"131242",
     * "customValiddHigh":"高有效期（UI显示用）",
     * "customDecValue":"优惠金额（UI显示用）",
     * "couponCode":"companyId_customer_201504270001",
     * "customValidLow":"低有效期（UI显示用）",
     * "customEnoughValue":"最小赠送（UI显示用）",
     * "systemTime":"2017-12-12 12:12:12",
     * "type":"代金卡"，
     * "amount":"可用余额",
     * },
     * "storeName":"商户名称",  
     * "enoughLimit":"最小赠送",
     * "maxHandOut":"最多赠送",
     * "customValidValue":"有效期显示值(根据UI传参显示，30天，7天)",
     * "toDays":"系统时间到有效时间的天数",  生成code的天数
     * "limit":[],                       xj ，推荐使用方式   
     * "validity":[{"valiEnd":"有效结束时间","valiBegin":"有效开始时间"}]   xj,推荐时间
     * "decRate":"优惠金额"
     * }
     */

    public CardDetail result;

    /**
     * Coupon data sits in the nested params object. The other fields are plain values at the same
     * level.
     */
    public class CardDetail {
        /**
         * disclaimer : 有效期限
         * manual : 使用说明
         * couponId : 131242
         * customValiddHigh : 高有效期（UI显示用）
         * customDecValue : 优惠金额（UI显示用）
         * couponCode : companyId_customer_201504270001
         * customValidLow : 低有效期（UI显示用）
         * customEnoughValue : 最小赠送（UI显示用）
         * systemTime : 2017-12-12 12:12:12
         * type : 代金卡  代金卡，满减卡，商城直减，商城折扣，组合购优惠
         * amount : 可用余额
         */

        public Params params;
        /**
         * The sample pairs each display value in Params with a plain value here, such as
         * customEnoughValue with enoughLimit.
         */
        public String storeName;
        public String enoughLimit;
        public String maxHandOut;
        public String customValidValue;
        /**
         * In the sample, toDays is the number of days from the system time to the validity time.
         * It is kept as a String.
         */
        public String toDays;
        public String decRate;

        /**
         * The sample shows an empty list, so the list can arrive with no entries.
         */
        public List<Limit> limit;
        public List<Validity> validity;
    }

    public class Params {
        public String disclaimer;
        public String manual;
        public String couponId;
        /**
         * The spelling customValiddHigh is the key name as it stands. Renaming it breaks the match
         * with the sample key.
         */
        public String customValiddHigh;
        public String customDecValue;
        public String couponCode;
        public String customValidLow;
        public String customEnoughValue;
        /**
         * Kept as a String in the sample's date-time form, not parsed here.
         */
        public String systemTime;
        public String type;
        public String amount;
    }
}
