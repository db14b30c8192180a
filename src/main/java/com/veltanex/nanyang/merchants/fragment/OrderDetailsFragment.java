/*
 * Shows the detail screen for one order. After the view is created, initView looks up the header
 * text views and the order ListView. It fills the consignee, phone and address lines with fixed
 * text, adding string-resource labels in front of the consignee and address. It then binds an
 * OrdersAdapter over ordersList. getDataFromServer overrides the BaseHttpFragment hook with an
 * empty body.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.OrdersAdapter;
import com.veltanex.nanyang.merchants.network.response.OrdersEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsFragment extends BaseHttpFragment
{
	private TextView orderTime,orderNum,orderState,mPhoneText,consigneeText,serviceCall,deliveryAddress;
	private ListView orderListView;
	private OrdersAdapter<OrdersEntity.Orders> adapter;
	/**
	 * Starts empty; initView hands this list to refreshListView as the adapter's data.
	 */
	private List<OrdersEntity.Orders> ordersList = new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_order_detail, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	/**
	 * Runs from onViewCreated, so getView() already returns the inflated layout; if it were null,
	 * every lookup and binding below would be skipped.
	 */
	private void initView() {
		View view=getView();
		if(view!=null){
			orderTime=(TextView)view.findViewById(R.id.order_time);
			orderNum=(TextView)view.findViewById(R.id.order_num);
			orderState=(TextView)view.findViewById(R.id.order_state);
			mPhoneText=(TextView)view.findViewById(R.id.cat_phone);
			consigneeText=(TextView)view.findViewById(R.id.cat_name);
			serviceCall=(TextView)view.findViewById(R.id.service_del);
			deliveryAddress=(TextView)view.findViewById(R.id.cat_addr);
			orderListView=(ListView) view.findViewById(R.id.order_list);
			consigneeText.setText(getResources().getString(R.string.consignee)+"张三");
			mPhoneText.setText("13000000000");
			deliveryAddress.setText(getResources().getString(R.string.delivery_address)+"示例村");
			refreshListView(ordersList);

		}

	}

	/**
	 * Builds a new OrdersAdapter on each call and replaces the ListView's adapter, so the rows
	 * shown come from the list passed in; orderListView must already have been found by initView.
	 */
	private void refreshListView(List<OrdersEntity.Orders> result) {
		adapter = new OrdersAdapter<>(getActivity(), result);
		orderListView.setAdapter(adapter);
	}
	@Override
	protected void getDataFromServer()
	{

	}
}
