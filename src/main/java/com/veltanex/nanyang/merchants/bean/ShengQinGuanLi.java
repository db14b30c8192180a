package com.veltanex.nanyang.merchants.bean;

import com.veltanex.nanyang.merchants.network.response.BaseEntity;

import java.util.List;

/**
 * Reply to the list of clerks' applications to join the shop (SQGL).
 */
public class ShengQinGuanLi extends BaseEntity {

	private List<ResultBean> result;

	public List<ResultBean> getResult() {
		return result;
	}

	public static class ResultBean {
		private String applyId;
		private String clerkName;
		private String content;
		/**
		 * The time is a string as the reply gives it, not a parsed date.
		 */
		private String createTime;
		/** "0" waiting, "1" accepted, "2" refused, "3" withdrawn by the clerk. */
		private String status;

		public String getApplyId() {
			return applyId;
		}

		public String getClerkName() {
			return clerkName;
		}

		public String getContent() {
			return content;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getStatus() {
			return status;
		}
	}
}
