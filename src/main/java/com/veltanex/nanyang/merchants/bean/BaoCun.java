/*
 * Holds the reply to saving a category order: a result text and the categories, each known only by
 * its id. The fields are private and have only getters.
 */
package com.veltanex.nanyang.merchants.bean;

import com.veltanex.nanyang.merchants.network.response.BaseEntity;

import java.util.List;

/** A saved category order: the categories by id. */
public class BaoCun extends BaseEntity {
	private String result;
	private List<CategorysBean> categorys;

	public String getResult() {
		return result;
	}

	public List<CategorysBean> getCategorys() {
		return categorys;
	}

	public static class CategorysBean {
		private String categoryId;

		public String getCategoryId() {
			return categoryId;
		}
	}
}
