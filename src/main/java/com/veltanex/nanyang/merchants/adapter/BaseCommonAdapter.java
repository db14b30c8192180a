package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mListDatas: each row is inflated from the layout given to the constructor,
 * its holder is made once by createViewHolder and kept as the row's tag, and bindView fills it.
 */
public abstract class BaseCommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mListDatas;
    private int layoutResId;

    public BaseCommonAdapter(Context context, int layoutResId, List<T> datas) {
        this.mContext = context;
        this.layoutResId = layoutResId;
        this.mListDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mListDatas == null ? 0 : mListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
            // The holder is made with the data of the row that first inflates the view. Recycled
            // rows keep that holder, so it must not depend on that data after creation.
            holder = createViewHolder(convertView, getItem(position));
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its tag, so it must have been made by this adapter.
            holder = convertView.getTag();
        }
        bindView(holder, position, convertView);
        return convertView;
    }

    /**
     * Whatever is returned here is passed back unchanged to bindView for that row.
     */
    protected abstract Object createViewHolder(View itemView, Object data);

    protected abstract void bindView(Object holder, int position, View itemView);
}
