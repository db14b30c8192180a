/*
 * Fetches the consumer's recommended allies once bindClickEvent runs and shows them in a list. The
 * response is read as MyAllyEntity, and its result is displayed through MyAwardAdapter as
 * MyAward.Recommend items.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MyAwardAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.MyAllyEntity;
import com.veltanex.nanyang.merchants.network.response.MyAwardEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的盟友
 */
public class MyAllyFragment extends BaseHttpFragment {
	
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

		requestNetwork();
	}
	
	private void requestNetwork() {
		
		Map<String, String> requestParams = new HashMap<String, String>();
		// No parameters are added here; the request is identified by its protocol type alone.
		requestHttpPost(Protocol.ProtocolType.CONSUMER_RECOMMENDS, requestParams, MyAllyEntity.class);
		// The progress indicator is turned on with every request.
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		
	
		MyAllyEntity entity = (MyAllyEntity) responseObj;
		// Only success == 1 fills the list; any other value leaves it unchanged.
		if (entity.success == 1) {
			refreshListView(entity.result);
		} else {
			String msg = entity.message;
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.common_network_error);
			}
		}
		
	}
	
	private void refreshListView(List<MyAwardEntity.MyAward.Recommend> result) {
		// Guards against a response that arrives after the fragment has left its Activity, which
		// the adapter needs as its context.
		if(getActivity() == null || !isAdded())
			return;
		
		// A new adapter replaces any earlier one on each successful response.
		MyAwardAdapter<MyAwardEntity.MyAward.Recommend> adapter = new MyAwardAdapter<MyAwardEntity.MyAward.Recommend>(getActivity(),result);
		listView.setAdapter(adapter);
	}
	

}
