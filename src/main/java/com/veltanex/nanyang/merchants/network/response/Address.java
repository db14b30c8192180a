package com.veltanex.nanyang.merchants.network.response;

/**
 * One delivery address. storeAddressDto carries codes, and each code has a matching Name field.
 */
public class Address {
    /**
     * address : 详细地址
     * area : 海滨街道
     * city : 警备区
     * id : 收货地址主键
     * isDefault : 1
     * phone : 手机号
     * province : 天津
     * storeAddressDto : {"area":"1","city":"1","province":"1","town":"111"}
     * town : 海滨街道
     * userName : test
     */

    public String address;
    public String area;
    public String city;
    public String id;
    /**
     * The getter and setter below only read and write this public field, so direct access sees the
     * same value.
     */
    public String isDefault;  // 是否默认地址：1==默认地址，2==普通地址

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String phone;
    public String province;
    public StoreAddressDto storeAddressDto;
    public String town;
    public String userName;

    /**
     * In the sample every value here is a code such as 1 or 111. The Name fields hold the readable
     * text for each code.
     */
    public class StoreAddressDto {
        /**
         * area : 1
         * city : 1
         * province : 1
         * town : 111
         */

        public String area;
        public String areaName;

        public String city;
        public String cityName;

        public String province;
        public String provinceName;

        public String town;
        public String townName;

    }
}
