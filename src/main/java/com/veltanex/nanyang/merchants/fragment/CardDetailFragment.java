/*
 * Shows a card detail screen whose text views are looked up from fragment_card_detail when the
 * view is created. The only action wired up is the underlined mzsm label. Tapping it opens
 * GeneralSubActivity, which hosts MianZeShengMingFragment under the fragment_mzsm title.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;

public class CardDetailFragment extends BaseHttpFragment {

	private View view;
	private TextView name, price, edu, number, state, useDate, id, type,
			useDate1, useDate2;
	private TextView num1, num2;
	private TextView mzsm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and stored in view, because initView looks up every child
		// through this field.
		view = inflater.inflate(R.layout.fragment_card_detail, null);
		initView();
		return view;
	}

	/**
	 * Must run after view is assigned. Each lookup expects its id to exist in
	 * fragment_card_detail, and mzsm is used straight away.
	 */
	private void initView() {
		name = (TextView) view.findViewById(R.id.card_detail_name);
		price = (TextView) view.findViewById(R.id.card_detail_price);
		state = (TextView) view.findViewById(R.id.card_detail_price_state);
		useDate = (TextView) view.findViewById(R.id.card_detail_price_useDate);
		edu = (TextView) view.findViewById(R.id.card_detail_price_edu);
		num1 = (TextView) view.findViewById(R.id.card_detail_price_num1);
		num2 = (TextView) view.findViewById(R.id.card_detail_price_num2);
		mzsm = (TextView) view.findViewById(R.id.card_detail_mzsm);
		// setFlags replaces all of the paint's flags with the underline flag alone; it does not
		// add to them.
		mzsm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		mzsm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click can arrive after the fragment has detached, so the activity is checked
				// before the intent is built.
				if (isAdded() && getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							GeneralSubActivity.class);
					// The intent carries the title text under key_title and the fully qualified
					// class name of the fragment to show under key_class.
					intent.putExtra("key_title", getActivity()
							.getResources().getString(R.string.fragment_mzsm));
					intent.putExtra("key_class",
							MianZeShengMingFragment.class.getName());
					// The launch goes through UiUtils.startActivity rather than a direct
					// startActivity call on the activity.
					UiUtils.startActivity(getActivity(), intent);
				}

			}
		});
		id = (TextView) view.findViewById(R.id.card_detail_id);
		type = (TextView) view.findViewById(R.id.card_detail_type);
		number = (TextView) view.findViewById(R.id.card_detail_number);
		useDate1 = (TextView) view.findViewById(R.id.card_detail_useDate1);
		useDate2 = (TextView) view.findViewById(R.id.card_detail_useDate2);
	}

	private void requestNetwork(boolean progress) {

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("status", "1");
		requestParams.put("date", "0");

		setProgressShown(progress);
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object responseObj,
			String rawString) {
		// Leaves all handling of the reply to the base class.
		super.onHttpSuccess(urlType, responseObj, rawString);
	}

	@Override
	protected void getDataFromServer() {

	}
}
