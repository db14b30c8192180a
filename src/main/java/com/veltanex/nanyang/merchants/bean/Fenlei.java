package com.veltanex.nanyang.merchants.bean;

import com.veltanex.nanyang.merchants.network.response.BaseEntity;

import java.util.List;

/**
 * Reply of FLGL: the shop's goods categories, in groups (the first of cigarettes, the second of
 * other goods, which starts with the fixed "未分类").
 */
public class Fenlei extends BaseEntity {
	private ResultBean result;

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean {
		private String storeId;
		/**
		 * The groups are kept in reply order. The meaning of the first and second group rests on
		 * that order.
		 */
		private List<ParentBean> parent;

		public String getStoreId() {
			return storeId;
		}

		public List<ParentBean> getParent() {
			return parent;
		}

		/**
		 * A group has no name or id of its own, only its categories.
		 */
		public static class ParentBean {
			private List<CategorysBean> categorys;

			public List<CategorysBean> getCategorys() {
				return categorys;
			}

			/**
			 * id and categoryId are separate values of the reply, and the code sets no rule
			 * between them.
			 */
			public static class CategorysBean {
				private String id;
				private String categoryId;
				private String categoryName;
				private String goodsType;
				private String storeId;

				public String getId() {
					return id;
				}

				public String getCategoryId() {
					return categoryId;
				}

				public String getCategoryName() {
					return categoryName;
				}

				public String getGoodsType() {
					return goodsType;
				}

				public String getStoreId() {
					return storeId;
				}
			}
		}
	}
}
