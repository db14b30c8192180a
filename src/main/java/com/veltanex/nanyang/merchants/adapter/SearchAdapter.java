/*
 * Lists search results by product name, one TextView per row, using the history_seach_item layout.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.SearchSmokeEntity;

import java.util.List;

/**
 * Despite the type parameter, bindView casts each element to SearchSmokeEntity.SearchProduct, so
 * the list must hold only that type or binding throws ClassCastException.
 */
public class SearchAdapter<T> extends BaseCommonAdapter<T> {

	private List<T> historyRecords;
	private Context mContext;

	public SearchAdapter(Context context, List<T> historyRecords) {
		super(context, R.layout.history_seach_item, historyRecords);
		this.historyRecords = historyRecords;
		this.mContext = context;
	}

	@Override
	protected void bindView(Object holder, int positon, View view) {
		SearchSmokeEntity.SearchProduct historyRecord = (SearchSmokeEntity.SearchProduct) historyRecords.get(positon);
		HiorystHolder hiorystHolder = (HiorystHolder) holder;
		hiorystHolder.content.setText(historyRecord.name);
	}

	@Override
	protected Object createViewHolder(View view, Object data) {
		HiorystHolder hiorystHolder = new HiorystHolder();
		hiorystHolder.content = (TextView) view.findViewById(R.id.history_content);
		return hiorystHolder;
	}

	/**
	 * Created in createViewHolder and cast back in bindView.
	 */
	private class HiorystHolder {
		TextView content;
	}

}
