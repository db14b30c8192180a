/*
 * Lists the merchants of one activity near the user. bindClickEvent reads the "activity_id"
 * argument and posts it with the current coordinates. A successful response puts a new
 * MerchantsAdapter on the list.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MerchantsAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.MerchantsEntity;
import com.veltanex.nanyang.merchants.tools.MapLocationProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近商家
 */
public class MerchantsFragment extends BaseHttpFragment {
	
	
	public static final String KEY_STORE_ID = "store_id";
	public static final String KEY_DISTRIBUTION = "distribution";
	
	private String activityId;
	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_list, null);
	

		listView = (ListView) view.findViewById(R.id.lv_comment);
		
	
	
		
		return view;
	}
	
	
	
	@Override
	protected void bindClickEvent() {
		super.bindClickEvent();
	
		// Requires an arguments bundle, since getArguments() is dereferenced directly; a missing
		// key puts null into the request.
		activityId=getArguments().getString("activity_id");
		requestNetwork();
	}
	
	private void requestNetwork() {
		// Coordinates are read from the location proxy at the moment of the request.
		double lat = MapLocationProxy.getInstance().getGeoLat();
		double lng = MapLocationProxy.getInstance().getGeoLng();
		
		
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("activityId", activityId);
		requestParams.put("lng", String.valueOf(lng));
		requestParams.put("lat", String.valueOf(lat));
		requestHttpPost(Protocol.ProtocolType.RECOMMEND_STOREINACTIVITY, requestParams, MerchantsEntity.class);
		// Progress is shown on every request, because this runs once per bindClickEvent.
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		
	
		MerchantsEntity entity = (MerchantsEntity) responseObj;
		// Only success == 1 updates the list; any other value leaves it unchanged.
		if (entity.success == 1) {
			refreshListView(entity.result);
		} else {
			String msg = entity.message;
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.common_network_error);
			}
		}
		
	}
	
	private void refreshListView(List<MerchantsEntity.Merchants> result) {
		// The response can arrive after the fragment is detached, and the adapter needs the
		// Activity as its context.
		if(getActivity() == null || !isAdded())
			return;
		
		// Each response builds a fresh adapter rather than updating an existing one.
		MerchantsAdapter<MerchantsEntity.Merchants> adapter = new MerchantsAdapter<MerchantsEntity.Merchants>(getActivity(),result);
		listView.setAdapter(adapter);
	}

}
