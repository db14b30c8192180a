/*
 * Shows the shop's clerks in a four-column grid and reloads them from GETCLERKLIST each time the
 * screen resumes. The adapter gets the clerk list and an add callback, which opens
 * ApplyManagementActivity. A tap on a clerk shows that clerk's name and mobile number in a
 * crouton.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.UserShyAddGridAdapter1;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetClerkListEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店员管理: the shop's clerks in a grid; its last cell ("添加") opens the clerks' applications to
 * join the shop, where the owner accepts or refuses them.
 */
public class UserDzShyGuanli extends BaseHttpActivity {
	private UserShyAddGridAdapter1 adapter;
	private List<GetClerkListEntity.GetClerkList> clerks = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_dz_shy_guanli);
		setActionBarTitle("店员管理");
		RecyclerView grid = (RecyclerView) findViewById(R.id.shy_guanli_grid);
		grid.setLayoutManager(new GridLayoutManager(this, 4));
		adapter = new UserShyAddGridAdapter1(clerks, this, new UserShyAddGridAdapter1.onAddPicClickListener() {
			@Override
			public void onAddPicClick() {
				UiUtils.startActivity(getActivity(), new Intent(getActivity(), ApplyManagementActivity.class));
			}
		});
		adapter.setOnItemClickListener(new UserShyAddGridAdapter1.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View itemView) {
				// Positions outside the clerk list, such as the cell after the last clerk, show
				// nothing.
				if (position >= 0 && position < clerks.size()) {
					GetClerkListEntity.GetClerkList clerk = clerks.get(position);
					UiUtils.showCrouton(getActivity(), clerk.getUserName() + "  " + clerk.getMobile());
				}
			}
		});
		grid.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each return, so a clerk accepted on the applications page shows at once.
		requestHttpPost(Protocol.ProtocolType.GETCLERKLIST, new HashMap<String, String>(), GetClerkListEntity.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType == Protocol.ProtocolType.GETCLERKLIST) {
			GetClerkListEntity entity = (GetClerkListEntity) responseObj;
			// A successful reply without a result falls through to updateAndLogin, the same as a
			// failure.
			if (entity.success == 1 && entity.result != null) {
				// The field is replaced by the reply's list and that same list is given to the
				// adapter, so the tap handler reads exactly what the grid shows.
				clerks = entity.result;
				adapter.setList(clerks);
			} else {
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}
	}
}
