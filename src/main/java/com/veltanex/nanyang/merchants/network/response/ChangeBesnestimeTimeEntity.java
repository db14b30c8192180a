package com.veltanex.nanyang.merchants.network.response;

/**
 * 营业时间更新返回
 */

public class ChangeBesnestimeTimeEntity extends BaseEntity {
    /**
     * "message": "String",
     "success": 1
     */
}
