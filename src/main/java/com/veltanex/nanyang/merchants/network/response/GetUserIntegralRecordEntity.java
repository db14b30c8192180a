/*
 * Reply body for the gold message group: result wraps integralRecords, with one IntegralRecord per
 * credit holding its source, amount and creation time.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * GETDETAILMSG reply for the gold group (JBDZ): the gold credited to the user, one record each.
 */
public class GetUserIntegralRecordEntity extends BaseEntity {

	public GetUserIntegralRecord result;

	public class GetUserIntegralRecord {
		public List<IntegralRecord> integralRecords;

		public class IntegralRecord {
			private String integralSource;
			/**
			 * The amount stays a string, so callers must parse it before doing any arithmetic.
			 */
			private String integral;
			private String createTime;

			public String getIntegralSource() {
				return integralSource;
			}

			public void setIntegralSource(String integralSource) {
				this.integralSource = integralSource;
			}

			public String getIntegral() {
				return integral;
			}

			public void setIntegral(String integral) {
				this.integral = integral;
			}

			public String getCreateTime() {
				return createTime;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}
		}
	}
}
