/*
 * Loads one order's details for the current store, then fills an address header and a one-row
 * order list, and lets the user submit the order with its address id. Control runs from
 * onViewCreated to requestOrderDetails; the reply reaches onHttpSuccess, which stores the order in
 * ordersList and calls initView to bind views and listeners. The submit button calls
 * requestSubOrder, and a successful reply opens the order details screen. ordersList is the shared
 * state, so initView and requestSubOrder rely on a successful details reply having arrived first.
 * The fragment listens on EventBus from onCreateView until onDestroy.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.activity.GoldShopOrderDetailsActivity;
import com.veltanex.nanyang.merchants.adapter.OrdersAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.OrdersEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoldShopSubOrdersFragment extends BaseHttpFragment {
	public static final String EVENT_REFRESH = "event_refresh";
	public static final String EVENT_DEL = "event_del";
	/**
	 * Arguments key for the order id; both requests read it, and a successful submit passes it on
	 * as the "key_title" extra.
	 */
	public static final String ORDER_ID = "order_id";
	private ListView listView;
	private TextView btnSubmit;
	private OrdersAdapter<OrdersEntity.Orders> adapter;
	private LinearLayout userAddressLayout;
	private LinearLayout noAddressLayout;
	/**
	 * Holds at most one order after initView, because initView clears the list before adding.
	 */
	private List<OrdersEntity.Orders> proList = new ArrayList<>();
	/**
	 * Assigned only when a details reply has success 1; initView and requestSubOrder read it.
	 */
	private OrdersEntity.Orders ordersList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration here is balanced only by the unregister in onDestroy, so a recreated
		// view skips registering when the fragment is still registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		View view = inflater.inflate(R.layout.fragment_orders, null);
		return view;
	}

	@Override
	public void onViewCreated(View view,Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Skips the request when the fragment is detached, since the request reads the activity's
		// preferences and the fragment's arguments.
		if (!isAdded() || getActivity() == null) {
			return;
		}
		requestOrderDetails(true);
	}

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		if (isAdded()) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}


	private void initView(){
		View view = getView();
		if (view != null) {
			listView = (ListView)view.findViewById(R.id.cat_list);
			btnSubmit = (TextView)view.findViewById(R.id.btn_submit_order);
			userAddressLayout = (LinearLayout)view.findViewById(R.id.user_address_layout);
			noAddressLayout = (LinearLayout)view.findViewById(R.id.no_address_layout);
			// TextUtils.isEmpty is also true for null, so any address id that is null or empty
			// shows the no-address layout.
			if(ordersList.addrId!=null&&!TextUtils.isEmpty(ordersList.addrId)){
				userAddressLayout.setVisibility(View.VISIBLE);
				noAddressLayout.setVisibility(View.GONE);
			}else{
				userAddressLayout.setVisibility(View.GONE);
				noAddressLayout.setVisibility(View.VISIBLE);
			}
			TextView catName = (TextView) view.findViewById(R.id.cat_name);
			TextView catPhone = (TextView) view.findViewById(R.id.cat_phone);
			TextView catAddr = (TextView) view.findViewById(R.id.cat_addr);
			catName.setText(getResources().getString(R.string.consignee)+ordersList.recName);
			catPhone.setText(ordersList.recphone);
			catAddr.setText(getResources().getString(R.string.delivery_address)+ordersList.recAddr);
			// initView runs once for each successful details response, so proList is cleared
			// before the order is added and the list shows it once.
			proList.clear();
			proList.add(ordersList);
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					requestSubOrder(true);
				}
			});
			// Both address layouts start the same address selection screen, passing the fragment
			// class name and a title as extras.
			userAddressLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), GeneralSubActivity.class);
					intent.putExtra("key_class", AddressSelectFragment.class.getName());
					intent.putExtra("key_title", getString(R.string.select_address));
					UiUtils.startActivity(getActivity(), intent);
				}
			});
			noAddressLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), GeneralSubActivity.class);
					intent.putExtra("key_class", AddressSelectFragment.class.getName());
					intent.putExtra("key_title", getString(R.string.select_address));
					UiUtils.startActivity(getActivity(), intent);
				}
			});
			refreshListView(proList);
		}
	}
	private void btnSubmitClick(){

	}
	private void refreshListView(List<OrdersEntity.Orders> result) {

		// A new adapter is built on each call instead of updating the existing one.
		adapter = new OrdersAdapter<>(getActivity(), result);
		listView.setAdapter(adapter);
	}
	/**
	 * 查询订单详情
	 */
	private void requestOrderDetails(boolean showProgress) {
		HashMap<String, String>  requestParams = new HashMap<>();
		// Store id comes from saved preferences, falling back to an empty string if none is
		// stored.
		requestParams.put("storeId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, ""));
		requestParams.put("orderId",getArguments().getString(ORDER_ID));
		// The reply is parsed into OrdersEntity and comes back through onHttpSuccess tagged with
		// this protocol type.
		requestHttpPost(ProtocolType.EXXH_SUCESS, requestParams, OrdersEntity.class);
		setProgressShown(showProgress);
	}
	//提交订单
	private void requestSubOrder(boolean showProgress) {
		HashMap<String, String>  requestParams = new HashMap<>();
		requestParams.put("orderId",getArguments().getString(ORDER_ID));
		// Uses the address id of the last loaded order, which may be null or empty.
		requestParams.put("addrId",ordersList.addrId);
		requestHttpPost(ProtocolType.COMMIT_ORDERS, requestParams, BaseEntity.class);
		setProgressShown(showProgress);
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		// The two protocol checks are independent ifs, so each reply is handled by at most one
		// branch.
		if(urlType==ProtocolType.EXXH_SUCESS){
			OrdersEntity entity=(OrdersEntity)responseObj;
			// Only success 1 counts as success; any other code is passed, with its message, to
			// UiUtils.updateAndLogin.
			if (entity.success == 1) {
				ordersList = entity.result;
				initView();
			}else {
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}
		if(urlType==ProtocolType.COMMIT_ORDERS){
			BaseEntity entity=(BaseEntity)responseObj;
			if (entity.success == 1) {
				// On success the message is also handed to UiUtils.updateAndLogin before the
				// details activity starts.
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
				Intent intent=new Intent(getActivity(), GoldShopOrderDetailsActivity.class);
				intent.putExtra("key_title",getArguments().getString(ORDER_ID));
				UiUtils.startActivity(getActivity(), intent);
			}else {
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}
	}

	@Override
	protected void onHttpFailure(String error, String msg) {
		super.onHttpFailure(error, msg);
	}

	@Override
	protected void getDataFromServer() {

	}

	/**
	 * EventBus calls this for each String posted while the fragment is registered; the guard
	 * ignores events after detach.
	 */
	public void onEvent(String s) {
		if (!isAdded() || getActivity() == null) {
			return;
		}
		// Only the exact string "GoldShoppingWebActivity" closes the host activity; other strings
		// are ignored.
		if(s.equals("GoldShoppingWebActivity")){
			this.getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the one-time registration in onCreateView.
		EventBus.getDefault().unregister(this);
	}
}
