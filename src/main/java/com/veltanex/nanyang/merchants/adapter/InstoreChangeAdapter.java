/*
 * Binds CacheInstoreDetail records to rows with a name, a quantity and a money value. The quantity
 * string is chosen by whether the record has a smokeId. One constructor takes the caller's layout
 * and the other uses shipment_list_items. In both cases the layout needs the ids looked up in
 * createViewHolder.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.CacheInstoreDetailDtos;

import java.util.List;

/**
 * 发货单适配器
 *
 */
public class InstoreChangeAdapter<T> extends BaseCommonAdapter<T>
{

	private Context	mContext;
	/**
	 * The same list handed to the superclass. bindView casts each element to CacheInstoreDetail.
	 */
	private List<T> result;
	private String mDate;

	public InstoreChangeAdapter(Context context, int layoutId, List<T> array) {
		super(context, layoutId, array);
		this.result = array;
		this.mContext = context;
	}

	/**
	 * Uses shipment_list_items as the default row layout.
	 */
	public InstoreChangeAdapter(Context context, List<T> result) {
		super(context, R.layout.shipment_list_items, result);
			this.result = result;
			this.mContext=context;
	}

	@Override
	protected Object createViewHolder(View view, Object data)
	{
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.nameText = (TextView) view.findViewById(R.id.name_text);
		viewHolder.numText = (TextView) view.findViewById(R.id.num_text);
		viewHolder.priceText = (TextView) view.findViewById(R.id.price_text);
		viewHolder.itemsLayout = (LinearLayout) view.findViewById(R.id.items_layout);
		return viewHolder;
	}

	@Override
	protected void bindView(Object holder, int position, View view)
	{
		CacheInstoreDetailDtos.CacheInstoreDetail cacheSaleDetailDtos = (CacheInstoreDetailDtos.CacheInstoreDetail)result.get(position);
		final ViewHolder viewHolder = (ViewHolder) holder;

		viewHolder.nameText.setText(cacheSaleDetailDtos.smokeName);
		// A null or empty smokeId formats amount with total_piece, and any other value formats it
		// with total_strip.
		if(TextUtils.isEmpty(cacheSaleDetailDtos.smokeId)){
			viewHolder.numText.setText(String.format(mContext.getString(R.string.total_piece),cacheSaleDetailDtos.amount));
		}else{
			viewHolder.numText.setText(String.format(mContext.getString(R.string.total_strip),cacheSaleDetailDtos.amount));
		}

		// money goes into the element_text format string without being parsed or rounded.
		viewHolder.priceText.setText(String.format(mContext.getString(R.string.element_text),cacheSaleDetailDtos.money));
	}

	public class ViewHolder
	{
		public LinearLayout itemsLayout;
		public TextView	    nameText;
		public TextView     numText;
		public TextView     priceText;
		public TextView     timeText;

	}
}
