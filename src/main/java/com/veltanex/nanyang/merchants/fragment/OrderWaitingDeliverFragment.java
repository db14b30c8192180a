/*
 * Reuses the whole list screen of OrderWaitingConfirmFragment and overrides only three hooks: the
 * order status requested, the flag that says whether its tab is showing, and the row adapter.
 */
package com.veltanex.nanyang.merchants.fragment;

import com.veltanex.nanyang.merchants.SpuuPriApplication;
import com.veltanex.nanyang.merchants.adapter.BaseCommonAdapter;
import com.veltanex.nanyang.merchants.adapter.OrderWaitingDeliverListAdapter;
import com.veltanex.nanyang.merchants.network.response.OrderListResultEntity;

import java.util.List;

/**
 * 待发货：配送中的订单，订单页的第二个标签。
 */
public class OrderWaitingDeliverFragment extends OrderWaitingConfirmFragment {

	@Override
	protected String orderStatus() {
		// SEND is the order status this tab requests.
		return "SEND";
	}

	@Override
	protected boolean isShowingTab() {
		// Reads the shared isTab2 flag kept on the application class.
		return SpuuPriApplication.isTab2;
	}

	@Override
	protected BaseCommonAdapter<OrderListResultEntity.ResultBean.OrderListEntity> newAdapter(
			List<OrderListResultEntity.ResultBean.OrderListEntity> list) {
		// Rows use OrderWaitingDeliverListAdapter, built on the host activity.
		return new OrderWaitingDeliverListAdapter<>(getActivity(), list);
	}
}
