/*
 * Loads one online order by the id passed under ORDER_ID and shows its date, remark, content
 * summary, order type and detail rows. onCreate only sends the GET_NET_ORDER request. The views
 * are looked up and filled in initView once a successful reply sets getLatelyNetOrder, so the
 * click listeners exist only after that. The user can then store the order directly, delete it
 * after confirming, or open ChangeNetOrderActivity with the order's fields packed into extras.
 * Each request sends the intent id as orderId, and successful store or delete replies post
 * "request_count" on EventBus and close the screen.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.LatelyNetOrderAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.GetLatelyNetOrderEntity;
import com.veltanex.nanyang.merchants.network.response.GetLatelyNetOrderEntity.GetLatelyNetOrder;
import com.veltanex.nanyang.merchants.network.response.GetLatelyNetOrderEntity.GetLatelyNetOrder.OrderInStoreDetail;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**今日网上订单详情页
 * @ClassName: LatelyNetOrderListActivity 
 *
 */
public class LatelyNetOrderListActivity extends BaseHttpActivity implements android.view.View.OnClickListener {
	private TextView shipmentTimeText,deleteText,changeText,currentSumText;
	private MyListView myListView;
	private TextView remark_text;
	private TextView orderType;
	/**
	 * Server copy of the order, null until GET_NET_ORDER succeeds. initView, refreshListView and
	 * the edit button all read it.
	 */
	private GetLatelyNetOrder getLatelyNetOrder;
	private Bundle bundle;
	private TextView rkText;
	/**
	 * Intent extra key for the order id. Its value is sent as orderId by all three requests.
	 */
	public static final String ORDER_ID = "net_id";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lately_netorder);
		setActionBarTitle(getString(R.string.order_detail));
		// Views are not bound here because the order must arrive first; initView runs from
		// onHttpSuccess.
		requestNetOrder(true);
	}
	/**
	 * @Title: requestNetOrder
	 * @param isShowDialog
	 * @return void
	 */
	private void requestNetOrder(boolean isShowDialog){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", getIntent().getStringExtra(ORDER_ID));
		requestHttpPost(ProtocolType.GET_NET_ORDER, params, GetLatelyNetOrderEntity.class);
		setProgressShown(isShowDialog);
	}

	/**请求网上订单直接入库
	 * @Title: requestNetOrderInStore
	 * @param isShowDialog
	 * @return void
	 */
	private void requestNetOrderInStore(boolean isShowDialog){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", getIntent().getStringExtra(ORDER_ID));
		requestHttpPost(ProtocolType.NET_ORDER_IN_STORE, params, BaseEntity.class);
		setProgressShown(isShowDialog);
	}

	/**请求网上订单删除
	 * @Title: requestNetOrderDelete
	 * @param isShowDialog
	 * @return void
	 */
	private void requestNetOrderDelete(boolean isShowDialog){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", getIntent().getStringExtra(ORDER_ID));
		requestHttpPost(ProtocolType.DELETE_NET_ORDER, params, BaseEntity.class);
		setProgressShown(isShowDialog);
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object object) {
		// A failed fetch leaves the layout unfilled and without click listeners, since initView
		// runs only on success.
		if(urlType == ProtocolType.GET_NET_ORDER){
			GetLatelyNetOrderEntity getLatelyNetOrderEntity = (GetLatelyNetOrderEntity) object;
			if (getLatelyNetOrderEntity.success == 1) {
				getLatelyNetOrder = getLatelyNetOrderEntity.result;
				initView();
			}else{
				UiUtils.updateAndLogin(getLatelyNetOrderEntity.success, getLatelyNetOrderEntity.message, getActivity());
			}
		}
		if(urlType == ProtocolType.NET_ORDER_IN_STORE){
			BaseEntity requestInStoreEntity = (BaseEntity)object;
			if (requestInStoreEntity.success == 1) {
				// A successful direct store posts "request_count" for listening screens, reports
				// the server message and closes.
				EventBus.getDefault().post("request_count");
				UiUtils.updateAndLogin(requestInStoreEntity.success, requestInStoreEntity.message, getActivity());
				finish();
			}else{
				UiUtils.updateAndLogin(requestInStoreEntity.success, requestInStoreEntity.message, getActivity());
			}
		}
		// Same handling as the store reply, except that the message is reported before
		// "request_count" is posted.
		if(urlType == ProtocolType.DELETE_NET_ORDER){
			BaseEntity requestInStoreEntity = (BaseEntity)object;
			if (requestInStoreEntity.success == 1) {
				UiUtils.updateAndLogin(requestInStoreEntity.success, requestInStoreEntity.message, getActivity());
				EventBus.getDefault().post("request_count");
				finish();
			}else{
				UiUtils.updateAndLogin(requestInStoreEntity.success, requestInStoreEntity.message, getActivity());
			}
		}
	}
	private void initView(){
		shipmentTimeText = (TextView) findViewById(R.id.shipment_time_text);
		currentSumText = (TextView) findViewById(R.id.current_sum_text);
		deleteText = (TextView) findViewById(R.id.delete_text);
		changeText = (TextView) findViewById(R.id.change_text);
		rkText = (TextView) findViewById(R.id.rk_text);
		myListView = (MyListView) findViewById(R.id.myListView);
		remark_text = (TextView) findViewById(R.id.remark_text);
		orderType = (TextView) findViewById(R.id.order_type_text);

		shipmentTimeText.setText(getString(R.string.order_date_text)+":" + getLatelyNetOrder.orderDate);
		// A null remark shows only the label; concatenating it would otherwise print "null".
		if (getLatelyNetOrder.remark == null){
			remark_text.setText(""+getString(R.string.remarks));
		}else {
			remark_text.setText(getString(R.string.remarks)+getLatelyNetOrder.remark);
		}
		// The summary line is the server's content string shown as is, not built from count and
		// total.
		currentSumText.setText(getLatelyNetOrder.content);

		{
			// Only JJOD, NETOD, OTHEROD and the empty string pick a label. A null or any other
			// code leaves the text the layout sets.
			String  orderType1 = getLatelyNetOrder.orderType;
			if(orderType1 != null  ){
				if(orderType1.equals("JJOD")){
					orderType.setText(getString(R.string.order_type)+":"+ getString(R.string.jj_order));
				}
				if(orderType1.equals("NETOD")){
					orderType.setText(getString(R.string.order_type)+":"+ getString(R.string.net_order));
				}
				if(orderType1.equals("OTHEROD")){
					orderType.setText(getString(R.string.order_type)+":"+ getString(R.string.other_order));
				}
				if(orderType1.equals("")){
					orderType.setText(getString(R.string.order_type)+":"+ getString(R.string.all_order));
				}
			}
		}
		deleteText.setOnClickListener(this);
		changeText.setOnClickListener(this);
		rkText.setOnClickListener(this);
		refreshListView();
	}

	
	
	/**刷新ListView
	 * @Title: refreshListView
	 * @return void
	 */
	private void refreshListView(){
		// Rows come from the fetched order's tallyNetInStoreDetailDtos, and a new adapter replaces
		// any earlier one.
		LatelyNetOrderAdapter<OrderInStoreDetail> latelyNetOrderAdapter = new LatelyNetOrderAdapter<OrderInStoreDetail>(getActivity(), getLatelyNetOrder.tallyNetInStoreDetailDtos);
		myListView.setAdapter(latelyNetOrderAdapter);
	}
	
	/**
	 * Does nothing for any string.
	 */
	public void onEvent(String event) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_text:
			showDelDialog2(this, getString(R.string.whether_delete), getString(R.string.btn_del), getString(R.string.tab_user_set_type_no));
			break;
		case R.id.change_text:
			Intent intent = new Intent(this,ChangeNetOrderActivity.class);
			// A local bundle is built on each tap from the fetched order. The keys are literals
			// here, so ChangeNetOrderActivity must read them under exactly these names.
			Bundle bundle = new Bundle();
			bundle.putString("create_time", getLatelyNetOrder.orderDate);
			bundle.putString("order_type", getLatelyNetOrder.orderType);
			bundle.putString("typeCount", getLatelyNetOrder.typeCount);
			bundle.putString("zPrice", getLatelyNetOrder.zPrice);
			bundle.putString("remark", getLatelyNetOrder.remark);
			bundle.putString("main_id", getLatelyNetOrder.mainId);
			bundle.putString("amount_tiao", getLatelyNetOrder.amountTiao);
			// The cast requires tallyNetInStoreDetailDtos to be an ArrayList of Parcelable rows.
			bundle.putParcelableArrayList("detail_list", (ArrayList<? extends Parcelable>) getLatelyNetOrder.tallyNetInStoreDetailDtos);
			intent.putExtras(bundle);
			// The intent's order id is also passed separately under "delete_net_order", next to
			// the copied fields.
			intent.putExtra("delete_net_order", getIntent().getStringExtra(ORDER_ID));
			UiUtils.startActivity(this, intent);
			break;
		case R.id.rk_text:
			// Stores the order directly, with no confirmation dialog.
			requestNetOrderInStore(true);
			break;
		default:
			break;
		}
	}

	/** 删除提示框
	 */
	public void showDelDialog2(Context context, String msg, String sure, String cancel) {
		// The dialog is shown first, then its window content is replaced by alert_common_dialog
		// and the buttons are found in that layout.
		final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
				R.style.Theme_Transparent)).create();
		builder.show();
		builder.getWindow().setContentView(R.layout.alert_common_dialog);
		Button btn_sure = (Button) builder.findViewById(R.id.btn_sure);
		btn_sure.setText(sure);
		Button btn_cancel = (Button) builder.findViewById(R.id.btn_cancel);
		btn_cancel.setText(cancel);
		TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
		tv1.setText(msg);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				builder.dismiss();
				// Confirming sends the delete request and then calls finish at once, without
				// waiting for the reply that onHttpSuccess handles.
				requestNetOrderDelete(true);
				finish();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		// The back key and outside touches cannot cancel it; only the two buttons close it.
		builder.setCancelable(false);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


}
