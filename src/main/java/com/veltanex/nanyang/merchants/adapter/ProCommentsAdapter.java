/*
 * Lists ProCommentsEntity.ProComments records. Each row has the commenter's name with a relative
 * time, the comment text, an avatar picked by number and an optional reply button. The
 * four-argument constructor stores isin, which hides the reply button when 0, and activityId.
 * Reply opens WriteCommentFragment in GeneralSubActivity with this comment's remarkId and the
 * activity id. The three-argument constructor leaves isin at 0 and activityId null, so reply stays
 * hidden.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.fragment.WriteCommentFragment;
import com.veltanex.nanyang.merchants.network.response.ProCommentsEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.List;

/**
 * 活动--评论列表适配器
 * 
 * @param <T>
 */
public class ProCommentsAdapter<T> extends BaseCommonAdapter<T> {

	public ProCommentsAdapter(Context context, int layoutItemId, List<T> array) {
		super(context, layoutItemId, array);
	}

	public ProCommentsAdapter(Context context, List<T> array,int isin,String activityId) {
		super(context, R.layout.list_item_procommends, array);
		this.isin=isin;
		this.activityId=activityId;
	  }

	private int isin;
	private String activityId;

	@Override
	protected Object createViewHolder(View convertView, Object data) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_comments_image);
		viewHolder.name = (TextView) convertView.findViewById(R.id.tv_comments_name);
		viewHolder.content = (TextView) convertView.findViewById(R.id.tv_comments_details);
		viewHolder.reply = (TextView) convertView.findViewById(R.id.tv_comments_reply);
		return viewHolder;
	}

	@Override
	protected void bindView(Object holder, int position, View convertView) {
		final ProCommentsEntity.ProComments comments = (ProCommentsEntity.ProComments) mListDatas.get(position);
		ViewHolder viewHolder = (ViewHolder) holder;
		// Shows the name, then "/", then the time from DateUtils.formatDynamicDate.
		viewHolder.name.setText(comments.name+"/"+DateUtils.formatDynamicDate(mContext, comments.createTime));
		viewHolder.content.setText(comments.content);
		// avatar drawables have consecutive resource ids, headerPic is 1-based
		viewHolder.icon.setImageResource(2130837690+comments.headerPic-1);
		
		// Visibility is set on every bind, so a reused view always matches isin.
		if(isin==0){
			viewHolder.reply.setVisibility(View.GONE);
		}else{
			viewHolder.reply.setVisibility(View.VISIBLE);
		}
		
		// The listener is attached even when the button is hidden. comments is captured as final
		// so the reply targets this row. The commenter's name becomes the screen title.
		viewHolder.reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext,GeneralSubActivity.class);
				intent.putExtra("key_class", WriteCommentFragment.class.getName());
				intent.putExtra("key_title", comments.name);
				intent.putExtra("parentRemarkId", comments.remarkId);
				intent.putExtra("activity_id",activityId);
				
				mContext.startActivity(intent);
				
			}
		});
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView content;
		TextView reply;
	}
}
