/*
 * Builds a screen with a pie chart in a list header above a list, and feeds the same PieData list
 * to both. onCreateView inflates the page and the header before calling initView, which looks up
 * views in each. The five-entry arrays of images, colors, values, amounts and names line up by
 * index. getDataFromServer is empty, so nothing is loaded from the network.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.PieTestAdapter;
import com.veltanex.nanyang.merchants.network.response.PieData;
import com.veltanex.nanyang.merchants.tools.PieView;
import com.veltanex.nanyang.merchants.view.ListViewForScrollView;

import java.util.ArrayList;

public class PieTestFragment extends BaseHttpFragment {

	private ListViewForScrollView listView;
	private View listViewHeadView;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pietest, null);
		listViewHeadView = inflater.inflate(R.layout.fragment_pietest_listview_head, null);
		initView();
		return view;
	}

	private void initView() {
		listView = (ListViewForScrollView) view.findViewById(R.id.fragment_pietest_lv);

		PieView pieView = (PieView) listViewHeadView.findViewById(R.id.fragment_pietest_listview_head_pv);
		ArrayList<PieData> pieArrayList = new ArrayList<PieData>();
		int[] pieImageIds = {R.drawable.pie1,R.drawable.pie2,R.drawable.pie3,R.drawable.pie4,R.drawable.pie5};
		int[] pieColors = {getResources().getColor(R.color.common_blue),getResources().getColor(R.color.common_red),getResources().getColor(R.color.common_black),getResources().getColor(R.color.common_orange),getResources().getColor(R.color.common_yellow)};
		String[] pieValues = {"30","30","10","10","20"};
		String[] pieAmounts = {"3000","3000","1000","1000","2000"};
		String[] PieString = {"黄金叶天叶", "南京九五之尊", "白沙和天下", "黄山红方印", "其他"};
		for (int i = 0; i < PieString.length; i++) {
		}
		// The chart and the adapter receive the same pieArrayList instance.
		pieView.SetPie(pieArrayList);
		PieTestAdapter adpter = new PieTestAdapter(getActivity(), R.layout.list_item_pietest_listview, pieArrayList);
		// The header is added before setAdapter; older ListView versions reject headers added
		// after an adapter is set.
		listView.addHeaderView(listViewHeadView);
		listView.setAdapter(adpter);
	}

	@Override
	protected void getDataFromServer() {

	}

}
