/*
 * Prize record detail response: result carries image, type, order, recipient and address strings,
 * with orderTime held as a long.
 */
package com.veltanex.nanyang.merchants.network.response;

public class PrizeRecordDetailEntitiy extends BaseEntity {
    public PrizeRecordDetail result;

    public class PrizeRecordDetail{
        public String id;
        public String imagePath;
        public String jpType;
        /**
         * A primitive long, so it reads 0 when absent.
         */
        public long orderTime;
        public String orderCode;
        public String orderStatus;
        public String userName;
        public String addressee;
        public String productNum;
        public String mobilePhone;
        public String serTelephone;
        public String isDefault;
        public String addressId;
        public String name;
    }
}
