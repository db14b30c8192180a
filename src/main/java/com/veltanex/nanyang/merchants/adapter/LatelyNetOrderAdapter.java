/*
 * Binds the order detail records of a recent network order to rows with a goods name, an amount
 * and a money value. Amount always uses the total_strip format. Money is shown as it was received,
 * followed by the 元 character. One constructor takes the caller's layout and the other uses
 * shipment_list_items.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.GetLatelyNetOrderEntity;

import java.util.List;

/**
* @Description:        网批表格
 */
public class LatelyNetOrderAdapter<T> extends BaseCommonAdapter<T>
{

	private Context	mContext;
	/**
	 * The same list handed to the superclass. bindView casts each element to OrderInStoreDetail.
	 */
	private List<T> result;
	private String mDate;

	public LatelyNetOrderAdapter(Context context, int layoutId, List<T> array) {
		super(context, layoutId, array);
		this.result = array;
		this.mContext = context;
	}

	/**
	 * Uses shipment_list_items as the default row layout, so that layout needs the ids looked up
	 * in createViewHolder.
	 */
	public LatelyNetOrderAdapter(Context context, List<T> result) {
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
		GetLatelyNetOrderEntity.GetLatelyNetOrder.OrderInStoreDetail cacheSaleDetailDtos = (GetLatelyNetOrderEntity.GetLatelyNetOrder.OrderInStoreDetail)result.get(position);
		final ViewHolder viewHolder = (ViewHolder) holder;

		viewHolder.nameText.setText(cacheSaleDetailDtos.goodName);
		// Unlike a check on an item id, every row here uses total_strip.
		viewHolder.numText.setText(String.format(mContext.getString(R.string.total_strip),cacheSaleDetailDtos.amount));
		// money is joined as it is, so "35.00" shows as "35.00元".
		viewHolder.priceText.setText(cacheSaleDetailDtos.money+"元");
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
