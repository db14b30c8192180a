/*
 * Reply body for one message group's detail list: result holds one GetDetailMsg per message, with
 * its description, link, remark, creation time and image path.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * GETDETAILMSG reply: the messages of one message group.
 */
public class GetDetailMsgEntity extends BaseEntity {

	public List<GetDetailMsg> result;

	public class GetDetailMsg {
		private String noticeDesc;
		private String noticeUrl;
		private String remark;
		private String createTime;
		/**
		 * imgPath is public and has no accessor, so callers read the field directly.
		 */
		public String imgPath;

		public String getNoticeDesc() {
			return noticeDesc;
		}

		public void setNoticeDesc(String noticeDesc) {
			this.noticeDesc = noticeDesc;
		}

		public String getNoticeUrl() {
			return noticeUrl;
		}

		public String getRemark() {
			return remark;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
	}
}
