/*
 * Extends BaseEntity with a result holding a store id, image addresses, an image check result, a
 * store area and a phone, all as strings.
 */
package com.veltanex.nanyang.merchants.network.response;

/**
 * 店铺封面，存档图片接口
 */

public class StoreInfoEntity extends BaseEntity {

    public StoreInfo result;

    /**
     * Inside this file, StoreInfo means this nested class, not the top-level StoreInfo in the same
     * package.
     */
    public class StoreInfo {
        public String storeId;
        //门头照地址
        public String frontImgUrl;
        //门头照检查结果
        public String frontImgCheck;
        //垂直照地址
        public String fullImgUrl;
        //经营面积
        public String storeArea;
        //店铺联系人电话
        public String phone;
    }
}
