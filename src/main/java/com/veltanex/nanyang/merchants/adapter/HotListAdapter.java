/*
 * Fills hotlist_item rows for a ListView-style BaseCommonAdapter, putting the name of each
 * hot-list entry into one TextView. The type parameter is not checked. bindView casts every
 * element to HistoryRecordEntity.HotList, so the list must hold only those.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.HistoryRecordEntity;

import java.util.List;

public class HotListAdapter<T> extends BaseCommonAdapter<T>
{
	private Context mContext;

	private List<T>  historyRecords;

	public HotListAdapter(Context context, List<T> historyRecords)
	{
		super(context, R.layout.hotlist_item, historyRecords);
		// The adapter keeps its own reference to the same list so bindView can index it by
		// position.
		this.historyRecords = historyRecords;
		mContext = context;

	}

	@Override
	protected Object createViewHolder(View view, Object data)
	{
		HiorystHolder hiorystHolder = new HiorystHolder();
		hiorystHolder.content = (TextView) view.findViewById(R.id.history_content);

		return hiorystHolder;
	}

	@Override
	protected void bindView(Object holder, int position, View view)
	{
		// If an element is not a HotList, this cast throws ClassCastException.
		HistoryRecordEntity.HotList entity = (HistoryRecordEntity.HotList) historyRecords.get(position);
		HiorystHolder hiorystHolder = (HiorystHolder) holder;

		hiorystHolder.content.setText(entity.name);

	}

	private class HiorystHolder
	{
		TextView		  content;

	}
}
