/*
 * Binds each row of the orders-waiting-for-confirmation list. A row shows the order code, number
 * and time, up to two product names, the total quantity, the courier assignment and a price with
 * smaller decimals. Rows with no senderId count down to calcEndTime. Each timer is stored in
 * countDownCounters under the countdown TextView's hashCode, so rebinding a recycled row cancels
 * the old timer before starting a new one. When the deadline has already passed and orderFreeze is
 * false, bindView sends an automatic cancel request. The page stops all timers through
 * cancelCountDowns and can block the auto-cancel through setOrderFreeze.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.OrderDetailActivity;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.OrderListResultEntity;
import com.veltanex.nanyang.merchants.tools.TimeTools;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单待确认页面
 */
public class OrderWaitingConfirmListAdapter<T> extends BaseCommonAdapter<T> {
	private String mDate;
	/**
	 * The list given to the base adapter; bindView reads rows from it by position and casts each
	 * to OrderListEntity.
	 */
	private List<T> result;
	private Context mContext;
	/**
	 * Running timers keyed by the countdown view's hashCode. Rows are recycled, so the key names a
	 * view slot, not an order, and a rebind replaces that slot's timer.
	 */
	private SparseArray<CountDownTimer> countDownCounters;
    /**
     * When true, an expired row only shows the end text and no automatic cancel request is sent.
     */
    private boolean orderFreeze = false;
    
	public OrderWaitingConfirmListAdapter(Context context, int layoutId,
			List<T> array) {
		super(context, layoutId, array);
	}

	/**
	 * Uses the fixed row layout and is the constructor that sets result, mContext and the timer
	 * map that bindView relies on.
	 */
	public OrderWaitingConfirmListAdapter(Context context, List<T> array) {

		super(context, R.layout.order_waiting_confrim_list_item, array);
		this.result = array;
		this.mContext = context;
		countDownCounters = new SparseArray<CountDownTimer>();
	}

	@Override
	protected Object createViewHolder(View view, Object obj) {
		OrderWaitingConfirmListAdapter<T>.ViewHolder holder = new ViewHolder();

		holder.orderId = (TextView) view.findViewById(R.id.tv_order_id);
		holder.tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);
		holder.tvOrderTime = (TextView) view.findViewById(R.id.tv_order_time);

		holder.tvGoodsNo1 = (TextView) view.findViewById(R.id.tv_goods_no1);
		holder.tvGoodsNo2 = (TextView) view.findViewById(R.id.tv_goods_no2);
		holder.tvTimeCountDown = (TextView) view
				.findViewById(R.id.tv_time_countdown);
		holder.tvAssignDiliverStatus = (TextView) view
				.findViewById(R.id.tv_assign_deliver_status);
		holder.tvGoodsTotal = (TextView) view
				.findViewById(R.id.tv_goods_total_num);
		holder.tvOrderPrice = (TextView) view.findViewById(R.id.tv_order_price);
		holder.container = (LinearLayout) view
				.findViewById(R.id.ll_order_waiting_confirm_list_item);

		return holder;
	}

	@Override
	protected void bindView(Object obj, final int position, View view) {

		final OrderListResultEntity.ResultBean.OrderListEntity entity = (OrderListResultEntity.ResultBean.OrderListEntity) result
				.get(position);
		final ViewHolder mHolder = (ViewHolder) obj;
		// A new listener is built on each bind and captures this order's id and status, so a
		// recycled container opens the order it now shows.
		mHolder.container.setOnClickListener(new ToOrderDetailClickListener(mContext, entity.orderId, entity.orderStatus));
		// Visibility is reset because a recycled row may have been hidden by an earlier one-item
		// order.
		mHolder.tvGoodsNo2.setVisibility(View.VISIBLE);
		mHolder.orderId.setText("订单号："+entity.orderCode);
		mHolder.tvOrderNo.setText(entity.orderNo);
		mHolder.tvOrderTime.setText(entity.updateTime);
		mHolder.tvGoodsNo1.setText(entity.goodsList.get(0).prodName);
		// Two items show the second name plain, three or more add an ellipsis, and one item hides
		// the view while keeping its space.
		if (entity.goodsList.size() == 2) {
			mHolder.tvGoodsNo2.setText(entity.goodsList.get(1).prodName);
		} else if (entity.goodsList.size() > 2) {
			mHolder.tvGoodsNo2.setText(entity.goodsList.get(1).prodName + "...");
		} else {
			mHolder.tvGoodsNo2.setVisibility(View.INVISIBLE);
		}

		// Sums the amount strings of all items; for example, amounts 2, 1 and 3 give 共6件商品.
		// Integer.parseInt throws NumberFormatException on a non-numeric amount.
		int count = 0;
		for (int i = 0; i < entity.goodsList.size(); i++) {
			count += Integer.parseInt(entity.goodsList.get(i).amount);
		}
		// The total line appears only for three or more items, the same case that gets the
		// ellipsis.
		if (entity.goodsList.size() < 3) {
			mHolder.tvGoodsTotal.setVisibility(View.INVISIBLE);
		} else {
			mHolder.tvGoodsTotal.setVisibility(View.VISIBLE);
			mHolder.tvGoodsTotal.setText("共" + count + "件商品");
		}


        // An empty senderId means no courier is assigned, so the row counts down. Otherwise the
        // countdown is hidden and any timer left on this view slot is stopped.
        if (TextUtils.isEmpty(entity.senderId)) {
            mHolder.tvTimeCountDown.setVisibility(View.VISIBLE);
            // Cancels the timer started by the previous occupant of this recycled row, so two
            // timers never write into one TextView.
            CountDownTimer countDown = countDownCounters.get((mHolder.tvTimeCountDown.hashCode()));
            if(countDown != null){
                countDown.cancel();
            }
            if (!TextUtils.isEmpty(entity.calcEndTime)) {
                long countDownStart = TimeTools.strTimeToMillis(entity.calcEndTime);
                // Remaining time is the deadline minus now. For example, a deadline 90000 ms away
                // starts a timer that ticks each second for about 90 s.
                long countDownEnd = countDownStart - System.currentTimeMillis();
                if (countDownEnd > 0) {
                    countDown = new CountDownTimer(countDownEnd, 1000) {
                        public void onTick(long millisUntilFinished) {
                            mHolder.tvTimeCountDown.setText("剩余" + TimeTools.getCountTimeByLong(millisUntilFinished));
                        }
                        public void onFinish() {

                            // Posts the plain string event order_status_change so EventBus
                            // subscribers can react, then shows the end text.
                            EventBus.getDefault().post("order_status_change");
                            mHolder.tvTimeCountDown.setText("结束");
                        }
                    }.start();
                    // Stored so that a later bind of this slot, or cancelCountDowns, can stop it.
                    countDownCounters.put(mHolder.tvTimeCountDown.hashCode(), countDown);
                } else {
                    // The deadline has already passed, so the row shows the end text. Unless
                    // orderFreeze is set, a CANCEL_ORDER request with handleType AUTO is sent each
                    // time such a row is bound.
                    mHolder.tvTimeCountDown.setText("结束");
                    if(!orderFreeze){
                        Map<String, String> reqParamsCancel = new HashMap<String, String>();
                        reqParamsCancel.put("orderId", entity.orderId);//订单id
                        reqParamsCancel.put("handleType", "AUTO");
                        try {
                            AsyncHttpWraper.requestHttpPost(Protocol.ProtocolType.CANCEL_ORDER, reqParamsCancel, new AsyncHttpResponseHandler());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }else{
            mHolder.tvTimeCountDown.setVisibility(View.INVISIBLE);
            CountDownTimer countDown = countDownCounters.get((mHolder.tvTimeCountDown.hashCode()));
            if(countDown != null){
                countDown.cancel();
            }
        }
		// CONFIRM gets grey text and no icon. ASSIGN gets the sender name and the courier avatar
		// with 8 px padding. Both branches set text, colour and drawables because a recycled row
		// keeps its previous state.
		if ("CONFIRM".equals(entity.orderStatus)) {
			mHolder.tvAssignDiliverStatus.setTextColor(Color
					.parseColor("#969696"));
			mHolder.tvAssignDiliverStatus.setText("未指派配送员");
			mHolder.tvAssignDiliverStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mHolder.tvAssignDiliverStatus.setCompoundDrawablePadding(0);
		} else if ("ASSIGN".equals(entity.orderStatus)) {
			mHolder.tvAssignDiliverStatus.setTextColor(Color
					.parseColor("#323333"));
			mHolder.tvAssignDiliverStatus.setText(entity.sender + " 配送");
			final Drawable deliverAvatar = mContext.getResources().getDrawable(R.drawable.deliver_avatar);
			mHolder.tvAssignDiliverStatus.setCompoundDrawablesWithIntrinsicBounds(deliverAvatar,null,null,null);
			mHolder.tvAssignDiliverStatus.setCompoundDrawablePadding(8);

		}
		String str;
		SpannableStringBuilder builder;
		str = "¥" + entity.orderMoney;
		builder = new SpannableStringBuilder(str);
		// Shrinks the text from the decimal point to the end to 80%; for example, ¥12.50 draws ¥12
		// at full size and .50 smaller.
		builder.setSpan(new RelativeSizeSpan(0.8f), str.indexOf("."), str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
		mHolder.tvOrderPrice.setText(builder);

	}

	/**
	 * Opens OrderDetailActivity, passing the order id as ORDER_ID and the status string as type.
	 */
	public class ToOrderDetailClickListener implements View.OnClickListener{

	    private Context context;
        private String orderId;
        private String status;
        
        public ToOrderDetailClickListener(Context context, String orderId, String status) {
            this.context = context;
            this.orderId = orderId;
            this.status = status;
        }


        @Override
        public void onClick(View v) {
            // Ignores a tap that comes too soon after the previous one, so the detail page is not
            // opened twice.
            if (UiUtils.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("type", status);
            context.startActivity(intent);
        }
    }

    /**
     * Cached row widgets; orderId holds the order-code label view, not an id value.
     */
    public class ViewHolder {
		public TextView orderId;
		public TextView tvOrderNo;
		public TextView tvOrderTime;
		public TextView tvGoodsNo1;
		public TextView tvGoodsNo2;
		public TextView tvTimeCountDown;
		public TextView tvAssignDiliverStatus;
		public TextView tvGoodsTotal;
		public TextView tvOrderPrice;
		public LinearLayout container;
	}
    
    /**
     * Stops every row's countdown; the page calls it when it is destroyed.
     */
    public void cancelCountDowns() {
        // Entries stay in the map after cancelling, so a later rebind may cancel the same timer
        // again.
        for (int i = 0; i < countDownCounters.size(); i++) {
            countDownCounters.valueAt(i).cancel();
        }
    }

    /**
     * Read on each bind; setting it to true stops expired rows from sending the automatic cancel
     * request from then on.
     */
    public void setOrderFreeze(boolean orderFreeze){
        this.orderFreeze = orderFreeze;
    }

}
