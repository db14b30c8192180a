/*
 * Loads the nearby-users list with one POST that carries no parameters and shows it in the
 * inherited list view, with pull-to-refresh turned off. Results are kept in an instance field.
 * When the view is rebuilt for the same fragment instance, the stored list is shown again and no
 * new request is made.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.NearByUsersAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.NearByUsersEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：附近用户列表
 * 
 */
public class NearByUsersFragment extends BaseRefreshListFragment
{
	/**
	 * Lives as long as the fragment instance, not its view. Each successful response is appended
	 * to it; it is never replaced.
	 */
	List<NearByUsersEntity.NearByUser> nearByUsers = new ArrayList<NearByUsersEntity.NearByUser>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
		super.onViewCreated(view, savedInstanceState);
		setRefreshListMode(PullToRefreshBase.Mode.DISABLED);
		// A non-empty list means an earlier response already arrived, so it is redrawn instead of
		// fetched again.
		if(nearByUsers!=null && nearByUsers.size()>0){
			refreshListView(nearByUsers);
		}else{
			requestNetwork(true);
		}
    }

    private void requestNetwork(boolean progress)
    {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestHttpPost(Protocol.ProtocolType.NEARBY_USERS, requestParams, NearByUsersEntity.class);
        setProgressShown(progress);
    }
    
    private void refreshListView(List<NearByUsersEntity.NearByUser> nearByUsers)
    {
		// The response may arrive after the fragment is detached, when getActivity() would be null
		// for the adapter.
		if (getActivity() == null || !isAdded()) {
			return;
		}
		NearByUsersAdapter<NearByUsersEntity.NearByUser> adapter = new NearByUsersAdapter<NearByUsersEntity.NearByUser>(getActivity(), nearByUsers);
		listView.setAdapter(adapter);
		// An empty result still gets an adapter, and the no-data layout is shown over it.
		if(nearByUsers.size() > 0)
		{
			setNoDatasLayoutVisibility(View.GONE);
		}
		else
		{
			setNoDatasLayoutVisibility(View.VISIBLE);
		}
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj)
    {
        super.onHttpSuccess(urlType, responseObj);
        
        NearByUsersEntity entity = (NearByUsersEntity) responseObj;
        if (entity.success == 1)
        {
        	nearByUsers.addAll(entity.result);
            refreshListView(nearByUsers);
        }
        else
        {
            String msg = entity.message;
            if (TextUtils.isEmpty(msg))
            {
                msg = getString(R.string.common_network_error);
            }
        }
    }
   
   
}
