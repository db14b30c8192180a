/*
 * Wraps update information as result: a download url, the newest version string and a message.
 * That inner message is separate from the one inherited from BaseEntity.
 */
package com.veltanex.nanyang.merchants.network.response;

public class CheckUpdateEntity extends BaseEntity {

    /**
     * result : {"url":"安装包地址","newVer":"最新版本","message":"版本信息"}
     */

    public CheckUpdate result;

    public class CheckUpdate {
        /**
         * url : 安装包地址
         * newVer : 最新版本
         * message : 版本信息
         */

        public String url;
        public String newVer;
        public String message;
    }
}
