/*
 * Holds the shelf-goods reply: a success code, a message and a list of ResultBean. All fields are
 * private with getters only. ResultBean and its nested category types are Serializable so they can
 * be passed between screens, and CategorysBean and ChildCategory are built in code through their
 * constructors.
 */
package com.veltanex.nanyang.merchants.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of SPLB: the shelf goods of one category. Its CategorysBean is also the two-level category
 * entry of the goods screens' category lists.
 */
public class GoodsPutaway {
	private int success;
	private String message;
	private List<ResultBean> result;

	public int getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public List<ResultBean> getResult() {
		return result;
	}

	/**
	 * Serializable so a goods item can be passed whole in an Intent extra.
	 */
	public static class ResultBean implements Serializable {
		private String id;
		private String goodsName;
		private String goodsCode;
		private String goodsType;
		private String amount;
		private String money;
		private String heAmount;
		private String heMoney;
		private String imgPath;
		private String smokeId;

		public String getId() {
			return id;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public String getGoodsCode() {
			return goodsCode;
		}

		public String getGoodsType() {
			return goodsType;
		}

		public String getAmount() {
			return amount;
		}

		public String getMoney() {
			return money;
		}

		public String getHeAmount() {
			return heAmount;
		}

		public String getHeMoney() {
			return heMoney;
		}

		public String getImgPath() {
			return imgPath;
		}

		public String getSmokeId() {
			return smokeId;
		}

		/** A parent category with its child categories. */
		public static class CategorysBean implements Serializable {
			public String categoryName;
			public String id;
			public List<ChildCategory> childCategorys;

			/**
			 * The argument order is name, id, then children.
			 */
			public CategorysBean(String categoryName, String id, List<ChildCategory> childCategorys) {
				this.categoryName = categoryName;
				this.id = id;
				this.childCategorys = childCategorys;
			}

			/**
			 * Serializable because CategorysBean's list holds these, and every element has to
			 * serialize for the parent to serialize.
			 */
			public static class ChildCategory implements Serializable {
				public String categoryName;
				public String id;

				public ChildCategory(String categoryName, String id) {
					this.categoryName = categoryName;
					this.id = id;
				}
			}
		}
	}
}
