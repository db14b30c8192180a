/*
 * Shows a stored inbound tally and lets the user delete it or open SaveInstoreChangeActivity to
 * edit it. The tally includes creation time, remark, kind count and total, order type and detail
 * rows. Extras are read once in onCreate and drawn by initView. A "list_change_refresh" EventBus
 * string makes requestRequestList refetch the tally by its main id; onHttpSuccess then redraws the
 * header and list and rebuilds the bundle that the edit button forwards. Deleting goes through a
 * confirm dialog to requestDeleteList, and a successful reply posts "kc_refresh" and closes the
 * screen. The activity is registered on EventBus from onCreate until onDestroy.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.InstoreChangeAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.CacheInstoreDetailDtos;
import com.veltanex.nanyang.merchants.network.response.CacheInstoreDetailDtosEntity;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**已入库的修改
 * @ClassName: InstoreChangeActivity 
 *
 */
public class InstoreChangeActivity extends BaseHttpActivity implements
		android.view.View.OnClickListener {
	private TextView shipmentTimeText,deleteText,changeText,currentSumText,totalMoney;
	private MyListView myListView;
	/**
	 * Latest tally returned by GET_IN_TALLY_LIST. It is null until the first refetch succeeds, and
	 * refreshBundle reads it, so it must be set before that call.
	 */
	private CacheInstoreDetailDtos cacheInstoreDetailDtos;
	/**
	 * Rows shown in the list: first taken from the DETAIL_LIST extra, then replaced by each
	 * successful refetch.
	 */
	private List<CacheInstoreDetailDtos.CacheInstoreDetail> cacheSaleDetailDtos;
	private String typeCount;
	private String amountTiao;
	private String zPrice;
	private String remark;
	private String creatTime;
	private String orderTypeString;
	private String mainID;
	private TextView remark_text;
	private TextView orderType; //订单类型
	/**
	 * Extras that the edit button passes on to SaveInstoreChangeActivity. They start as the
	 * launching intent's extras and are rebuilt from server data by refreshBundle.
	 */
	private Bundle bundle;
	/**
	 * EventBus string posted when the user leaves through the action bar or the back key, so
	 * listening screens can refresh.
	 */
	public static final String KEY_BACK_REFRESH = "key_back_refresh";
	/**
	 * These keys are read from the launching intent in onCreate and written again in
	 * refreshBundle, so both sides must use the same names for the forwarded bundle to keep its
	 * shape.
	 */
	public static final String TYPE_COUNT = "typeCount";
	public static final String AMOUNT_TIAO = "amountTiao";
	public static final String ZPRICE = "zPrice";
	public static final String REMARK = "remark";
	public static final String ORDER_TYPE = "order_type";
	public static final String MAIN_ID = "main_id";
	public static final String CREAT_TIME = "creat_time";
	public static final String DETAIL_LIST = "detail_list";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_bill_detail);
		setActionBarTitle(getString(R.string.bill_detail));
		leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
		// Registration lets onEvent receive strings posted by other screens; it is paired with the
		// unregister call in onDestroy.
		EventBus.getDefault().register(this);
		// Precondition: the screen must be started with extras, since the getString calls below
		// run on this bundle directly.
		bundle = getIntent().getExtras();
		typeCount = bundle.getString(TYPE_COUNT);
		amountTiao = bundle.getString(AMOUNT_TIAO);
		zPrice = bundle.getString(ZPRICE);
		remark = bundle.getString(REMARK);
		creatTime = bundle.getString(CREAT_TIME);
		orderTypeString = bundle.getString(ORDER_TYPE);
		mainID = bundle.getString(MAIN_ID);
		cacheSaleDetailDtos = bundle.getParcelableArrayList(DETAIL_LIST);
		initView();
	}
	private void initView(){
		shipmentTimeText = (TextView) findViewById(R.id.shipment_time_text);
		currentSumText = (TextView) findViewById(R.id.current_sum_text);
		totalMoney = (TextView) findViewById(R.id.total_money);
		deleteText = (TextView) findViewById(R.id.delete_text);
		changeText = (TextView) findViewById(R.id.change_text);
		myListView = (MyListView) findViewById(R.id.myListView);
		remark_text = (TextView) findViewById(R.id.remark_text);
		orderType = (TextView) findViewById(R.id.order_type_text);

		// Values are concatenated as they are, so a null extra appears as the text "null".
		shipmentTimeText.setText(getString(R.string.rk_time)+":"+creatTime);
		remark_text.setText(getString(R.string.remarks) +remark);
		// The two formatted resource strings are joined in this order. For example, with typeCount
		// "3" and zPrice "120.00", the count string is formatted with "3", then followed by the
		// total string formatted with "120.00".
		currentSumText.setText(String.format(mContext.getString(R.string.type_count),typeCount)+String.format(getString(R.string.element_text), zPrice));

		{
			// Only the codes JJOD, NETOD, OTHEROD and the empty string pick a label. A null or any
			// other code leaves the text the layout sets.
			if(orderTypeString != null ){
				if(orderTypeString.equals("JJOD")){
					orderType.setText(getString(R.string.order_type)+":"+ getString(R.string.jj_order));
				}
				if(orderTypeString.equals("NETOD")){
					orderType.setText(getString(R.string.order_type)+":"+ getString(R.string.net_order));
				}
				if(orderTypeString.equals("OTHEROD")){
					orderType.setText(getString(R.string.order_type)+":"+ getString(R.string.other_order));
				}
				if(orderTypeString.equals("")){
					orderType.setText(getString(R.string.order_type)+":"+ getString(R.string.all_order));
				}
			}
		}
		deleteText.setOnClickListener(this);
		changeText.setOnClickListener(this);
		// Builds the first list from the extras; later refreshes replace the adapter instead of
		// updating it.
		refreshListView(cacheSaleDetailDtos);
	}
	/**请求删除数据
	 * @Title: requestDeleteList
	 * @param isShowDialog
	 * @return void
	 */
	private void requestDeleteList(boolean isShowDialog){
		// The server deletes by the main id that came in under the MAIN_ID extra. The reply is
		// handled in onHttpSuccess under DO_DEL_INSTORE_TALLY.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mainId", mainID);
		requestHttpPost(ProtocolType.DO_DEL_INSTORE_TALLY, params, BaseEntity.class);
		setProgressShown(isShowDialog);
	}
	
	
	/**刷新的数据
	 * @Title: requestRequestList
	 * @param isShowDialog
	 * @return void
	 */
	private void requestRequestList(boolean isShowDialog){
		HashMap<String, String> params = new HashMap<String, String>();
		// The same main id is sent under the name orderId for the refetch.
		params.put("orderId", mainID);
		requestHttpPost(ProtocolType.GET_IN_TALLY_LIST, params, CacheInstoreDetailDtosEntity.class);
		setProgressShown(isShowDialog);
	}
	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object object) {
		super.onHttpSuccess(urlType, object);
		// On success, the field, header views, list and forwarded bundle are refreshed from one
		// server object, in that order. The order matters because refreshBundle reads the
		// cacheInstoreDetailDtos set just above.
		if(urlType == ProtocolType.GET_IN_TALLY_LIST){
			CacheInstoreDetailDtosEntity saveTallyEntity = (CacheInstoreDetailDtosEntity)object;
			if (saveTallyEntity.success == 1) {
				cacheInstoreDetailDtos = saveTallyEntity.result;
				cacheSaleDetailDtos = saveTallyEntity.result.orderInStoreDetailDtos;
				refrestView(saveTallyEntity.result);
				refreshListView(cacheSaleDetailDtos);
				refreshBundle();
			}else{
				// A non-success code goes to UiUtils.updateAndLogin with the server message, and
				// the screen keeps showing its earlier data.
				UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
			}
		}
		if(urlType == ProtocolType.DO_DEL_INSTORE_TALLY){
			BaseEntity saveTallyEntity = (BaseEntity)object;
			if (saveTallyEntity.success == 1) {
				// The helper also reports the server message on success. Then "kc_refresh" is
				// posted for listening screens before this one closes.
				UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
				EventBus.getDefault().post("kc_refresh");
				finish();
			}else{
				UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
			}
		}
	}
	/**刷新bundle
	 * @Title: refreshBundle
	 * @return void
	 */
	private void refreshBundle(){
		// The old bundle is emptied and replaced by a new one with the same keys, so the next tap
		// on the edit button forwards server values instead of the launch extras.
		bundle.clear();
		bundle = new Bundle();
		bundle.putString(ORDER_TYPE, cacheInstoreDetailDtos.orderType);
		bundle.putString(MAIN_ID, cacheInstoreDetailDtos.mainId);
		bundle.putString(AMOUNT_TIAO, cacheInstoreDetailDtos.amountTiao);
		bundle.putString(REMARK, cacheInstoreDetailDtos.remark);
		bundle.putString(TYPE_COUNT, cacheInstoreDetailDtos.typeCount);
		bundle.putString(CREAT_TIME, cacheInstoreDetailDtos.createTime);
		bundle.putString(ZPRICE, cacheInstoreDetailDtos.zPrice);
		// The cast requires orderInStoreDetailDtos to be an ArrayList of Parcelable rows.
		bundle.putParcelableArrayList(DETAIL_LIST, (ArrayList<? extends Parcelable>) cacheInstoreDetailDtos.orderInStoreDetailDtos);
	}
	/**刷新界面
	 * @Title: refrestView
	 * @param cacheInstoreDetailDtos2
	 * @return void
	 */
	private void refrestView(CacheInstoreDetailDtos cacheInstoreDetailDtos2) {
		// Mirrors the header text built in initView, taking each value from the fetched object
		// instead of the launch extras.
		shipmentTimeText.setText(getString(R.string.rk_time)+":"+cacheInstoreDetailDtos2.createTime);
		remark_text.setText(getString(R.string.remarks)+cacheInstoreDetailDtos2.remark);
		currentSumText.setText(String.format(mContext.getString(R.string.type_count),cacheInstoreDetailDtos2.typeCount)+String.format(getString(R.string.element_text), cacheInstoreDetailDtos2.zPrice));
		if(cacheInstoreDetailDtos2.orderType != null  ){
			if(cacheInstoreDetailDtos2.orderType.equals("JJOD")){
				orderType.setText(getString(R.string.order_type)+":"+ getString(R.string.jj_order));
			}
			if(cacheInstoreDetailDtos2.orderType.equals("NETOD")){
				orderType.setText(getString(R.string.order_type)+":"+ getString(R.string.net_order));
			}
			if(cacheInstoreDetailDtos2.orderType.equals("OTHEROD")){
				orderType.setText(getString(R.string.order_type)+":"+ getString(R.string.other_order));
			}
			if(cacheInstoreDetailDtos2.orderType.equals("")){
				orderType.setText(getString(R.string.order_type)+":"+ getString(R.string.all_order));
			}
		}
	}
	/**刷新ListView
	 * @Title: refreshListView
	 * @param mList
	 * @return void
	 */
	private void refreshListView(List<CacheInstoreDetailDtos.CacheInstoreDetail> mList){
		// A new adapter is built on every call, so the list shows exactly mList and nothing from
		// the earlier adapter is kept.
		InstoreChangeAdapter<CacheInstoreDetailDtos.CacheInstoreDetail> billDetailAdapter = new InstoreChangeAdapter<CacheInstoreDetailDtos.CacheInstoreDetail>(getActivity(), mList);
		myListView.setAdapter(billDetailAdapter);
	}

	/**
	 * "save_finish" closes this screen, and "list_change_refresh" refetches the tally with a
	 * progress indicator. Any other posted string is ignored.
	 */
	public void onEvent(String event) {
		if(event.equals("save_finish")){
			finish();
		}
		if(event.equals("list_change_refresh")){
			requestRequestList(true);
		}else if(event.equals("list_change_refresh")){
			requestRequestList(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_text:
			// Only the confirm button of this dialog starts the delete request.
			showDelDialog2(this, getString(R.string.whether_delete), getString(R.string.btn_del), getString(R.string.tab_user_set_type_no));
			break;
		case R.id.change_text:
			// The edit screen receives the current bundle: either the launch extras or the version
			// rebuilt after the last refetch.
			Intent intent = new Intent(this,SaveInstoreChangeActivity.class);
			intent.putExtras(bundle);
			UiUtils.startActivity(this, intent);
			break;
		default:
			break;
		}
	}

	/** 删除提示框
	 */
	public void showDelDialog2(Context context, String msg, String sure, String cancel) {
		// The dialog is shown first, and the custom layout is set on its window afterwards so it
		// replaces the default alert content. The buttons and text are then looked up inside that
		// layout.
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
				requestDeleteList(true);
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
	@Override
	protected void actionBarBackPressed() {
		super.actionBarBackPressed();
		// Posts KEY_BACK_REFRESH before closing so the previous screen can refresh.
		EventBus.getDefault().post(KEY_BACK_REFRESH);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key posts KEY_BACK_REFRESH and reaches the default handling. Every other
		// key returns false without calling super.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EventBus.getDefault().post(KEY_BACK_REFRESH);
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
