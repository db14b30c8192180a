/*
 * Binds each grab record of a red packet into a list row. createViewHolder looks up the icon,
 * name, time and amount views once per row view, and bindView fills them from the record at the
 * given position. The list handed to the base adapter is also kept here so records can be read by
 * position.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.RedDetailEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.List;

/**
 * 红包详情
 */
public class RedDetailsAdapter<T> extends BaseCommonAdapter<T> {
    /**
     * The same list reference given to the base adapter. bindView reads records from it by
     * position.
     */
    private List<T> robRecords;
    private Context context;

    public RedDetailsAdapter(Context context, int layoutId, List<T> robRecord) {
        super(context, layoutId, robRecord);
        robRecords = robRecord;
        this.context = context;
    }

    /**
     * Uses the default red-packet-detail row layout, which must contain all four ids that
     * createViewHolder looks up.
     */
    public RedDetailsAdapter(Context context, List<T> robRecord) {
        super(context, R.layout.list_item_red_details, robRecord);
        robRecords = robRecord;
        this.context = context;
    }

    String filterNullString(String rawString) {
        if (TextUtils.isEmpty(rawString)) {
            rawString = "";
        } else if (rawString.equalsIgnoreCase("null")) {
            rawString = "";
        }

        return rawString;
    }

    @Override
    protected Object createViewHolder(View rootView, Object dataObj) {
        ViewHolder holder = new ViewHolder();
        holder.robIcon = (ImageView) rootView.findViewById(R.id.rob_icon);
        holder.robName = (TextView) rootView.findViewById(R.id.rob_name);
        holder.robTime = (TextView) rootView.findViewById(R.id.rob_time);
        holder.robNum = (TextView) rootView.findViewById(R.id.rob_num);
        return holder;
    }


    @Override
    protected void bindView(Object holderObj, int position, View rootView) {
        // The adapter is generic, but every element must be a RobRecord. Any other element type
        // makes this cast throw ClassCastException.
        RedDetailEntity.RedDetail.RobRecord item = (RedDetailEntity.RedDetail.RobRecord) robRecords.get(position);
        ViewHolder holder = (ViewHolder) holderObj;
        // 头像资源按序号从第一张头像图片起偏移
        holder.robIcon.setImageResource(2130837690 + item.headerPic - 1);
        holder.robName.setText(item.goldFrom);
        // getTime is handed to DateUtils unchanged. String.valueOf turns num into text, so an
        // amount of 5 shows as "5".
        holder.robTime.setText(DateUtils.getDateTime(item.getTime));
        holder.robNum.setText(String.valueOf(item.num));
    }

    class ViewHolder {
        ImageView robIcon;
        TextView robName;
        TextView robTime;
        TextView robNum;
    }
}
