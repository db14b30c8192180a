package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * "message": "成功",
 * "success": 1,
 * "result": {
 * "records": [
 * {
 * "brandId": "ZJ9010004",
 * "tiaoAmount": "0.00",
 * "totalMoney": "76.80",
 * "brandName": "黄鹤楼(1916)",
 * "heAmount": "1.60"
 * }
 * ],
 * "record_count": "1",
 * "sum_money": "76.80",
 * "tiao_amount": "0.00",
 * "he_amount": "1.60"
 * }
 */

public class ReportBrandEntity extends BaseEntity {

    /**
     * Each record amount is a String such as "1.60", so it must be parsed before any totals are
     * added.
     */
    public ReportBrand result;


    public class ReportBrand {
        public List<BrandRecords> records;
        /**
         * record_count and the sum fields keep their snake_case spelling to match the response
         * keys.
         */
        public String record_count; //记录数
        public String sum_money;  //总额
        public String tiao_amount;  //条烟规格数量（箱）
        public String he_amount;  //盒烟规格数量（箱）



        public class BrandRecords {
            public String brandId;
            public String tiaoAmount;
            public String totalMoney;
            public String brandName;
            public String heAmount;
        }

    }
}
