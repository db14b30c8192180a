/*
 * Binds InUse coupon records to rows. Each row shows the creation time, the signed and total
 * counts, the used count, the validity range, the discount value and a threshold label. The status
 * and signNum fields decide which one of three status labels is visible and which background is
 * used. Taps on the row body and the delete labels go to an optional CallBack set through
 * setCallBack. Each click checks for a null callback, so the callback can be set before or after
 * binding.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.InUse;

import java.util.List;

/**
 * 我的卡包页-已抢电子券
 *
 */
public class InUseAdapter extends BaseCommonAdapter {

    private Context mContext;
    private CallBack mCallBack;
    /**
     * Holds the same list passed to the superclass. bindView reads items from it by position and
     * casts each one to InUse.
     */
    private List list;

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }


    /**
     * The caller picks the layout, which must contain every view id looked up in createViewHolder.
     */
    public InUseAdapter(Context context, int layoutId, List array) {
        super(context, layoutId, array);
        mContext = context;
        list = array;
    }

    @Override
    protected Object createViewHolder(View view, Object data) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.layoutHeight = (LinearLayout) view.findViewById(R.id.list_item_inuse_layout_height);
        viewHolder.time = (TextView) view.findViewById(R.id.list_item_inuse_time);
        viewHolder.statusLayout = (RelativeLayout) view.findViewById(R.id.list_item_inuse_status_layout);
        viewHolder.status1 = (TextView) view.findViewById(R.id.list_item_inuse_status1);
        viewHolder.status0 = (TextView) view.findViewById(R.id.list_item_inuse_status0);
        viewHolder.status2 = (TextView) view.findViewById(R.id.list_item_inuse_status2);
        viewHolder.price = (TextView) view.findViewById(R.id.list_item_inuse_price);
        viewHolder.state = (TextView) view.findViewById(R.id.list_item_inuse_price_state);
        viewHolder.num1 = (TextView) view.findViewById(R.id.list_item_inuse_num1);
        viewHolder.num2 = (TextView) view.findViewById(R.id.list_item_inuse_num2);
        viewHolder.useDate = (TextView) view.findViewById(R.id.list_item_inuse_usedate);
        return viewHolder;
    }

    @Override
    protected void bindView(Object holder, int position, View view) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Declared final so the anonymous click listeners below can capture this row's record.
        final InUse inUse = (InUse) list.get(position);

        // The listener is replaced on every bind because a recycled row would otherwise report the
        // record it showed before.
        viewHolder.layoutHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack != null) {
                    mCallBack.layoutOnclick(inUse);
                }
            }
        });
        // In every branch exactly one of status0, status1 and status2 ends up visible. This
        // matters because recycled rows keep whatever visibility they had before.
        if (TextUtils.equals(inUse.status, "1")) {//status为1的情况，即是使用中或已赠送,signNum为0的时候是已赠送，不是0的时候是使用中，有不同的样式
            viewHolder.statusLayout.setBackgroundResource(R.drawable.mycardbag_bg_green);
            if (TextUtils.equals("0", inUse.signNum)) {//已赠送的情况
                viewHolder.status1.setVisibility(View.GONE);
                viewHolder.status0.setVisibility(View.GONE);
                viewHolder.status2.setVisibility(View.VISIBLE);
                // Only this branch attaches a listener to status2. In the other branches status2
                // is hidden, so an older listener left on it cannot be tapped.
                viewHolder.status2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mCallBack != null) {//点击删除的回调
                            mCallBack.delete(inUse.couponId);
                        }
                    }
                });

            } else {//使用中的情况
                viewHolder.status1.setVisibility(View.VISIBLE);
                viewHolder.status0.setVisibility(View.GONE);
                viewHolder.status2.setVisibility(View.GONE);
            }

        } else {
            viewHolder.statusLayout.setBackgroundResource(R.drawable.mycardbag_bg_red);//status不为1的时候，即是过期
            viewHolder.status1.setVisibility(View.GONE);
            viewHolder.status0.setVisibility(View.VISIBLE);
            viewHolder.status2.setVisibility(View.GONE);
        }

        // This listener is attached on every bind, but it can be tapped only when status0 is
        // visible, which happens only in the status-not-1 branch.
        viewHolder.status0.setOnClickListener(new View.OnClickListener() {//过期点击删除
            @Override
            public void onClick(View view) {
                if (mCallBack != null) {
                    mCallBack.delete(inUse.couponId);
                }
            }
        });

        viewHolder.time.setText(mContext.getString(R.string.list_item_inuse_time) + inUse.createTime);
        // A prefix string is followed by signNum, a slash and amount. For example, signNum "3" and
        // amount "10" give the prefix plus "3/10".
        viewHolder.num1.setText(mContext.getString(R.string.list_item_inuse_num1) + inUse.signNum + "/" + inUse.amount);
        viewHolder.num2.setText(mContext.getString(R.string.list_item_inuse_num2) + inUse.useNum);
        viewHolder.useDate.setText(mContext.getString(R.string.list_item_inuse_usedate) + inUse.validStartDate+"—"+inUse.validEndDate);
        // The value is parsed as a double and truncated toward zero, so "20.5" shows "20". Text
        // that is not numeric throws NumberFormatException during the bind.
        viewHolder.price.setText(Double.valueOf(inUse.decValue).intValue() + "");

        // The format string gets the truncated threshold, so enoughValue "100.0" fills the
        // placeholder with "100".
        viewHolder.state.setText(String.format(mContext.getString(R.string.list_item_inuse_price_state), Double.valueOf(inUse.enoughValue).intValue() + ""));
    }

    class ViewHolder {
        LinearLayout layoutHeight;
        TextView time;
        RelativeLayout statusLayout;
        TextView status1;
        TextView status0;
        TextView status2;
        TextView price;
        TextView state;
        TextView num1;
        TextView num2;
        TextView useDate;

    }

    /**
     * layoutOnclick receives the whole record, while delete receives only its couponId.
     */
    public interface CallBack {//点击事件的回调

        void layoutOnclick(InUse inUse);

        void delete(String couponId);
    }
}
