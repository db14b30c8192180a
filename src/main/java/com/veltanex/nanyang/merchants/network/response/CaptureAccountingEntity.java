package com.veltanex.nanyang.merchants.network.response;

public class CaptureAccountingEntity extends BaseEntity {
    /**
     * result : {"sku":"商品编码","brandId":"品牌ID","brandName":"品牌名称","smokeName":"卷烟名称","barcodeType":"条码类型，0=国产烟，1=进口烟","smokeId":"卷烟ID","tiaoSpec":"4.0"}
     */

    public CaptureAccounting result;

    /**
     * Product data looked up from a scanned code.
     */
    public static class CaptureAccounting {
        /**
         * sku : 商品编码
         * brandId : 品牌ID
         * brandName : 品牌名称
         * smokeName : 卷烟名称
         * barcodeType : 条码类型，0=国产烟，1=进口烟
         * smokeId : 卷烟ID
         * tiaoSpec : 4.0
         */

        public String sku;
        public String brandId;
        public String brandName;
        public String smokeName;
        /**
         * barcodeType is 0 for domestic and 1 for imported, per the sample.
         */
        public String barcodeType;
        public String smokeId;
        /**
         * Decimal text in the sample, 4.0. Parse it before any arithmetic.
         */
        public String tiaoSpec;
    }
}
