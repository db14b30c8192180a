package com.veltanex.nanyang.merchants.bean;

import com.veltanex.nanyang.merchants.network.response.BaseEntity;

/** Reply of DEL_GOODS: its result is the text shown on failure. */
public class WebViewBean extends BaseEntity {
	private String result;

	/**
	 * null if the reply has no result.
	 */
	public String getResult() {
		return result;
	}
}
