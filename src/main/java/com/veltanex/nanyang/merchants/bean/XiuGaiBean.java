package com.veltanex.nanyang.merchants.bean;

import com.veltanex.nanyang.merchants.network.response.BaseEntity;

/** Reply of FYADD (a category created or renamed): the shop it belongs to. */
public class XiuGaiBean extends BaseEntity {
	private ResultBean result;

	public ResultBean getResult() {
		return result;
	}

	/**
	 * The result holds only the shop id.
	 */
	public static class ResultBean {
		private String storeId;

		public String getStoreId() {
			return storeId;
		}
	}
}
