/*
 * Shows forum posts in one of two modes chosen by the KEY_FORUM_TYPE extra. When the extra is
 * true, hot posts load in one unpaged request and pull gestures are off. When it is false, the
 * activity pages through the posts of the KEY_SECTION_ID section, with pull-to-refresh, load-more
 * and a write button that opens PostThreadActivity. Every response reaches onHttpSuccess, which
 * merges section pages into result. refreshListView then rebuilds the adapter and wires item
 * clicks to a thread detail screen.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.ForumThreadsAdapter;
import com.veltanex.nanyang.merchants.fragment.ThreadDetailFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.ForumThreadsEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumThreadsActivity extends BaseRefreshListActivity {

	/**
	 * 进入论坛帖子列表页面
	 */
	public static final String KEY_ACTIVITY_TITLE = "activity_title";
	public static final String KEY_SECTION_ID = "section_id";
	public static final String KEY_FORUM_TYPE = "forum_type";

	private static final String MENU_POST_REPLY = "post_reply";

	/**
	 * page is 1-based and is moved by requestRefresh and requestLoadMore; pageSize also decides
	 * when load-more is switched off.
	 */
	private int pageSize = 10;
	private int page = 1;
	private long sectionId;
	private boolean type;
	/**
	 * Not assigned in this class, so it holds 0; that value is both the request code used when
	 * posting and the one matched in onActivityResult.
	 */
	private int REQ_FORUM_THREAD;
	/**
	 * Accumulates section posts across pages; hot posts are shown without passing through this
	 * list.
	 */
	List<ForumThreadsEntity.ForumThreadItem> result = new ArrayList<ForumThreadsEntity.ForumThreadItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mTitle = getActivity().getIntent().getStringExtra(KEY_ACTIVITY_TITLE);
		setActionBarTitle(mTitle);
		
		sectionId = getActivity().getIntent().getLongExtra(KEY_SECTION_ID, 0);
		type = getActivity().getIntent().getBooleanExtra(KEY_FORUM_TYPE, false);
		
		// Only section mode gets the write button.
		if(type == false){
			rightActionBarEvent(getResources().getDrawable(R.drawable.navi_write));
		}
		if(type){
			setRefreshListMode(PullToRefreshBase.Mode.DISABLED);
		}else{
			setRefreshListMode(PullToRefreshBase.Mode.BOTH);
		}
		
		requestNetwork(true);
	}

	@Override
	protected void actionBarGoPressed() {
		super.actionBarGoPressed();
		// The post screen opens only when UiUtils.moveToLoginActivity returns false.
		boolean move = UiUtils.moveToLoginActivity(getActivity());
		if(!move){
			Intent postIntent = new Intent(mContext, PostThreadActivity.class);
			postIntent.putExtra("key_title", getString(R.string.thread_reply_title));
			postIntent.putExtra(KEY_SECTION_ID, sectionId);
			UiUtils.startActivityForResult(getActivity(), postIntent, REQ_FORUM_THREAD);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads without a progress indicator and leaves page unchanged, so the list is cleared
		// first only when page is 1.
		if(requestCode == REQ_FORUM_THREAD && resultCode == Activity.RESULT_OK){
			requestNetwork(false);
		}
	}
	
	@Override
	protected void requestRefresh() {
		page = 1;
		requestNetwork(false);
	}

	@Override
	protected void requestLoadMore() {
		page++;
		requestNetwork(false);
	}

	private void requestNetwork(boolean showProgress) {

		Map<String, String> reqParams = new HashMap<String, String>();
		// Hot posts are requested with an empty parameter map.
		if (type) {
			requestHttpPost(Protocol.ProtocolType.BBS_HOTPOSTS,reqParams, ForumThreadsEntity.class);
		}else{
			reqParams.put("page", String.valueOf(page));
			reqParams.put("pageSize", String.valueOf(pageSize));
			reqParams.put("sectionId", String.valueOf(sectionId));
			requestHttpPost(Protocol.ProtocolType.BBS_SECTIONPOSTS,reqParams, ForumThreadsEntity.class);
		}
		
		setProgressShown(showProgress);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);

		ForumThreadsEntity entity = (ForumThreadsEntity) responseObj;
		if (entity.success == 1) {
			// Compares the enum constant's name; hot post items are shown exactly as returned.
			if(urlType.name().equals("BBS_HOTPOSTS")){
				refreshListView(entity.result);
				
			}else{
				int lastCount = 0;
				if (entity.result != null) {
					// Page 1 replaces the list and later pages append; lastCount marks where the
					// new items start.
					if (page == 1) result.clear();
					lastCount = result.size();
					result.addAll(entity.result);
					// A short page ends paging: with pageSize 10, a page of 7 items disables
					// pulling from the end, while a page of 10 keeps it on.
					if (entity.result.size() < pageSize) {
						pullFromEndEnable(false);
					} else {
						pullFromEndEnable(true);
					}
				}
				refreshListView(result);
				// Skipped on page 1 and whenever the list was empty before this response, because
				// lastCount is then 0.
				if(lastCount > 0) setListSelection(lastCount);
			}
		} else {
			String error = entity.message;
			if (TextUtils.isEmpty(error)) {
				error = getString(R.string.common_network_error);
			}
			UiUtils.showCrouton(this, error, Style.ALERT);
		}
	}

	private void refreshListView(final List<ForumThreadsEntity.ForumThreadItem> result) {

		// A new adapter and click listener are attached on every call.
		if (listView != null) {
			ForumThreadsAdapter<ForumThreadsEntity.ForumThreadItem> adapter = 
					new ForumThreadsAdapter<ForumThreadsEntity.ForumThreadItem>(this, result);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The click position is reduced by one before indexing result, so position 1
					// opens result.get(0).
					ForumThreadsEntity.ForumThreadItem item = result.get(position - 1);
					
					Intent intent = new Intent(ForumThreadsActivity.this, GeneralSubActivity.class);
					intent.putExtra("key_class", ThreadDetailFragment.class.getName());
					intent.putExtra("key_title", item.title);
					intent.putExtra("post_id", item.postId);
					intent.putExtra("post_type", "1");	//1 代表帖子类型
					UiUtils.startActivity(getActivity(), intent);
				}
			});
		}

	}

}
