package com.veltanex.nanyang.merchants.bean;

import com.veltanex.nanyang.merchants.network.response.BaseEntity;

/**
 * Reply to handling a clerk's application to join the shop (CLSQ): its code and message.
 */
public class ChuLiShouHuoYuanShenQing extends BaseEntity {

	/**
	 * message comes from BaseEntity; this class adds only the getter.
	 */
	public String getMessage() {
		return message;
	}
}
