/*
 * Holds the reply describing the merchant's own store: one CustomerInfo of string fields for
 * contact details, registration data, image links and their check states, delivery fees and times,
 * coordinates and business hours, plus a SelectRim block holding RimInfo entries. Every value,
 * including coordinates and fees, is a String, so numeric use needs parsing. SelectRim and RimInfo
 * add getters, setters and toString, while CustomerInfo exposes only public fields.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class GetMyStoreInfoEntity extends BaseEntity {

    public CustomerInfo result;

    /**
     * Non-static inner class with no methods, so its fields are read and written directly.
     */
    public  class CustomerInfo {

        public String userId;
        public String name;
        public String address;
        public String storeId;

        public String alias;
        public String storeArea;
        public String mobile;
        public String phone;
        public String cusClassify;


        public String frontImgUrl;
        public String frontImgCheck;
        public String fullImgUrl;
        public String fullImgCheck;
        public String registeredPhone;  //注册时对应的手机号码
        public String businessRegisteredName;  //工商 名字
        public String businessRegisteredAddress;  //工商 地址
        public String businessRegisteredCode;  //工商 代码
        /**
         * Compared as text, for example "1".equals(isRun).
         */
        public String isRun; //是否营业 String 0-意见反馈中 1-营业  2-停业


        /**
         * moblie and mobile are two separate fields, and each holds only what is stored under its
         * own name.
         */
        public String moblie;
        public String barCode;
        public String legal;
        public String licence;//营业执照
        public String pic;

        public String goldNum;
        public String transGoodsType;
        public String sendFee;
        public String startFee;

        public String status;
        public String sendStartTime;
        public String sendEndTime;
        public String range;
        /**
         * lng and lat are Strings; Double.parseDouble throws on null or blank input, so check them
         * before converting.
         */
        public String lng;
        public String lat;


        //营业时间
        public String runStart;
        public String runEnd;
        public String runTimeType;
        public String isTransGoods;

        public String isUpload;     //    商户已修改 0:未修改 1:已修改
        public String isResident;     // 1=已入驻，0=未入驻
        public String cotent;     //  推荐词


        /**
         * May be null even when the rest of CustomerInfo is filled.
         */
        public SelectRim selectRim;

        /**
         * Non-static inner class of CustomerInfo, so each instance belongs to one CustomerInfo.
         */
        public class SelectRim {
            public List<RimInfo> user_rim_info; //该类指的是服务站的分类

            @Override
            public String toString() {
                // Delegates to the list's toString, which uses RimInfo.toString for each entry.
                return "SelectRim{" +
                        "user_rim_info=" + user_rim_info +
                        '}';
            }

            public List<RimInfo> getUser_rim_info() {
                return user_rim_info;
            }

            public void setUser_rim_info(List<RimInfo> user_rim_info) {
                this.user_rim_info = user_rim_info;
            }

            /**
             * Keeps the snake_case field names, and the accessors follow them as getRim_code,
             * getUserId and getRim_name.
             */
            public class RimInfo {
                public String rim_code;
                public String userId;
                public String rim_name;

                @Override
                public String toString() {
                    return "RimInfo{" +
                            "rim_code='" + rim_code + '\'' +
                            ", userId='" + userId + '\'' +
                            ", rim_name='" + rim_name + '\'' +
                            '}';
                }

                public String getRim_code() {
                    return rim_code;
                }

                public void setRim_code(String rim_code) {
                    this.rim_code = rim_code;
                }

                public String getUserId() {
                    return userId;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public String getRim_name() {
                    return rim_name;
                }

                public void setRim_name(String rim_name) {
                    this.rim_name = rim_name;
                }
            }

        }

    }
}
