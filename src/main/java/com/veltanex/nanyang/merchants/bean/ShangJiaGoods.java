package com.veltanex.nanyang.merchants.bean;

import com.veltanex.nanyang.merchants.network.response.BaseEntity;

import java.util.List;

/** Reply of SJSP to CompileActivity: the goods put on the shelf. */
public class ShangJiaGoods extends BaseEntity {
	private List<GoodsBean> goods;

	public List<GoodsBean> getGoods() {
		return goods;
	}

	/**
	 * GoodsBean has no fields, so the list gives only how many goods there are.
	 */
	public static class GoodsBean {
	}
}
