/*
 * Binds gift-order rows from a list whose items are cast to MyGiftEntity.MyGift.OrderGift, so T
 * must be that type, and lets the user tick rows. A tick is recorded twice: in the item's
 * isChecked flag and in a map keyed by orderId. The two-argument constructor seeds that map with
 * false for each item. bindView draws the checkbox from the map through showView, and the row
 * listener flips both records and then refreshes the list. checkOrderIds later walks the list and
 * joins the ticked orders into one string.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.MyGiftEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的礼品适配器
 * 
 * @param <T>
 */
public class MyGiftsAdapter<T> extends BaseCommonAdapter<T> {
	
	public MyGiftsAdapter(Context context, int layoutItemId, List<T> array) {
		super(context, layoutItemId, array);
		this.context=context;
	}
	public MyGiftsAdapter(Context context,  List<T> array) {
		super(context, R.layout.list_item_my_gifts, array);
		this.context=context;
		
		// Every orderId starts unticked. Items that share an orderId collapse into one map key, so
		// they show the same checkbox state.
		for (Iterator<T> iterator = mListDatas.iterator(); iterator.hasNext();) {
			MyGiftEntity.MyGift.OrderGift orderGift = (MyGiftEntity.MyGift.OrderGift) iterator.next();
			map.put(orderGift.orderId,false);
		}
	}
	
	private Context context;	
	/**
	 * Keyed by orderId. showView reads this map to draw the checkbox, so bindView needs an entry
	 * for each orderId shown, and only the two-argument constructor creates those entries.
	 */
	Map<Long,Boolean> map =new HashMap<Long,Boolean>();
	
	/**
	 * Builds "orderId#atyType," for each ticked item, in list order. For example, ticked orders 12
	 * (atyType 3) and 15 (atyType 1) give "12#3,15#1,", with a trailing comma. If nothing is
	 * ticked, the result is "".
	 */
	public String checkOrderIds() {
		String ids = "";
		for (Iterator<T> iterator = mListDatas.iterator(); iterator.hasNext();) {
			MyGiftEntity.MyGift.OrderGift orderGift = (MyGiftEntity.MyGift.OrderGift) iterator.next();
			if (orderGift.isChecked == true) {
				 ids +=  orderGift.orderId+"#"+orderGift.atyType + ",";
			}
		}
		return ids;
	}
	
	/**
	 * Returns "" for null, for empty text, and for the word null in any letter case; any other
	 * string comes back unchanged.
	 */
	String filterNullString(String str) {
		if (TextUtils.isEmpty(str)) {
			str = "";
		} else if(str.equalsIgnoreCase("null")){
			str = "";
		}
		return str;
	}

	@Override
	protected Object createViewHolder(View convertView, Object data) {

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.layoutOrder = (LinearLayout) convertView.findViewById(R.id.item_id_ischeckbox);
		viewHolder.checkbox = (ImageView) convertView.findViewById(R.id.iv_mygifts_checkbox);
		viewHolder.name = (TextView) convertView.findViewById(R.id.tv_mygifts_name);
		viewHolder.money = (TextView) convertView.findViewById(R.id.tv_mygifts_money);
		viewHolder.content = (TextView) convertView.findViewById(R.id.tv_mygifts_cotent);

		return viewHolder;
	}

	@Override
	protected void bindView(Object holder, int position, View convertView) {

		final MyGiftEntity.MyGift.OrderGift orderGift = (MyGiftEntity.MyGift.OrderGift) mListDatas.get(position);
		final ViewHolder viewHolder = (ViewHolder) holder;		
		if(orderGift.prizes == null){
			viewHolder.name.setVisibility(View.GONE);
		}else{
			viewHolder.name.setVisibility(View.VISIBLE);
		}
		viewHolder.name.setText(orderGift.prizes );		
		
		// For activity types 99, 3 and 4, the price is hidden and schemes is prefixed with
		// gifts_order_from. Any other type shows totalPrice through the gifts_order_price format
		// and prefixes schemes with gifts_order_content.
		if(orderGift.atyType ==99||orderGift.atyType ==3
				||orderGift.atyType==4)
		{
			
			
			viewHolder.money.setVisibility(View.GONE);
			viewHolder.content.setText((mContext.getString(R.string.gifts_order_from))+orderGift.schemes   );
			
		}
		else{
			
			viewHolder.money.setVisibility(View.VISIBLE);
			viewHolder.money.setText(String.format(mContext.getString(R.string.gifts_order_price),orderGift.totalPrice));
			viewHolder.content.setText(mContext.getString(R.string.gifts_order_content)+ orderGift.schemes );
			
		}
		
		// The checkbox image comes from the map by orderId, not from the view, so a reused row
		// view shows the state of the order now bound to it.
		showView(viewHolder.checkbox,orderGift.orderId);

		viewHolder.layoutOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {				
				// Flips the tick in both the item and the map. notifyDataSetChanged then rebinds
				// the visible rows, and they redraw from the map.
				if (orderGift.isChecked == false) {
					orderGift.isChecked = true;
					viewHolder.checkbox.setBackgroundResource(R.drawable.iv_checkbox_checked);
					map.put(orderGift.orderId,true);
					
				} else {
					orderGift.isChecked = false;
					viewHolder.checkbox.setBackgroundResource(R.drawable.iv_checkbox_unchecked);
					map.put(orderGift.orderId,false);
					
				}
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * The second argument is an orderId key, not a list position. The Boolean read from the map is
	 * unboxed for the test.
	 */
	private void showView(final ImageView  icon , Long position){
		Log.d("Other", ""+map.get(position));
		if(map.get(position)){
			
			icon.setBackgroundResource(R.drawable.iv_checkbox_checked);
			
		}else{
			icon.setBackgroundResource(R.drawable.iv_checkbox_unchecked);
		}
	}

	class ViewHolder {
		LinearLayout layoutOrder;
		ImageView checkbox;
		TextView name;
		TextView money;
		TextView content;
	}
}
