package com.veltanex.nanyang.merchants.network.response;

/**
 * "Isdel": "N",
 * "couponId": "10902",
 * "createTime": "2018-04-16 11:27:20",
 * "couponType": "cash_coupon",
 * "status": "used",
 * "manual": "N",
 * "signNum": "100",
 * "disclaimer": "",
 * "startName": "立减",
 * "amount": "5.00",
 * "couponCode": "K7Q2R3",
 * "useNum": "60",
 * "enoughValue": "20.00",
 * "decValue": "5.00",
 * "validEndDate": "2018-06-14",
 * "validStartDate": "2018-05-22",
 * "validDays": "0"
 */

public class InUse {
    /**
     * Field names keep the exact JSON key spelling, including the capital I, because binding is by
     * name.
     */
    public String Isdel;
    public String couponId;
    public String createTime;
    public String couponType;
    public String status;
    public String manual;
    public String signNum;
    public String disclaimer;
    public String startName;
    public String amount;
    public String couponCode;
    public String useNum;
    public String enoughValue;
    public String decValue;
    public String validEndDate;
    public String validStartDate;
    public String validDays;

}
