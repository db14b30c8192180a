/*
 * Shows a list of nearby users fetched from the server, with pull-to-refresh turned off. onCreate
 * sets the title from the intent and puts a rules icon on the action bar. It then either draws the
 * list already held in nearByUsers or posts a NEARBY_USERS request. onHttpSuccess appends the
 * returned users to that list and rebuilds the adapter. Tapping the action-bar icon opens
 * GeneralSubActivity with RulesFragment named as its class.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.NearByUsersAdapter;
import com.veltanex.nanyang.merchants.fragment.RulesFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.NearByUsersEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearByUsersActivity extends BaseRefreshListActivity  {
    public static final String KEY_ACTIVITY_TITLE = "key_title";
 
    private String mTitle;

    //用户数据模型
    List<NearByUsersEntity.NearByUser> nearByUsers = new ArrayList<NearByUsersEntity.NearByUser> ();
 
 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        mTitle = getIntent().getStringExtra(KEY_ACTIVITY_TITLE);
        setActionBarTitle(mTitle);  
        rightActionBarEvent(getResources().getDrawable(R.drawable.img_rules));
        setRefreshListMode(PullToRefreshBase.Mode.DISABLED);
        
        // In a freshly created instance the list is still empty, so this takes the request branch.
        if(nearByUsers != null && nearByUsers.size() > 0) {
        	refreshListView(nearByUsers);
        }else {
        	requestNetwork(true);
        }

    }
 
 
    protected void actionBarGoPressed() {
    	super.actionBarGoPressed();
    	Intent intent = new Intent(mContext, GeneralSubActivity.class);
		intent.putExtra("key_title", getString(R.string.reward_rules));
		intent.putExtra("key_class", RulesFragment.class.getName());
		UiUtils.startActivity(getActivity(), intent);
    }
    
   private void requestNetwork(boolean mShowProgress) {
		 
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestHttpPost(Protocol.ProtocolType.NEARBY_USERS, requestParams,
					NearByUsersEntity.class);
			setProgressShown(mShowProgress);
	    
   }


    private void refreshListView(List<NearByUsersEntity.NearByUser>  nearByUsers){
    	// A new adapter is built over the full list on each call rather than updating the old one;
    	// an empty list shows the no-data layout instead.
    	NearByUsersAdapter<NearByUsersEntity.NearByUser> adapter = new NearByUsersAdapter<NearByUsersEntity.NearByUser>(getActivity(), nearByUsers);
		listView.setAdapter(adapter);
		if(nearByUsers.size() > 0){
			setNoDatasLayoutVisibility(View.GONE);
		}else{
			setNoDatasLayoutVisibility(View.VISIBLE);
		}
    }

    @Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
	       	    
    	NearByUsersEntity entity = (NearByUsersEntity) responseObj;
        // Only success == 1 counts as success; any other value leaves the list and the screen
        // unchanged.
        if (entity.success==1) {
            nearByUsers .addAll(entity.result);
            refreshListView(nearByUsers );
        
            
        } else {
            String msg = entity.message;
            
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.common_network_error);
            }
            
        } 
     
        
	}
  
    

    
}
