/*
 * Login response: result holds the merchant profile, token and setup flags as public fields, which
 * getResult and setResult also reach. toString embeds result through Login's inherited
 * Object.toString.
 */
package com.veltanex.nanyang.merchants.network.response;

public class LoginEntity extends BaseEntity {
    public Login result;

    public Login getResult() {
        return result;
    }

    public void setResult(Login result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Login doesn't override toString, so this prints its class name and hash code, or null
        // when result is unset.
        return "LoginEntity{" +
                "result=" + result +
                '}';
    }

    public class Login {

        public String mobile;
        public String loginName;
        public String userId;
        public String headerPic;
        public String storeId;
        public String name;
        public String address;
        public String userRoleType;
        public String storeName;
        public String userType;
        public String locateFinish;
        public String specFinish; // : "Y",是否设置规格
        public String creatFinish;  //: "NULL" 自建群完成标志(是否是老板角色)
        public String storeFinish; // : "Y" 门店信息维护完成

        public String token;
        public String license;
        public String bcPic;
        public String idCode;
        public String jobExper;
        public String barcode;
        public String role;
        public String friendNo;
        public String integral;
        public String goldNum;//金币数量
        public String level;//商家等级
        public String qrcodeUrl;//商家分享链接二维码
        /**
         * Boxed Boolean that is null when unset; unboxing it in a condition then throws
         * NullPointerException.
         */
        public Boolean isOldUser ;

    }
}
