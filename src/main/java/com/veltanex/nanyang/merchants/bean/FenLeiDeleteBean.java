package com.veltanex.nanyang.merchants.bean;

import com.veltanex.nanyang.merchants.network.response.BaseEntity;

/** Reply of a category deletion: its text. */
public class FenLeiDeleteBean extends BaseEntity {
	private String result;

	/**
	 * The reply text; null if the reply has no result.
	 */
	public String getResult() {
		return result;
	}
}
