/*
 * Shows an order's detail screen. initView binds the views and sets the consignee, phone and
 * address texts from fixed values, then attaches an OrdersAdapter over ordersList, which starts
 * empty. Pressing the action bar's go button opens GeneralSubActivity, passing
 * ExchangeRecordFragment's class name and an exchange-record title.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.OrdersAdapter;
import com.veltanex.nanyang.merchants.fragment.ExchangeRecordFragment;
import com.veltanex.nanyang.merchants.network.response.OrdersEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 * 
 */
public class OrderDetailsActivity extends BaseHttpActivity {
	// 订单日期
	private TextView orderTime;
	// 订单号
	private TextView orderNum;
	// 订单状态
	private TextView orderState;
	// 收货人
	private TextView consigneeText;
	// 收货地址
	private TextView deliveryAddress;
	// 收货人电话
	private TextView mPhoneText;
	// 订单商品列表
	private ListView orderListView;
	// 订单适配器
	private OrdersAdapter<OrdersEntity.Orders> adapter;
	// 客服电话
	private TextView serviceCall;

	/**
	 * Created empty at construction; initView passes it to the adapter, so the list opens with no
	 * rows.
	 */
	private List<OrdersEntity.Orders> ordersList=new ArrayList<OrdersEntity.Orders>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_detail);
		setActionBarTitle(getString(R.string.order_detail));
		// Runs after setContentView because findViewById inside it needs the inflated layout.
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		orderTime=(TextView) findViewById(R.id.order_time);
		orderNum=(TextView) findViewById(R.id.order_num);
		orderState=(TextView) findViewById(R.id.order_state);
		mPhoneText=(TextView) findViewById(R.id.cat_phone);
		consigneeText=(TextView) findViewById(R.id.cat_name);
		serviceCall=(TextView) findViewById(R.id.service_del);
		deliveryAddress=(TextView) findViewById(R.id.cat_addr);
		orderListView=(ListView) findViewById(R.id.order_list);
		
		
		consigneeText.setText( getResources().getString(R.string.consignee)+"王老五");
		mPhoneText.setText("10000000000");
		deliveryAddress.setText(getResources().getString(R.string.delivery_address)+"钻石村");
		
		
		refreshListView(ordersList);
	}
	
	/**
	 * 刷新订单商品列表
	 */
	private void refreshListView(List<OrdersEntity.Orders> result) {
		// Builds a new adapter on each call and replaces the old one on the list view.
		adapter = new OrdersAdapter<OrdersEntity.Orders>(getActivity(), result);
		
		orderListView.setAdapter(adapter);;
	}

	@Override
	protected void actionBarGoPressed() {
		// The base handling runs first, then the exchange record screen is launched.
		super.actionBarGoPressed();

		Intent intent2 = new Intent(getActivity(), GeneralSubActivity.class);
		// GeneralSubActivity receives the fragment by its class name and the screen title as
		// string extras.
		intent2.putExtra("key_class", ExchangeRecordFragment.class.getName());
		intent2.putExtra("key_title", getString(R.string.exchange_record));
		UiUtils.startActivity(getActivity(), intent2);
	}

}
