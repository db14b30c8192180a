/*
 * Renders canceled orders in order_canceled_list_item rows. Each row shows order code, order
 * number, update time, up to two product names, a total item count and the price with its decimal
 * part shrunk. Clicking a row's container opens OrderDetailActivity with the order id and type
 * 1004, unless UiUtils reports a fast double click. Items come from the list stored by the
 * two-argument constructor and are cast to OrderListEntity.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.OrderDetailActivity;
import com.veltanex.nanyang.merchants.network.response.OrderListResultEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.List;

public class OrderCanceledListAdapter<T> extends BaseCommonAdapter<T> {
    private Context mContext;
    private String mDate;
    private List<T> result;

    public OrderCanceledListAdapter(Context context, int layoutId, List<T> array) {
        super(context, layoutId, array);
    }

    public OrderCanceledListAdapter(Context context, List<T> array) {
        super(context,R.layout.order_canceled_list_item,array);
        result = array;
        mContext=context;


    }

    @Override
    protected Object createViewHolder(View view, Object o) {
        OrderCanceledListAdapter<T>.ViewHolder viewHolder;

        viewHolder=new ViewHolder();
        viewHolder.tvOrderNo = ((TextView) view.findViewById(R.id.tv_order_id));
        viewHolder.tvOrderNum= ((TextView) view.findViewById(R.id.tv_order_no));
        viewHolder.tvOrderTime = ((TextView) view.findViewById(R.id.tv_order_time));
        viewHolder.tvGoodsNo1 = ((TextView) view.findViewById(R.id.tv_goods_no1));
        viewHolder.tvGoodsNo2 = ((TextView) view.findViewById(R.id.tv_goods_no2));
        viewHolder.tvGoodsTotal = ((TextView) view.findViewById(R.id.tv_goods_total_num));
        viewHolder.tvOrderPrice = ((TextView) view.findViewById(R.id.tv_order_price));
        viewHolder.container = (LinearLayout) view.findViewById(R.id.ll_order_canceled_list_item);

        return viewHolder;
    }

    @Override
    protected void bindView(Object holder, int position, View view) {

        OrderListResultEntity.ResultBean.OrderListEntity entity = (OrderListResultEntity.ResultBean.OrderListEntity)result.get(position);
        OrderCanceledListAdapter<T>.ViewHolder viewHolder=(ViewHolder)holder;

        // A new listener is attached on every bind, so a recycled row always opens the order it
        // currently shows.
        viewHolder.container.setOnClickListener(new ToOrderDetailClickListener(mContext,entity.orderId));

        // Made visible again first, because an earlier bind of this recycled row may have hidden
        // it.
        viewHolder.tvGoodsNo2.setVisibility(View.VISIBLE);
        viewHolder.tvOrderNo.setText("订单号："+entity.orderCode);
        viewHolder.tvOrderNum.setText(entity.orderNo);
        viewHolder.tvOrderTime.setText(entity.updateTime);
        // goodsList must hold at least one product, or get(0) throws.
        viewHolder.tvGoodsNo1.setText(entity.goodsList.get(0).prodName);
        // One product hides the second name but keeps its space (INVISIBLE). Two products show the
        // second name. Three or more show the second name followed by "...".
        if (entity.goodsList.size()==2){
            viewHolder.tvGoodsNo2.setText(entity.goodsList.get(1).prodName);
        }else if(entity.goodsList.size()>2){
            viewHolder.tvGoodsNo2.setText(entity.goodsList.get(1).prodName+"...");
        }else {
            viewHolder.tvGoodsNo2.setVisibility(View.INVISIBLE);
        }
        // Sums every product's amount string as an int. A non-numeric amount throws
        // NumberFormatException.
        int count=0;
        for(int i=0;i<entity.goodsList.size();i++){
            count+=Integer.parseInt(entity.goodsList.get(i).amount);
        }
        // The total appears only for three or more products. For example, amounts "2", "1" and "3"
        // give "等6件商品".
        if (entity.goodsList.size()<3){
            viewHolder.tvGoodsTotal.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.tvGoodsTotal.setVisibility(View.VISIBLE);
            viewHolder.tvGoodsTotal.setText("等"+count+"件商品");
        }

        String priceStr = "¥" + entity.orderMoney;
        SpannableStringBuilder ssb = new SpannableStringBuilder(priceStr);
        // Shrinks everything from the decimal point to the end to 0.8 size. For example, "¥12.50"
        // renders ".50" smaller. orderMoney must contain a '.', otherwise indexOf returns -1 and
        // setSpan throws.
        ssb.setSpan(new RelativeSizeSpan(0.8f),priceStr.indexOf("."),priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tvOrderPrice.setText(ssb);
    }

    public class ViewHolder {
        public TextView tvOrderNo;
        public TextView tvOrderNum;
        public TextView tvOrderTime;
        public TextView tvGoodsNo1;
        public TextView tvGoodsNo2;
        public TextView tvGoodsTotal;
        public TextView tvOrderPrice;

        public LinearLayout container;

    }
    /**
     * Holds the context and order id captured at bind time, for opening the detail screen.
     */
    public class ToOrderDetailClickListener implements View.OnClickListener{
        private Context context;
        private String orderId;

        public ToOrderDetailClickListener(Context mContext,String orderId) {
            this.context=mContext;
            this.orderId=orderId;
        }

        @Override
        public void onClick(View v) {
            // Repeated taps within UiUtils' fast-click window start nothing, so the detail screen
            // opens once.
            if(!UiUtils.isFastDoubleClick() ){
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("ORDER_ID", orderId);
                // Type 1004 goes along with ORDER_ID. The completed-order list passes 1003 to the
                // same activity.
                intent.putExtra("type",1004);
                context.startActivity(intent);
            }
        }
    }
}
