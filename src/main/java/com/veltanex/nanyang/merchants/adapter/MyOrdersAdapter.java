/*
 * Lists MyOrdersEntity.MyOrder records. Each row fills store name, price, source activity and
 * order time through single-argument format strings. It picks a status stamp from the delivery
 * mode and the status code. Tapping a row starts GeneralSubActivity with a title, the
 * OrderDetailsFragment class name under key_class, and the order id as a string.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.fragment.OrderDetailsFragment;
import com.veltanex.nanyang.merchants.network.response.MyOrdersEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.List;

/**
 * 我的订单列表适配器
 * 
 * @param <T>
 */
public class MyOrdersAdapter<T> extends BaseCommonAdapter<T> {

	/**
	 * Holds the same list reference handed to the base class; bindView reads rows from it by
	 * position.
	 */
	private List<T> myOrders;

	public MyOrdersAdapter(Context context, int layoutItemId, List<T> array) {
		super(context, layoutItemId, array);		
		myOrders = array;
		this.context = context;
		
	}

	public MyOrdersAdapter(Context context, List<T> array) {
		super(context, R.layout.list_item_my_orders, array);
		
		myOrders = array;		
		this.context = context;
	}

	private Context context;
	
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
        viewHolder.layoutOrder = (LinearLayout)convertView.findViewById(R.id.layout_item_orders);
		viewHolder.orderStoreName = (TextView) convertView.findViewById(R.id.order_store_name);
		viewHolder.orderState = (ImageView) convertView.findViewById(R.id.order_state);
		viewHolder.orderPrice = (TextView) convertView.findViewById(R.id.order_price);
		viewHolder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
		viewHolder.orderFrom = (TextView) convertView.findViewById(R.id.order_from);
		
		return viewHolder;
	}

	@Override
	protected void bindView(Object holder, final int position, View convertView) {
		MyOrdersEntity.MyOrder myOrder = (MyOrdersEntity.MyOrder) myOrders.get(position);
		final ViewHolder viewHolder = (ViewHolder) holder;
		
		
		// Each of the order_* string resources is used as a format with exactly one argument taken
		// from the order.
		viewHolder.orderStoreName.setText(String.format(mContext.getString(R.string.order_store_name),myOrder.consumerName));
		viewHolder.orderPrice.setText(String.format(mContext.getString(R.string.order_price),myOrder.totalPrice));
		viewHolder.orderFrom.setText(String.format(mContext.getString(R.string.order_from),myOrder.activityName));
		// orderTime is formatted by DateUtils.getDateTime2 before it is inserted into the
		// order_time format.
		viewHolder.orderTime.setText(String.format(mContext.getString(R.string.order_time),DateUtils.getDateTime2(myOrder.orderTime)));	
		
		// The listener is attached again on every bind, so a reused row view opens the order it
		// now shows, not an earlier one.
		bindItemClickEvent(viewHolder.layoutOrder,myOrder.orderId);
		
		// With distribution 2, status 1 to 4 map to the not-sent, sent, finished and unfinished
		// stamps. With any other distribution, only statuses 1, 3 and 4 have stamps. Any
		// combination not matched leaves the image's background as it was.
		if(myOrder.distribution == 2){//配送
			
			
			if(myOrder.status  == 1){
				
				viewHolder.orderState.setBackgroundResource(R.drawable.order_no_send);
			}
			
			if(myOrder.status == 2){
				viewHolder.orderState.setBackgroundResource(R.drawable.order_send);
			}
			
					
			if(myOrder.status == 3){
				
				viewHolder.orderState.setBackgroundResource(R.drawable.order_finish);
				
			}
			if(myOrder.status == 4){
				
				viewHolder.orderState.setBackgroundResource(R.drawable.order_unfinish);
				
			}
			
		}else{//不配送
			
			
			if(myOrder.status  == 1){
				
				viewHolder.orderState.setBackgroundResource(R.drawable.order_no);
			}
			
								
			if(myOrder.status == 3){
				
				viewHolder.orderState.setBackgroundResource(R.drawable.order_finish);
				
			}
			if(myOrder.status == 4){
				
				viewHolder.orderState.setBackgroundResource(R.drawable.order_unfinish);
				
			}
			
		}
		
	}
		
	//点击每一项跳到订单详情页面
	private void bindItemClickEvent(View view,final Long orderId) {
		
		view.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,GeneralSubActivity.class);
						intent.putExtra("key_title", mContext.getString(R.string.order_details));
						intent.putExtra("key_class", OrderDetailsFragment.class.getName());
						intent.putExtra("orderId", String.valueOf(orderId));

						mContext.startActivity(intent);
						
						
					}
				});

	}




	class ViewHolder {
		LinearLayout layoutOrder;
		TextView orderStoreName;
		ImageView orderState;
		TextView orderPrice;
		TextView orderTime;
		TextView orderFrom;
		
	}
}
