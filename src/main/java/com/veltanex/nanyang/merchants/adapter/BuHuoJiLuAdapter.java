/*
 * Lists restocking orders, one row per ExtraGoods entry, each showing its creation time, its total
 * money and a nested list of its products. When isShow is set, the row also shows the labelled
 * cancellation reason; otherwise that line is hidden. Tapping the row or any product in its nested
 * list opens GeneralSubActivity with three extras: the order detail title, the order id and the
 * name of BhjlOrderDetailFragment. Both paths lead to the same detail screen. The context must be
 * an Activity, because it is cast to one when that screen is started.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.fragment.BhjlOrderDetailFragment;
import com.veltanex.nanyang.merchants.network.response.ExtraGoodsEntity;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.List;

/**
 * 补货记录订单列表 适配器
 * 
 */
public class BuHuoJiLuAdapter extends BaseCommonAdapter
{
    private Context mContext;
    private List list;
    /**
     * This is fixed per adapter, so every row either shows the cancel reason or hides it.
     */
    boolean isShow;
    
    public BuHuoJiLuAdapter(Context context, int layoutId, List array, boolean isShow)
    {
        super(context, layoutId, array);
        mContext = context;
        list = array;
        this.isShow = isShow;
    }
    
    @Override
    protected Object createViewHolder(View view, Object data)
    {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.time = (TextView) view.findViewById(R.id.bhjl_list_item_time);
        viewHolder.llayout = (LinearLayout) view.findViewById(R.id.bhjl_list_item_llayout);
        viewHolder.listView = (MyListView) view.findViewById(R.id.bhjl_list_item_listview);
        viewHolder.price = (TextView) view.findViewById(R.id.bhjl_list_item_allprice);
        viewHolder.why = (TextView) view.findViewById(R.id.bhjl_list_item_why);
        return viewHolder;
    }
    
    @Override
    protected void bindView(Object holder, int position, View view)
    {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The entry is final so the two click listeners below can capture it. Each list item must
        // be an ExtraGoodsEntity.ExtraGoods, or the cast fails.
        final ExtraGoodsEntity.ExtraGoods entitiy = (ExtraGoodsEntity.ExtraGoods) list.get(position);
        viewHolder.time.setText(entitiy.createTime);
        viewHolder.price.setText(entitiy.totalMoney);
        // A new product adapter is built on every bind, so a recycled row shows the products of
        // the order now at this position.
        BuHuoJiLuListViewAdapter adapter = new BuHuoJiLuListViewAdapter(mContext, R.layout.buhuojilu_listview_list_item,
            entitiy.productList);
        viewHolder.listView.setAdapter(adapter);
        if(isShow){
        	viewHolder.why.setText("取消原因:"+entitiy.cancelRemark);
        	viewHolder.why.setVisibility(View.VISIBLE);
        }else{
        	// GONE rather than INVISIBLE makes the line take no space when no reason is shown.
        	viewHolder.why.setVisibility(View.GONE);
        }
        viewHolder.llayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra("key_title",
                    mContext.getResources().getString(R.string.fragment_bhjl_order_detail));
                intent.putExtra("id", entitiy.orderId);
                intent.putExtra("key_class", BhjlOrderDetailFragment.class.getName());
                UiUtils.startActivity((Activity) mContext, intent);
            }
        });
        
        // The nested list gets its own handler, so tapping a product line opens the whole order,
        // just as tapping the row does. The handler ignores which product was tapped.
        viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra("key_title",
                    mContext.getResources().getString(R.string.fragment_bhjl_order_detail));
                intent.putExtra("id", entitiy.orderId);
                intent.putExtra("key_class", BhjlOrderDetailFragment.class.getName());
                UiUtils.startActivity((Activity) mContext, intent);
            }
        });
    }
    
    class ViewHolder
    {
        TextView time;
        TextView price;
        LinearLayout llayout;
        MyListView listView;
        TextView why;
    }
}
