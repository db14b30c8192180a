/*
 * Shows a paged list of replies to the post whose id arrives in the post_id extra, fetching pages
 * of 10 through BBS_POSTREMARKS. Refresh resets page to 1, and load-more increments it.
 * onHttpSuccess clears the accumulated list on page 1, appends the page, turns pull-from-end off
 * when a page comes back short, rebuilds the adapter and scrolls to where the new rows begin. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, and a "refresh"
 * string event reloads from page 1. Each row's reply button opens GeneralSubActivity hosting
 * BBSReplyFragment for that reply.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.BaseCommonAdapter;
import com.veltanex.nanyang.merchants.fragment.BBSReplyFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.ThdRepliesEntity;
import com.veltanex.nanyang.merchants.network.response.ThdRepliesEntity.ThdReplies;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子回复列表
 */
public class ThdRepliesActivity extends BaseRefreshListActivity {
	
	/**
	 * page is the 1-based page to request; it is set before each request and read again when the
	 * response arrives.
	 */
	private int pageSize = 10, page = 1;
	/**
	 * All replies loaded so far across pages; the adapter is rebuilt over this same list after
	 * every page.
	 */
	List<ThdReplies> result = new ArrayList<ThdReplies>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBarTitle(getString(R.string.btn_pj));
		
		EventBus.getDefault().register(this);
		
		requestNetwork(true);
	}
	
	@Override
	protected void requestRefresh() {
		page = 1;
		requestNetwork(false);
	}

	@Override
	protected void requestLoadMore() {
		// Advancing before the request makes onHttpSuccess see page > 1, so it appends instead of
		// clearing.
		page++;
		requestNetwork(false);
	}

	public void requestNetwork(boolean isFirst) {
		// A missing extra falls back to post id 0.
		long postId = getIntent().getLongExtra("post_id", 0);
		
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("page", String.valueOf(page));
		reqParams.put("pageSize", String.valueOf(pageSize));
		reqParams.put("postId", String.valueOf(postId));
		requestHttpPost(Protocol.ProtocolType.BBS_POSTREMARKS, reqParams, ThdRepliesEntity.class);
		// isFirst is true only for the initial load and for the refresh event; pull refresh and
		// load-more pass false.
		setProgressShown(isFirst);
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object responseObj, String httpJson) {
		super.onHttpSuccess(urlType, responseObj, httpJson);
		if (urlType == ProtocolType.BBS_POSTREMARKS) {
			ThdRepliesEntity ThdRepliesEntity = (ThdRepliesEntity) responseObj;
			if (ThdRepliesEntity.success == 1) {
				
				if (page == 1) {
					result.clear();
				}
				
				// Captured before appending so the list can jump to the first new row; for
				// example, with 10 rows loaded and 10 more arriving, the selection moves to index
				// 10.
				int oldResultCount = result.size();
				
				result.addAll(ThdRepliesEntity.result);
				
				// A page smaller than pageSize means there is nothing more; for example, 7 rows
				// with pageSize 10 turn load-more off, while exactly 10 keep it on.
				if (ThdRepliesEntity.result.size() < pageSize) {
					pullFromEndEnable(false);
				} else {
					pullFromEndEnable(true);
				}
				
				refreshListView(result);
				
				// Skipped for the first page, so a fresh load stays at the top.
				if (oldResultCount > 0)
					setListSelection(oldResultCount);
				
			} else {
				// The server message is preferred; an empty one falls back to the generic network
				// error string.
				String errorMessage = ThdRepliesEntity.message;
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = getString(R.string.common_network_error);
				}
				UiUtils.showCrouton(this, errorMessage, Style.ALERT);
			}
		}
	}

	private void refreshListView(List<ThdReplies> result) {
		// A new adapter is set each time instead of updating the old one, which resets the scroll
		// position; this is why setListSelection follows.
		ThdRepliesAdapter<ThdReplies> adapter = new ThdRepliesAdapter<>(mContext, result);
		listView.setAdapter(adapter);
	}

	public class ThdRepliesAdapter<T> extends BaseCommonAdapter<T> {

		public ThdRepliesAdapter(Context mContext, int resLayout, List<T> mListDatas) {
			super(mContext, resLayout, mListDatas);
		}
		
		public ThdRepliesAdapter(Context mContext, List<T> mListDatas) {
			super(mContext, R.layout.list_item_thdreplise, mListDatas);
		}

		@Override
		protected Object createViewHolder(View view, Object typeObj) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.thdreplise = (ImageView) view.findViewById(R.id.iv_thdreplise);
			viewHolder.nameTime = (TextView) view.findViewById(R.id.tv_thdreplise_name_time);
			viewHolder.content = (TextView) view.findViewById(R.id.tv_thdreplise_content);
			viewHolder.reply = (TextView) view.findViewById(R.id.tv_thdreplise_reply);
			
			viewHolder.btnReply = (TextView) view.findViewById(R.id.btn_reply);//回复
			viewHolder.etReply = (EditText) view.findViewById(R.id.edit_reply);//回复内容
			return viewHolder;
		}

		@Override
		protected void bindView(Object holderObj, int position, View currentView) {
			final ThdReplies re = (ThdReplies) mListDatas.get(position);
			ViewHolder holder = (ViewHolder) holderObj;
			
			// The quoted parent line, shown as nickname:text, appears only when this reply answers
			// another reply.
			if(TextUtils.isEmpty(re.parantReply)){
				holder.reply.setVisibility(View.GONE);
			}else{
				holder.reply.setVisibility(View.VISIBLE);
				holder.reply.setText(re.parantNickName+":"+re.parantReply);
			}
			
			//用户头像
			holder.thdreplise.setImageResource(R.drawable.icon_hedaer_01+re.headerPic-1);
			//昵称+时间 
			holder.nameTime.setText(re.nickName + "    " + DateUtils.formatDynamicDate(mContext,re.replyTime));
			//回复内容
			holder.content.setText(re.reply);
			
			holder.btnReply.setOnClickListener(new View.OnClickListener() {//回复评论
				@Override
				public void onClick(View v) {
					// The post id is read from the activity's intent at click time, and the
					// fragment receives both the reply id and the post id.
					long postId = getIntent().getLongExtra("post_id", 0);
					
					Intent intent = new Intent(mContext, GeneralSubActivity.class);
					intent.putExtra("key_title", getString(R.string.pro_comment_reply));
					intent.putExtra("key_class", BBSReplyFragment.class.getName());
					intent.putExtra("replyId",re.replyId );
					intent.putExtra("postId",postId);
					
					mContext.startActivity(intent);
				}
			});
		}
		

		
		class ViewHolder {
			ImageView thdreplise;//用户头像
			TextView nameTime;//昵称+时间
			TextView content;//回复内容
			TextView reply;//回复的内容
			TextView btnReply;//回复
			EditText etReply;//回复内容
		}

	}
	
	/**
	 * EventBus delivers posted String events here; only "refresh" reloads, and setting page to 1
	 * makes the response replace the list.
	 */
	public void onEvent(String string) {
		if (string.equals("refresh")) {
			page = 1;
			requestNetwork(true);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
