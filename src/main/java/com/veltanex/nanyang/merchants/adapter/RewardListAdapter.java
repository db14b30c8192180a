/*
 * Shows each rewarded user as one line of text: name, phone and level separated by two spaces. The
 * rows are backed by ArrayAdapter's own list.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.network.response.RewardRulesEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the users who won a reward (RulesFragment): name, phone and level.
 */
public class RewardListAdapter extends ArrayAdapter<RewardRulesEntity.RewardRules.RewardUsers> {

	public RewardListAdapter(Context context, List<RewardRulesEntity.RewardRules.RewardUsers> list) {
		// A null list is replaced by an empty one, so getCount and getItem still work when there
		// is no data.
		super(context, android.R.layout.simple_list_item_1, list == null ? new ArrayList<RewardRulesEntity.RewardRules.RewardUsers>() : list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; otherwise a new one is inflated without attaching it
		// to parent.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
		RewardRulesEntity.RewardRules.RewardUsers user = getItem(position);
		// For example, name A, phone 100 and level 2 give "A  100  2".
		view.setText(user.userName + "  " + user.phone + "  " + user.level);
		return view;
	}
}
