/*
 * Draws an order's log entries as a vertical timeline in order_delivery_schedule_list_item rows.
 * Each row has a dot, line segments above and below it, and the log text and time. Position
 * chooses the segment pattern: the first row gets the first-dot image, no upper line and
 * main_color text, the last row has no lower line, and middle rows show both lines. A null log
 * list is treated as empty.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.OrderDetailActivity;
import com.veltanex.nanyang.merchants.network.response.OrderDetailEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderDeliveryScheduleListAdapter extends BaseAdapter {
    private SimpleDateFormat simpleDateFormat;
    private Context mContext;
    private List<OrderDetailEntity.OrderDetail.OrderLogInfo> logList;
    private Date date;

    public OrderDeliveryScheduleListAdapter(OrderDetailActivity orderDetailActivity, List<OrderDetailEntity.OrderDetail.OrderLogInfo> loginfo) {
        mContext=orderDetailActivity;
        logList=loginfo;

    }

    @Override
    public int getCount() {
        // A null log list gives a count of 0, so getView is never asked for a row.
        return logList == null ? 0 : logList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the log entry, so callers of getItem receive an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        if (view == null) {
            // Inflated against the parent without attaching it, so the layout params of the row's
            // XML root apply. Views are looked up once and kept in the tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.order_delivery_schedule_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivDot = (ImageView) view.findViewById(R.id.iv_order_deliver_schedule_dot);
            viewHolder.upLine = view.findViewById(R.id.view_up_line);
            viewHolder.downLine = view.findViewById(R.id.view_down_line);
            viewHolder.tvScheduleContent = (TextView) view.findViewById(R.id.tv_schedule_content);
            viewHolder.tvScheduleTime = (TextView) view.findViewById(R.id.tv_schedule_time);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        OrderDetailEntity.OrderDetail.OrderLogInfo entity = logList.get(position);

        // The first-row check runs before the last-row check. With a single entry, position 0 is
        // both, and it takes the first branch: first dot, no upper line, lower line visible.
        if (position == 0) {
            //第一个
            viewHolder.ivDot.setImageResource(R.drawable.delivery_schedule_first);
            viewHolder.upLine.setVisibility(View.INVISIBLE);
            viewHolder.downLine.setVisibility(View.VISIBLE);
            viewHolder.tvScheduleContent.setTextColor(mContext.getResources().getColor(R.color.main_color));
        } else if (position == logList.size()-1) {
            viewHolder.ivDot.setImageResource(R.drawable.delivery_schedule_normal);
            viewHolder.upLine.setVisibility(View.VISIBLE);
            viewHolder.downLine.setVisibility(View.INVISIBLE);
            viewHolder.tvScheduleContent.setTextColor(mContext.getResources().getColor(R.color.comment_text_color));
        } else {
        // Every branch sets the dot, both lines and the text color, so a recycled row never keeps
        // the first row's look.
        viewHolder.ivDot.setImageResource(R.drawable.delivery_schedule_normal);
        viewHolder.upLine.setVisibility(View.VISIBLE);
        viewHolder.downLine.setVisibility(View.VISIBLE);
        viewHolder.tvScheduleContent.setTextColor(mContext.getResources().getColor(R.color.comment_text_color));
        }

        viewHolder.tvScheduleContent.setText(entity.logInfo);
        viewHolder.tvScheduleTime.setText(entity.logTime);

        return view;
    }

    class ViewHolder {
        ImageView ivDot;
        View upLine;
        View downLine;
        TextView tvScheduleContent;
        TextView tvScheduleTime;
    }
}
