/*
 * Lists forum threads, one ForumThreadsEntity.ForumThreadItem per row. Each row shows the title,
 * the author with the posting time, the reply count, and a picture marker only when the thread has
 * a picture.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.ForumThreadsEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.List;

public class ForumThreadsAdapter<T> extends BaseCommonAdapter<T> {

  public ForumThreadsAdapter(Context context, int layoutId, List<T> array) {
    super(context, layoutId, array);
  }

  public ForumThreadsAdapter(Context context, List<T> list) {
    super(context, R.layout.list_item_thread, list);
  }

  @Override
  protected Object createViewHolder(View view, Object object) {
    ViewHolder viewHolder = new ViewHolder();

    viewHolder.thread = (ImageView) view.findViewById(R.id.iv_thread);

    viewHolder.threadTitle = (TextView) view.findViewById(R.id.thread_title);

    viewHolder.threadAuthor = (TextView) view.findViewById(R.id.thread_author);

    viewHolder.threadReply = (TextView) view.findViewById(R.id.thread_reply);

    return viewHolder;
  }

  @Override
  protected void bindView(Object holdObj, int position, View convertView) {
    ForumThreadsEntity.ForumThreadItem threadItem =
        (ForumThreadsEntity.ForumThreadItem) mListDatas.get(position);
    ViewHolder viewHolder = (ViewHolder) holdObj;

    // When hasPic is 0, the marker is hidden with GONE so the row closes up, and any other value
    // shows it. Both branches run, so a rebound holder is reset.
    if (threadItem.hasPic == 0) {
      viewHolder.thread.setVisibility(View.GONE);
    } else {
      viewHolder.thread.setVisibility(View.VISIBLE);
    }

    // The marker is always the fixed ic_use drawable, whichever thread the row shows.
    viewHolder.thread.setBackgroundResource(R.drawable.ic_use);

    // The nickname, four spaces, then createTime formatted by DateUtils.formatDynamicDate.
    viewHolder.threadAuthor.setText(threadItem.nickName + "    "
        + DateUtils.formatDynamicDate(mContext, threadItem.createTime));
    viewHolder.threadTitle.setText(threadItem.title);
    // The label text directly followed by the count, for example "<reply label>7".
    viewHolder.threadReply.setText(mContext.getString(R.string.thread_reply) + threadItem.replyNum);
  }


  class ViewHolder {

    ImageView thread;

    TextView threadTitle;

    TextView threadAuthor;

    TextView threadReply;
  }

}
