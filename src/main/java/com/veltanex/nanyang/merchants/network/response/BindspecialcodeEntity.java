package com.veltanex.nanyang.merchants.network.response;

public class BindspecialcodeEntity extends BaseEntity {
    /**
     * result : {"address":"上海市徐汇区","barcode":"125","bcPic":"http://www.baidu.com/xxx.png","code":"1234","creatFinish":"N","goldNum":"30","headerPic":"http://www.baidu.com/xxx.png","id":"1","integral":"20","legal":"法人","level":"2","license":"http://www.baidu.com/xxx.png","locateFinish":"Y","loginName":"咖啡店","mobile":"手机号","name":"某某门店","role":"1","specFinish":"Y","storeFinish":"Y","storeId":"1ASDFASD","storeName":"某某门店","token":"tokenxxx12345","userId":"12345","userType":"2"}
     */

    public Bindspecialcode result;

    /**
     * The Finish flags take Y or N in the sample, kept as Strings and not booleans.
     */
    public class Bindspecialcode {
        /**
         * address : 上海市徐汇区
         * barcode : 125
         * bcPic : http://www.baidu.com/xxx.png
         * code : 1234
         * creatFinish : N
         * goldNum : 30
         * headerPic : http://www.baidu.com/xxx.png
         * id : 1
         * integral : 20
         * legal : 法人
         * level : 2
         * license : http://www.baidu.com/xxx.png
         * locateFinish : Y
         * loginName : 咖啡店
         * mobile : 手机号
         * name : 某某门店
         * role : 1
         * specFinish : Y
         * storeFinish : Y
         * storeId : 1ASDFASD
         * storeName : 某某门店
         * token : tokenxxx12345
         * userId : 12345
         * userType : 2
         */

        public String address;
        /**
         * In the sample barcode is 125 while code is 1234, so the two are separate values.
         */
        public String barcode;
        public String bcPic;
        public String code;
        /**
         * The spelling creatFinish is the key name as it stands.
         */
        public String creatFinish;
        public String goldNum;
        public String headerPic;
        public String id;
        public String integral;
        public String legal;
        public String level;
        public String license;
        public String locateFinish;
        public String loginName;
        public String mobile;
        public String name;
        /**
         * In the sample, role and userType hold different codes, 1 and 2.
         */
        public String role;
        public String specFinish;
        public String storeFinish;
        public String storeId;
        public String storeName;
        /**
         * Holds the token value returned with the result.
         */
        public String token;
        public String userId;
        public String userType;
    }
}
