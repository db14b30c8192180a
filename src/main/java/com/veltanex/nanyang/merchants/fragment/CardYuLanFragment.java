package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

/**
 * Previews a card using only values passed in the launching activity's Intent; it makes no server
 * request. The public constants are the extra keys a caller must set. initView reads each of them
 * as a string and writes it into a text view of fragment_card_yulan.
 */
public class CardYuLanFragment extends BaseHttpFragment {

	private View view;
	private TextView name, price, number, state, useDate, type, useDate1,
			useDate2;
	/**
	 * Intent extra keys. Callers must put string extras under these names, because initView reads
	 * every one with getStringExtra.
	 */
	public final static String MZ = "mz", JZ = "jz", NAME = "name",
			USEDATE = "useDate", NUM = "num", DAY = "day", SM = "sm";
	private TextView smTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_card_yulan, null);
		// initView calls getActivity() many times, so it runs only while the fragment is attached.
		// Otherwise the text views stay unset.
		if (isAdded() && getActivity() != null) {
			initView();
		}
		return view;
	}

	/**
	 * 从启动界面的Intent中读取卡券信息并显示
	 */
	private void initView() {

		name = (TextView) view.findViewById(R.id.card_yulan_name);
		price = (TextView) view.findViewById(R.id.card_yulan_price);
		state = (TextView) view.findViewById(R.id.card_yulan_price_state);
		useDate = (TextView) view.findViewById(R.id.card_yulan_price_useDate);
		type = (TextView) view.findViewById(R.id.card_yulan_type);
		number = (TextView) view.findViewById(R.id.card_yulan_number);
		useDate1 = (TextView) view.findViewById(R.id.card_yulan_useDate1);
		useDate2 = (TextView) view.findViewById(R.id.card_yulan_useDate2);
		smTv = (TextView) view.findViewById(R.id.card_yulan_sm);

		// With an empty or missing name extra, the fixed title is shown on its own. Otherwise the
		// name is shown with the mycardbag_card_detail_dpmj string appended.
		name.setText(TextUtils.isEmpty(getActivity().getIntent().getStringExtra(NAME)) ? "满减券" : getActivity().getIntent().getStringExtra(NAME) + getString(R.string.mycardbag_card_detail_dpmj));
		price.setText(getActivity().getIntent().getStringExtra(JZ));
		// The MZ value fills the format placeholder of list_item_inuse_price_state.
		state.setText(String.format(getActivity().getString(R.string.list_item_inuse_price_state), getActivity().getIntent().getStringExtra(MZ)));
		// USEDATE is used twice: here after the label, and below wrapped in parentheses.
		useDate.setText(getString(R.string.list_item_inuse_usedate) + getActivity().getIntent().getStringExtra(USEDATE));

		// NUM is shown followed by the card_detail_zhang unit string.
		number.setText(getActivity().getIntent().getStringExtra(NUM) + getString(R.string.card_detail_zhang));

		// DAY fills the placeholder of card_detail_usedate.
		useDate1.setText(String.format(getActivity().getString(R.string.card_detail_usedate), getActivity().getIntent().getStringExtra(DAY)));
		useDate2.setText("(" + getActivity().getIntent().getStringExtra(USEDATE) + ")");
		smTv.setText(getActivity().getIntent().getStringExtra(SM));
	}

	@Override
	protected void getDataFromServer() {

	}
}
