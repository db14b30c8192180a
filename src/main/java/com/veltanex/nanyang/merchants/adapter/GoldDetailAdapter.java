/*
 * Lists gold-coin history entries, one row per GoldDetailEntity.GoldDetail.GoldList. Each row
 * shows the entry's message, a date derived from createTime, and the type text. createViewHolder
 * resolves the three text views, and bindView fills them from the entry at the given position.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.List;

/**
 * 金币列表
 *
 */

public class GoldDetailAdapter<T> extends BaseCommonAdapter<T> {
    private List<T> result;

    public GoldDetailAdapter(Context context, int layoutResId,   List<T> list) {
        super(context, layoutResId, list);
    }

    public GoldDetailAdapter(Context context, List<T> list) {
        super(context, R.layout.gold_detail_tems, list);
        result = list;
    }

    @Override
    protected void bindView(Object holder, int position, View itemView) {
        // Every element must be a GoldList; any other type fails with ClassCastException when its
        // row is bound.
        final GoldDetailEntity.GoldDetail.GoldList goldDetail = (GoldDetailEntity.GoldDetail.GoldList) result.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.obtainMode.setText(goldDetail.message);
        // createTime must be a numeric string, because it is parsed to a long before
        // DateUtils.getMonthDay formats it. Non-numeric or null text makes Long.valueOf throw
        // NumberFormatException.
        viewHolder.obtainDate.setText(DateUtils.getMonthDay(Long.valueOf(goldDetail.createTime)));
        // The type field, not a number, fills the count column.
        viewHolder.obtainCount.setText(goldDetail.type);


    }

    @Override
    protected Object createViewHolder(View itemView, Object realContentView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.obtainDate = (TextView) itemView.findViewById(R.id.obtain_date);
        viewHolder.obtainMode = (TextView) itemView.findViewById(R.id.obtain_mode);
        viewHolder.obtainCount = (TextView) itemView.findViewById(R.id.obtain_count);
        return viewHolder;
    }

    public class ViewHolder {
        public TextView obtainDate;
        public TextView obtainMode;
        public TextView obtainCount;
    }
}
