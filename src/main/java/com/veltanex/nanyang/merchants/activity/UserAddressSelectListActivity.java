/*
 * Walks a region tree one level per tap within a single screen. Each tap appends the region to
 * AddressHelper's shared list and reloads the same list with that region's children. num counts
 * the level now shown, so it must match the level of the starting f_id's children.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.UserAddressSelectListAdapter;
import com.veltanex.nanyang.merchants.manager.AddressHelper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.RegionListEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks an address's region level by level, from the regions below extra "f_id" (level extra
 * "num", 1 for the provinces). Each tapped region goes into AddressHelper's list as "name,id";
 * the screen closes when the tapped region has none below it or the fourth level is picked.
 */
public class UserAddressSelectListActivity extends BaseHttpActivity implements UserAddressSelectListAdapter.RegionCallBack {
	private List<RegionListEntity.RegionList> regions = new ArrayList<>();
	private UserAddressSelectListAdapter<RegionListEntity.RegionList> adapter;
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_address_select_list);
		setActionBarTitle("选择所在地区");
		// The extra must hold a decimal number, because Integer.parseInt throws on null or on
		// other text.
		num = Integer.parseInt(getIntent().getStringExtra("num"));
		adapter = new UserAddressSelectListAdapter<>(this, regions);
		adapter.setRegionCallBack(this);
		((ListView) findViewById(R.id.region_list)).setAdapter(adapter);
		requestRegions(getIntent().getStringExtra("f_id"));
	}

	private void requestRegions(String parentId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("f_id", parentId);
		requestHttpPost(Protocol.ProtocolType.GET_REGION_LIST, params, RegionListEntity.class);
		setProgressShown(true);
	}

	@Override
	public void regionClick(String id, String name) {
		AddressHelper.getInstance().getStringList().add(name + "," + id);
		// Example: starting at the provinces with num 1, taps at levels 1, 2 and 3 raise num to 4
		// and each loads the next children. The tap at level 4 finishes, with four entries added.
		if (num >= 4) {
			finish();
		} else {
			num++;
			requestRegions(id);
		}
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType == Protocol.ProtocolType.GET_REGION_LIST) {
			RegionListEntity entity = (RegionListEntity) responseObj;
			if (entity.success != 1) {
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			} else if (entity.result == null || entity.result.isEmpty()) {
				finish();
			} else {
				// The list object the adapter holds is refilled in place, so notifyDataSetChanged
				// is enough to redraw it.
				regions.clear();
				regions.addAll(entity.result);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
