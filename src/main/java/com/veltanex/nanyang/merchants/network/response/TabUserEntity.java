package com.veltanex.nanyang.merchants.network.response;

public class TabUserEntity extends BaseEntity {

    public TabUser result;

    /**
     * barcode	条形码(base64)
     * qrcode	二维码(base64)
     * address		用户地址(年级区域)
     * integral    用户积分
     * headerPic	头像id
     * userName	用户名
     * userId	用户Id
     */

    public class TabUser {

        /**
         * headerPic is an avatar id; userId and storeId are boxed and may be null.
         */
        public int headerPic;
        public String userName;
        public Long userId;
        public int integral;
        /**
         * isRead is an int flag, not a boolean.
         */
        public int isRead;

        public String uCode;
        /**
         * qrcodePic and barcodePic hold base64 image data.
         */
        public String qrcodePic;
        public String barcodePic;
        public String address;
        public Long storeId;
        public String phone;

        public int level;

    }

}
