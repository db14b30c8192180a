/*
 * Shows a list of red packet records, choosing each row's label, background colour, sign and
 * visible fields from the record's type. Type 1 and type 2 rows show a positive amount, and type 2
 * rows also show the source name. Type 3 rows show a negative amount and a proportion, and tapping
 * one opens GeneralSubActivity with RedDetailsFragment for that packet's id. Views are found once
 * per row view and refilled on each bindView, so each branch sets visibility and the click
 * listener explicitly for reused rows.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.fragment.RedDetailsFragment;
import com.veltanex.nanyang.merchants.network.response.RedPacketLogsEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.List;

/**
 * 红包记录
 */
public class RedPacketLogsAdapter<T> extends BaseCommonAdapter<T> {
    /**
     * The same list reference given to the base adapter. bindView reads records from it by
     * position.
     */
    private List<T> goldRecords;
    private Context context;

    public RedPacketLogsAdapter(Context context, int layoutId, List<T> goldRecord) {
        super(context, layoutId, goldRecord);
        goldRecords = goldRecord;
        this.context = context;
    }

    public RedPacketLogsAdapter(Context context, List<T> myGift) {
        super(context, R.layout.list_item_red_packetlogs, myGift);
        goldRecords = myGift;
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
        holder.layoutRed =  (LinearLayout) rootView.findViewById(R.id.layout_item_red);
        holder.redType = (TextView) rootView.findViewById(R.id.red_type);
        holder.redName = (TextView) rootView.findViewById(R.id.red_name);
        holder.redTime = (TextView) rootView.findViewById(R.id.red_time);
        holder.redNum = (TextView) rootView.findViewById(R.id.red_num);
        holder.redPro = (TextView) rootView.findViewById(R.id.red_pro);
        return holder;
    }


    @Override
    protected void bindView(Object holderObj, int position, View rootView) {
        // Each element must be a GoldRecord, or this cast throws ClassCastException.
        final RedPacketLogsEntity.RedPacketLogs.GoldRecord item = (RedPacketLogsEntity.RedPacketLogs.GoldRecord) goldRecords.get(position);
        final ViewHolder holder = (ViewHolder) holderObj;
        // The time is set before the type checks, so every row gets it whatever its type.
        holder.redTime.setText(DateUtils.getDateTime(item.getTime));

        // The three checks are separate ifs. Since type holds one value, at most one of them runs,
        // but the closing else belongs only to the type 3 check.
        if (item.type == 1) {
            holder.redType.setBackgroundResource(R.color.leaf_01);
            holder.redType.setText(mContext.getString(R.string.ling));
            int mColor = mContext.getResources().getColor(R.color.common_red);
            // The sign is prepended to num's text, so num 20 becomes "+20". Type 3 uses "-"
            // instead, giving "-20".
            String  redNum = "+" + item.num;
            UiUtils.textSpanColor4(holder.redNum, redNum,mColor,0,1);
            holder.redName.setVisibility(View.GONE);
            holder.redPro.setVisibility(View.GONE);
        }
        if (item.type == 2) {
            holder.redType.setBackgroundResource(R.color.leaf_02);
            holder.redType.setText(mContext.getString(R.string.qiang));
            int mColor = mContext.getResources().getColor(R.color.common_red);
            String  redNum = "+" + item.num;
            UiUtils.textSpanColor4(holder.redNum, redNum,mColor,0,1);
            holder.redName.setVisibility(View.VISIBLE);
            holder.redName.setText(item.goldFrom);
            holder.redPro.setVisibility(View.GONE);
        }
        if (item.type == 3) {
            holder.redType.setBackgroundResource(R.color.leaf_03);
            holder.redType.setText(mContext.getString(R.string.fa));
            int mColor = mContext.getResources().getColor(R.color.common_red);
            String  redNum = "-" + item.num;
            UiUtils.textSpanColor4(holder.redNum, redNum,mColor,0,1);
            holder.redName.setVisibility(View.GONE);
            holder.redPro.setVisibility(View.VISIBLE);
            // The proportion is shown only on type 3 rows. The other branches hide this view again
            // when a row is reused.
            holder.redPro.setText(item.proportion);
            // The listener captures the final item bound to this row, so a click opens the record
            // shown at that moment.
            holder.layoutRed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,GeneralSubActivity.class);
                    // The title, the fragment class name and the packet id travel as extras under
                    // key_title, key_class and redId. The receiving side must read these same
                    // keys.
                    intent.putExtra("key_title",mContext.getString(R.string.red_detail));
                    intent.putExtra("key_class", RedDetailsFragment.class.getName());
                    intent.putExtra("redId",item.redId);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Rows of any type other than 3 drop the listener, so a reused row that once showed a
            // type 3 record stops opening its details.
            holder.layoutRed.setOnClickListener(null);
        }
    }

    class ViewHolder {
        LinearLayout layoutRed;
        TextView redType;
        TextView redName;
        TextView redTime;
        TextView redNum;
        TextView redPro;
    }
}
