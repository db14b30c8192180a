/*
 * Stand-in for the flow-layout library's TagAdapter: holds the tags' data and makes one view for
 * each tag. EditGoodsActivity and PutawayGoodsActivity only declare a TagAdapter field and never
 * set or fill it, and no layout of the app holds the library's flow layout, so no layout is here.
 */
package com.zhy.view.flowlayout;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class TagAdapter<T> {

	private final List<T> datas;

	public TagAdapter(List<T> datas) {
		this.datas = datas;
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	public abstract View getView(ViewGroup parent, int position, T t);
}
