/*
 * Fills reply list rows with an avatar, a combined name-and-time line and the reply text. Unlike
 * the red packet adapters, it keeps no list of its own and reads rows from the base adapter's
 * mListDatas.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.ThdRepliesEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.List;

/**
 * 帖子回复列表
 */
public class ThdRepliesAdapter<T> extends BaseCommonAdapter<T> {

    /**
     * Uses the default reply row layout, which must contain the three ids looked up in
     * createViewHolder.
     */
    public ThdRepliesAdapter(Context context, List<T> array) {
        super(context, R.layout.list_item_thdreplise, array);
    }

    public ThdRepliesAdapter(Context context, int layoutId, List<T> array) {
        super(context, layoutId, array);
    }

    @Override
    protected Object createViewHolder(View rootView, Object dataObj) {
        ViewHolder holder = new ViewHolder();
        holder.thdreplise = (ImageView) rootView.findViewById(R.id.iv_thdreplise);
        holder.nameTime = (TextView) rootView.findViewById(R.id.tv_thdreplise_name_time);
        holder.content = (TextView) rootView.findViewById(R.id.tv_thdreplise_content);
        return holder;
    }

    @Override
    protected void bindView(Object holderObj, int position, View rootView) {
        // Every element must be a ThdReplies, or this cast throws ClassCastException.
        ThdRepliesEntity.ThdReplies object = (ThdRepliesEntity.ThdReplies) mListDatas.get(position);
        ViewHolder holder = (ViewHolder) holderObj;
        // 头像资源按序号从第一张头像图片起偏移
        holder.thdreplise.setImageResource(2130837690 + object.headerPic - 1);
        // Name and reply time share one TextView, separated by four spaces. formatDynamicDate
        // receives the context along with replyTime to build the time text.
        holder.nameTime.setText(object.nickName + "    " + DateUtils.formatDynamicDate(mContext, object.replyTime));
        holder.content.setText(object.reply);
    }

    class ViewHolder {
        ImageView thdreplise;
        TextView nameTime;
        TextView content;
    }
}
