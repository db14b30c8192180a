/*
 * Binds each row of the awaiting-delivery order list. A row shows the order code and number, the
 * time, the courier name, up to two product names, the item total and a price with smaller
 * decimals. It uses the same product and price rules as the confirmation list, without a countdown
 * or a status branch. Tapping a row opens OrderDetailActivity with the fixed type 1002.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.OrderDetailActivity;
import com.veltanex.nanyang.merchants.network.response.OrderListResultEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.List;

/**
 * 订单待配送页面
 */
public class OrderWaitingDeliverListAdapter<T> extends BaseCommonAdapter<T> {
	private String mDate;
	/**
	 * The list given to the base adapter; bindView casts each element to OrderListEntity.
	 */
	private List<T> result;
	private Context mContext;

	public OrderWaitingDeliverListAdapter(Context context, int layoutId,
			List<T> array) {
		super(context, layoutId, array);
	}

	public OrderWaitingDeliverListAdapter(Context context, List<T> array) {

		// Uses the fixed delivery row layout and sets the list and context that bindView and the
		// click listener use.
		super(context, R.layout.order_waiting_deliver_list_item, array);
		this.result = array;
		this.mContext = context;

	}

	@Override
	protected Object createViewHolder(View view, Object obj) {
		OrderWaitingDeliverListAdapter<T>.ViewHolder holder = new ViewHolder();

		holder.tvOrderNo = (TextView) view.findViewById(R.id.tv_order_id);
		holder.tvOrderNum = (TextView) view.findViewById(R.id.tv_order_no);
		holder.tvOrderTime = (TextView) view.findViewById(R.id.tv_order_time);

		holder.tvGoodsNo1 = (TextView) view.findViewById(R.id.tv_goods_no1);
		holder.tvGoodsNo2 = (TextView) view.findViewById(R.id.tv_goods_no2);
		holder.tvGoodsTotal = (TextView) view
				.findViewById(R.id.tv_goods_total_num);
		holder.tvOrderPrice = (TextView) view.findViewById(R.id.tv_order_price);
		holder.tvAssignDeliver = (TextView) view
				.findViewById(R.id.tv_assign_deliver_status);

		holder.container = (LinearLayout) view
				.findViewById(R.id.ll_order_waiting_deliver_list_item);
		return holder;
	}

	@Override
	protected void bindView(Object obj, int position, View view) {
		
		final OrderListResultEntity.ResultBean.OrderListEntity entity = (OrderListResultEntity.ResultBean.OrderListEntity) result
				.get(position);
		final ViewHolder mHolder = (ViewHolder) obj;
		// The listener is rebuilt on each bind so that a recycled row opens the order it now
		// shows.
		mHolder.container.setOnClickListener(new ToOrderDetailClickListener(mContext, entity.orderId));
		// Resets visibility that a previous one-item order may have hidden.
		mHolder.tvGoodsNo2.setVisibility(View.VISIBLE);
		mHolder.tvOrderNo.setText("订单号："+entity.orderCode);
		mHolder.tvOrderNum.setText(entity.orderNo);
		mHolder.tvOrderTime.setText(entity.updateTime);
		// Every row shows a courier, since this list only holds orders that already have a sender.
		mHolder.tvAssignDeliver.setText(entity.sender + " 配送");
		mHolder.tvGoodsNo1.setText(entity.goodsList.get(0).prodName);
		// Two items show the second name plain, three or more add an ellipsis, and one item hides
		// it.
		if (entity.goodsList.size() == 2) {
			mHolder.tvGoodsNo2.setText(entity.goodsList.get(1).prodName);
		} else if (entity.goodsList.size() > 2) {
			mHolder.tvGoodsNo2.setText(entity.goodsList.get(1).prodName + "...");
		} else {
			mHolder.tvGoodsNo2.setVisibility(View.INVISIBLE);
		}
		
		// Sums the item amounts; for example, 1, 4 and 2 give 等7件商品. A non-numeric amount makes
		// Integer.parseInt throw.
		int count = 0;
		for (int i = 0; i < entity.goodsList.size(); i++) {
			count += Integer.parseInt(entity.goodsList.get(i).amount);
		}
		if (entity.goodsList.size() < 3) {
			mHolder.tvGoodsTotal.setVisibility(View.INVISIBLE);
		} else {
			mHolder.tvGoodsTotal.setVisibility(View.VISIBLE);
			mHolder.tvGoodsTotal.setText("等" + count + "件商品");
		}
		String str;
		SpannableStringBuilder builder;
		str = "¥" + entity.orderMoney;
		builder = new SpannableStringBuilder(str);
		// Draws the decimal part at 80% size; for example, ¥8.90 shows .90 smaller.
		builder.setSpan(new RelativeSizeSpan(0.8f), str.indexOf("."), str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
		mHolder.tvOrderPrice.setText(builder);
	}

	/**
	 * Unlike the confirmation list, this listener passes the integer 1002 as the type extra
	 * instead of a status string.
	 */
	public class ToOrderDetailClickListener implements View.OnClickListener{

	    private Context context;
        private String orderId;
        
        public ToOrderDetailClickListener(Context context, String orderId) {
            this.context = context;
            this.orderId = orderId;
        }


        @Override
        public void onClick(View v) {
            // Drops a repeated quick tap so the detail page opens only once.
            if (UiUtils.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("type", 1002);
            context.startActivity(intent);
        }
    }

	/**
	 * tvOrderNo holds the tv_order_id view and tvOrderNum holds the tv_order_no view.
	 */
	public class ViewHolder {
		public TextView tvOrderNo;

		public TextView tvOrderNum;

		public TextView tvOrderTime;

		public TextView tvGoodsNo1;

		public TextView tvGoodsNo2;

		public TextView tvGoodsTotal;

		public TextView tvOrderPrice;

		public TextView tvAssignDeliver;
		public LinearLayout container;
	}

}
