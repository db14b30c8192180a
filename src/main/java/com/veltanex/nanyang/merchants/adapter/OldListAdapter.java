/*
 * Lists history search strings in history_seach_item rows, one TextView per row. Rows are created
 * through BaseCommonAdapter's holder-creation hook and filled through its binding hook.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

import java.util.List;

public class OldListAdapter<T> extends BaseCommonAdapter<T>{
    private List<T> historyRecords;
    private Context mContext;

    public OldListAdapter(Context context, List<T> history) {
       super(context,R.layout.history_seach_item,history);
       this.historyRecords = history;
        mContext=context;
    }
    @Override
    protected Object createViewHolder(View view, Object o) {

        HiorystHolder hiorystHolder=new HiorystHolder();
        hiorystHolder.content= (TextView) view.findViewById(R.id.history_content);
        return hiorystHolder;
    }

    @Override
    protected void bindView(Object holder, int position, View view) {

            // The element is cast to String whatever T is, so the history list must contain
            // strings.
            String historyRecord = (String) historyRecords.get(position);
            HiorystHolder hiorystHolder= (HiorystHolder) holder;
            hiorystHolder.content.setText(historyRecord);

    }

    private class HiorystHolder{
        TextView content;

    }
}
