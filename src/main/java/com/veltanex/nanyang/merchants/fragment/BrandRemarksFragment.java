/*
 * Lists brand remark posts in a pull-to-refresh list, showing a cached copy first and then
 * refreshing from the server. The SMOKING_SMOKEPOSTS request key doubles as the cache key.
 * onViewCreated reads the cached JSON before any request, and each successful response replaces
 * both the in-memory list and the cached raw text. Tapping a row opens a thread detail screen for
 * that post. Only pulling from the start is enabled, and every request fetches the whole list with
 * no paging parameters.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.adapter.BrandRemarksAdapter;
import com.veltanex.nanyang.merchants.dbcache.HttpResponseCache;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BrandRemarkEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 品牌评论
 */
public class BrandRemarksFragment extends BaseRefreshListFragment {
	private String cachedUrl;
	private List<BrandRemarkEntity.BrandRemarkItem> brandRemarks=new ArrayList<BrandRemarkEntity.BrandRemarkItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_refresh_list, null);
		initPullRefreshListView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setDivider(getResources().getDrawable(R.drawable.base_divider));
		//分页没有做
		loadItemsFromDBCache();
		// With cached rows, the list appears at once and is refreshed without the progress
		// overlay. With no cache, the first request shows the overlay instead.
		if(brandRemarks!= null && brandRemarks.size()>0){
			updateListView(brandRemarks);
			requestNetwork(false);
		}else
			requestNetwork(true);
	}


	/**
	 * 从缓存加载品牌评论
	 */
	private void loadItemsFromDBCache() {
		// Sets cachedUrl, which onHttpSuccess later uses as the key when saving the response, so
		// this must run before any request completes.
		this.cachedUrl = Protocol.ProtocolType.SMOKING_SMOKEPOSTS.toString();
		String cachedData = HttpResponseCache.getInstance().geHttpDataResonse(this.cachedUrl);
		if(!TextUtils.isEmpty(cachedData)){
			BrandRemarkEntity entity=(BrandRemarkEntity) parseObjFromJson(cachedData, BrandRemarkEntity.class);
			// Cached data is used only when it parses and its success field is 1. Otherwise the
			// list stays empty and a request with progress follows.
			if(entity!=null && entity.success==1){
				brandRemarks=entity.result;
			}
		}
	}

	@Override
	protected void requestRefresh() {
		requestNetwork(false);
	}

	/**
	 * 请求网络
	 */
	private void requestNetwork(boolean progress){
		HashMap<String,String> requestParams=new HashMap<String, String>();
		requestHttpPost(Protocol.ProtocolType.SMOKING_SMOKEPOSTS, requestParams, BrandRemarkEntity.class);
		setProgressShown(progress);
	}

	@Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType,Object responseObj, String rawString) {
        super.onHttpSuccess(urlType,responseObj, rawString);
    	if(getActivity() == null || !isAdded())
    		return;
    	BrandRemarkEntity entity=(BrandRemarkEntity)responseObj;
    	if(entity.success==1){
    		brandRemarks=entity.result;
    		//更新数据到缓存中
    		HttpResponseCache.getInstance().updateHttpResponseCache(cachedUrl, rawString);
    		updateListView(brandRemarks);
    	}else{
    		String msg= entity.message;
            if(TextUtils.isEmpty(msg))
            	msg = getString(R.string.common_network_error);
        	UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
    	}
    }

	@Override
	protected void onHttpFailure(int statusCode, Throwable error) {
		super.onHttpFailure(statusCode, error);
		// The list and adapter stay as they were, so cached rows remain visible after a failed
		// refresh. Only an empty list brings up the no-data hint.
		showNoDataHint();
	}

	private void updateListView(final List<BrandRemarkEntity.BrandRemarkItem> brandRemarks){
		if(getActivity() == null || !isAdded())
    		return;
		showNoDataHint();
		BrandRemarksAdapter<BrandRemarkEntity.BrandRemarkItem> adapter=new BrandRemarksAdapter<BrandRemarkEntity.BrandRemarkItem>(getActivity(), brandRemarks);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Click positions run one ahead of list indices, so a tap reported at position 1
				// opens element 0.
				BrandRemarkEntity.BrandRemarkItem brand = brandRemarks.get(position - 1);
				Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
				intent.putExtra("key_class",ThreadDetailFragment.class.getName());
				intent.putExtra("key_title", brand.title);
				intent.putExtra("post_id", brand.postId);
				intent.putExtra("post_type","2");
				intent.putExtra("post_name", brand.title);
		    	UiUtils.startActivity(getActivity(), intent);
			}
		});
	}

    private void showNoDataHint(){
    	// Hides the hint for a non-empty or null list, and shows the list_no_data text only for an
    	// empty one.
    	if(brandRemarks == null || brandRemarks.size()>0)
    		setNoDatasLayoutVisibility(View.GONE);
    	else
    		showNoDatasHint(getString(R.string.list_no_data));
    }
}
