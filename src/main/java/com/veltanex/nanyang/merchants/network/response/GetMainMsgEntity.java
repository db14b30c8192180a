/*
 * Reply body for the message-centre list: result holds one GetMainMsg per group, with its id,
 * notice type, name, description, date and mark. These fields have getters only.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * GETMAINMSG reply: the message groups of the message centre, one row per notice type.
 */
public class GetMainMsgEntity extends BaseEntity {

	public List<GetMainMsg> result;

	/**
	 * A non-static inner class, so each GetMainMsg is tied to an enclosing GetMainMsgEntity
	 * instance.
	 */
	public class GetMainMsg {
		private String id;
		private String noticeType;
		private String noticeName;
		private String noticeDesc;
		private String ndate;
		private String mark;

		public String getId() {
			return id;
		}

		public String getNoticeType() {
			return noticeType;
		}

		public String getNoticeName() {
			return noticeName;
		}

		public String getNoticeDesc() {
			return noticeDesc;
		}

		public String getNdate() {
			return ndate;
		}

		public String getMark() {
			return mark;
		}
	}
}
