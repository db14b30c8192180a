/*
 * Lists orders one per row, showing the creation time, the total money and a nested list of the
 * order's products. bindView builds a fresh BuHuoJiLuListViewAdapter for each row's productList,
 * and shows the cancel remark only when isShow was passed as true. Tapping the row's layout or any
 * product in its nested list opens GeneralSubActivity hosting BhjlOrderDetailFragment for that
 * order's id.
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

public class YiQuXiaoAdapter extends BaseCommonAdapter{
    /**
     * Raw list shared with the base adapter; bindView casts each element to ExtraGoods, so it must
     * hold only that type.
     */
    private List list;
    private Context mContext;
    /**
     * Fixed at construction: true shows the cancelRemark line in every row, false hides it in
     * every row.
     */
    boolean isShow=false;
    public YiQuXiaoAdapter(Context context, int layoutId, List array, boolean isShow) {
        super(context, layoutId, array);
        this.mContext=context;
        list=array;
        this.isShow=isShow;

    }

    @Override
    protected Object createViewHolder(View convertView, Object item) {
        // This builds the nested ViewHolder class below, which shadows the package-level
        // ViewHolder inside this adapter.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.time=(TextView) convertView.findViewById(R.id.bhjl_list_item_time);
        viewHolder.llayout=(LinearLayout) convertView.findViewById(R.id.bhjl_list_item_llayout);
        viewHolder.listView=(MyListView) convertView.findViewById(R.id.bhjl_list_item_listview);
        viewHolder.price=(TextView) convertView.findViewById(R.id.bhjl_list_item_allprice);
        viewHolder.why=(TextView) convertView.findViewById(R.id.bhjl_list_item_why);
        return viewHolder;
    }

    @Override
    protected void bindView(Object holder, int position, View convertView) {
        ViewHolder viewHolder= (ViewHolder) holder;
        final ExtraGoodsEntity.ExtraGoods entitiy= (ExtraGoodsEntity.ExtraGoods) list.get(position);

        viewHolder.time.setText(entitiy.createTime);
        viewHolder.price.setText(entitiy.totalMoney);
        // A new nested adapter is made on every bind, so a recycled row always shows the products
        // of the order now at this position.
        BuHuoJiLuListViewAdapter adapter=new BuHuoJiLuListViewAdapter(mContext,R.layout.buhuojilu_listview_list_item,entitiy.productList);
        viewHolder.listView.setAdapter(adapter);
        // The remark text is only set when it is shown; when isShow is false the view is just
        // hidden.
        if(isShow){

            viewHolder.why.setText(entitiy.cancelRemark);
            viewHolder.why.setVisibility(View.VISIBLE);
        }else{

            viewHolder.why.setVisibility(View.GONE);
        }
        viewHolder.llayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra("key_title",mContext.getResources().getString(R.string.fragment_bhjl_order_detail));
                intent.putExtra("id",entitiy.orderId);
                // key_class carries the fragment's class name as a string, with the title and the
                // order id under "id" passed alongside it.
                intent.putExtra("key_class", BhjlOrderDetailFragment.class.getName());
                // The cast means the context given to the constructor must be an Activity.
                UiUtils.startActivity((Activity) mContext,intent);
            }
        });

        viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra("key_title",mContext.getResources().getString(R.string.fragment_bhjl_order_detail));
                intent.putExtra("id",entitiy.orderId);
                intent.putExtra("key_class", BhjlOrderDetailFragment.class.getName());
                UiUtils.startActivity((Activity) mContext,intent);
            }
        });
    }
    /**
     * Holds the row's time, total, remark, clickable layout and nested product list between
     * createViewHolder and bindView.
     */
    class ViewHolder{
        TextView time,price,why;
        LinearLayout llayout;
        MyListView listView;
    }
}
