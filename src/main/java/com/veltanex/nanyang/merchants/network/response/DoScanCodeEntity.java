package com.veltanex.nanyang.merchants.network.response;

/**
 * 扫描编码时返回实体
 */

public class DoScanCodeEntity extends BaseEntity {
    /**
     * "message": "String",
     "success": 1

     {"success":1,"message":"领用成功"}
     {"success":"0","message":"该卡券已经领用"}
     {"success":"0","message":"该码无效"}
     */

}
