/*
 * Lets the user edit or delete an existing stock-in order whose header fields and detail rows
 * arrive as intent extras. The detail rows are converted into one working list, which
 * OrderStorageAdapter displays and changes through its callbacks. Each edit marks a shared
 * ChangeType flag as dirty, and a money total is recalculated on a background AsyncTask and
 * delivered to numHandler to redraw the summary line. Products picked in SmokeTypeActivity come
 * back through EventBus.onEvent and are appended unless their smokeId is already present. Saving
 * posts the list as JSON to DO_UPDATE_STORAGE, and deleting posts the main id to
 * DO_DEL_INSTORE_TALLY; on success each posts an EventBus string and finishes, and leaving with
 * unsaved edits first asks whether to save.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.OrderStorageAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.ChangeType;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.OrderCacheSaleMainDetail;
import com.veltanex.nanyang.merchants.network.response.SaveInStorage;
import com.veltanex.nanyang.merchants.network.response.SaveTallyEntity;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click listener, so a single onClick switch handles the product selector,
 * delete and save views.
 */
public class ChangeOrderActivity extends BaseHttpActivity implements View.OnClickListener {

	/**
	 * Posted on EventBus together with "kc_refresh" once the server confirms the delete, just
	 * before finishing.
	 */
	public final static String S_DETAIL_DELETE = "ss_finish";
	/**
	 * Posted on EventBus after a successful update, just before finishing.
	 */
	public final static String SAVE_DATA_REFRESH = "save_data";
	/**
	 * Row count shown in the summary line; it starts from the "typeCount" extra and is replaced by
	 * the list size after a row is deleted or products are added.
	 */
	private String typeCount;
	/**
	 * Money total shown in the summary line; it starts from the "zPrice" extra and is overwritten
	 * by the price callback and by the one-decimal result of MyMoneyAsyncTask.
	 */
	private String zPrice;

	private String remark;
	private String creatTime;
	private SaveInStorage saveInStorage;

	private SaveTallyEntity.SaveTally saveTally;

	private RadioGroup	mRadioGroup;
	private RadioButton orderDebitBtn;
	private RadioButton orderOtherBtn;
	/**
	 * Working rows: the same list object is shown by the adapter, changed in place by the
	 * callbacks and onEvent, and serialized on save.
	 */
	private List<SaveInStorage.TallyInStoreDetail> tallyInStoreDetailList = new ArrayList<SaveInStorage.TallyInStoreDetail>();;

	private MyListView myListView;
	private OrderStorageAdapter<SaveInStorage.TallyInStoreDetail> adapter;
	private EditText remarksEditText;
	private TextView saveContinue;

	private TextView record_time_text;
	private TextView listTypeBtn;
	private TextView totalText;
	private TextView saveText;
	private TextView specificationsText;
	private LinearLayout current_sum_layout;
	private LinearLayout orderTypeLayout;
	private TextView currentSumText;
	private TextView totalMoney;

	private Bundle bundle;
	private List<OrderCacheSaleMainDetail.CacheSaleDetailDtos> cacheSaleDetailDtos;

	private boolean save = false;
	private String recordTime = "";
	private String orderTime = "";
	private String orderType;
	private String orderTypeString;
    private String mainID;
	/**
	 * Dirty flag: false after onCreate, then set true by remark edits, amount changes, row deletes
	 * and opening the product selector; it decides whether leaving asks to save.
	 */
	private ChangeType changeType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册订阅者
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_change_order);
		leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
		setActionBarTitle(getString(R.string.change_orders));
		changeType = new ChangeType();
		changeType.setChange(false);
		// initView dereferences "order_type" and "detail_list" without null checks, so both extras
		// are required.
		bundle = getIntent().getExtras();
		typeCount = bundle.getString("typeCount");
		zPrice = bundle.getString("zPrice");
		remark = bundle.getString("remark");
		creatTime = bundle.getString("creat_time");
		orderTypeString = bundle.getString("order_type");
		mainID = bundle.getString("main_id");
		cacheSaleDetailDtos = bundle.getParcelableArrayList("detail_list");
		initView();
	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.list_type_btn);
		orderDebitBtn = (RadioButton) findViewById(R.id.order_debit_btn);
		orderOtherBtn = (RadioButton) findViewById(R.id.order_other_btn);
		myListView = (MyListView) findViewById(R.id.myListView);
		remarksEditText = (EditText) findViewById(R.id.remarks_edit_text);
		saveContinue = (TextView) findViewById(R.id.btn_delete_continue);
		record_time_text = (TextView) findViewById(R.id.record_time_text);
		totalText = (TextView) findViewById(R.id.total_text);
		saveText = (TextView) findViewById(R.id.btn_save_submit);
		specificationsText = (TextView) findViewById(R.id.specifications_text);
		listTypeBtn = (TextView) findViewById(R.id.order_type_text);
		current_sum_layout = (LinearLayout) findViewById(R.id.current_sum_layout);
		currentSumText = (TextView) findViewById(R.id.current_sum_text);
		totalMoney = (TextView) findViewById(R.id.total_money);
		orderTypeLayout = (LinearLayout) findViewById(R.id.order_type_layout);
		// The summary line is always typeCount formatted into type_count followed by zPrice
		// formatted into element_text; the same expression is rebuilt wherever either value
		// changes.
		totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount)
				+ String.format(mContext.getString(R.string.element_text), zPrice));
		// "NETOD" hides the type choice and the product selector behind a fixed label; "JJOD"
		// checks the debit button; any other value checks the other button. requestSubList maps
		// back the same way, and a NETOD order stays NETOD because neither button is checked.
		if (orderTypeString.equals("NETOD")) {
			mRadioGroup.setVisibility(View.GONE);
			listTypeBtn.setText("订单类型:网络订单");
			specificationsText.setVisibility(View.GONE);
		}else if(orderTypeString.equals("JJOD")){
			orderDebitBtn.setChecked(true);
		}else{
			orderOtherBtn.setChecked(true);
		}
		record_time_text.setText(getString(R.string.rk_time) + ":" + creatTime);
		remarksEditText.setText(remark);
		// The listener is attached after setText(remark), so filling in the existing remark does
		// not mark the order as changed.
		remarksEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				changeType.setChange(true);
			}
		});
		orderDebitBtn.setOnClickListener(this);
		orderDebitBtn.setOnClickListener(this);
		saveContinue.setOnClickListener(this);
		saveText.setOnClickListener(this);
		specificationsText.setOnClickListener(this);
		// Rows without a smokeId get "" in its place and carry goodsId and amount as the last two
		// constructor arguments; rows with a smokeId pass "" for those two.
		for (int i = 0; i < cacheSaleDetailDtos.size(); i++) {
			SaveInStorage.TallyInStoreDetail tallyInStoreDetail;
			if(cacheSaleDetailDtos.get(i).smokeId == null){
				tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail(cacheSaleDetailDtos.get(i).detailId, cacheSaleDetailDtos.get(i).smokeName,
						"",
						cacheSaleDetailDtos.get(i).amount, cacheSaleDetailDtos.get(i).money, cacheSaleDetailDtos.get(i).unitPrice,  cacheSaleDetailDtos.get(i).goodsId, cacheSaleDetailDtos.get(i).amount);
			}else{
				tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail(cacheSaleDetailDtos.get(i).detailId, cacheSaleDetailDtos.get(i).smokeName,
						cacheSaleDetailDtos.get(i).smokeId,
						cacheSaleDetailDtos.get(i).amount, cacheSaleDetailDtos.get(i).money, cacheSaleDetailDtos.get(i).unitPrice,  "", "");
			}
			tallyInStoreDetailList.add(tallyInStoreDetail);
		}
		// The adapter is given the activity's own list, so callback positions index the same rows
		// that are displayed.
		refreshListView(tallyInStoreDetailList);
	}


	/**
	 * 加载列表
	 */
	private void refreshListView(List<SaveInStorage.TallyInStoreDetail> tallyInStoreDetails) {
		adapter = new OrderStorageAdapter<SaveInStorage.TallyInStoreDetail>(getActivity(), tallyInStoreDetails);
		myListView.setAdapter(adapter);
		OrderStorageAdapter.AmountCallBack amountCallBack = new OrderStorageAdapter.AmountCallBack() {

			@Override
			public void amountTiao(int position, String count) {
				// Positions at or beyond the current size are ignored, which covers callbacks that
				// arrive after a row was removed.
				if (position < tallyInStoreDetailList.size()) {
					tallyInStoreDetailList.get(position).amount = count;
					changeType.setChange(true);
				}
			}

			@Override
			public void amountJian(int position, String count) {
				if (position < tallyInStoreDetailList.size()) {
					// The count is written into both amountJian and amount.
					tallyInStoreDetailList.get(position).amountJian = count;
					tallyInStoreDetailList.get(position).amount = count;
					changeType.setChange(true);
				}
			}

			public void price(int position, String price) {
				// Only the edited row's money and zPrice are set here; MyMoneyAsyncTask then
				// recalculates the full total and replaces zPrice. This callback does not set
				// changeType.
				if (position < tallyInStoreDetailList.size()) {
					zPrice = price;
					tallyInStoreDetailList.get(position).setMoney(price);
					new MyMoneyAsyncTask().execute();
				}
			}

			public void deleteItems(int position, final String id, String goodsId) {
				if (position < tallyInStoreDetailList.size()) {
					tallyInStoreDetailList.remove(position);
					// The summary is redrawn at once with the new count and the old zPrice; the
					// money task started next replaces zPrice when it finishes.
					ChangeOrderActivity.this.typeCount = "" + tallyInStoreDetailList.size();
					totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount)
									+ String.format(mContext.getString(R.string.element_text), zPrice));
					changeType.setChange(true);
					new MyMoneyAsyncTask().execute();
					adapter.notifyDataSetChanged();
				}
			}
		};
		adapter.setAmountCallBack(amountCallBack);
	}

	/**
	 * Adds up every row's amount as an int and posts the sum with arg1 1. Integer.valueOf throws
	 * on an empty or non-integer amount.
	 */
	private class MyTiaoAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... param) {

			int tiao = 0;
			for (int i = 0; i < tallyInStoreDetailList.size(); i++) {
				tiao += Integer.valueOf(tallyInStoreDetailList.get(i).getAmount());
			}
			return String.valueOf(tiao);
		}

		protected void onPostExecute(final String msg) {
			super.onPostExecute(msg);
			sendMessager(msg, 1);
		}
	}

	/**
	 * Adds up every row's amountJian and posts the sum with arg1 3, which numHandler's default
	 * branch ignores.
	 */
	private class MyJianAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... param) {

			int jian = 0;
			for (int i = 0; i < tallyInStoreDetailList.size(); i++) {
				jian += Integer.valueOf(tallyInStoreDetailList.get(i).getAmountJian());
			}
			return String.valueOf(jian);
		}

		protected void onPostExecute(final String msg) {
			super.onPostExecute(msg);
			sendMessager(msg, 3);
		}
	}

	/**
	 * Adds up every row's money as a double and rounds it to one decimal place, HALF_UP. For
	 * example, 10.25 + 3.5 = 13.75 becomes "13.8". A row with empty or non-numeric money makes
	 * Double.valueOf throw.
	 */
	private class MyMoneyAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... param) {

			double money = 0.0;

			for (int i = 0; i < tallyInStoreDetailList.size(); i++) {

				money += Double.valueOf(tallyInStoreDetailList.get(i).getMoney());
			}
			// new BigDecimal(double) keeps the exact binary value of the sum, so a total that only
			// looks like a halfway case may round either way.
			BigDecimal data2 = new BigDecimal(money);
			String data3 = data2.setScale(1, BigDecimal.ROUND_HALF_UP).toString();

			return data3;
		}

		protected void onPostExecute(final String msg) {
			super.onPostExecute(msg);
			sendMessager(msg, 0);
		}
	}

	/**
	 * 数值显示
	 */
	public Handler numHandler = new Handler() {
		// Runs on the main thread, because the handler is created while the activity is being
		// constructed. Case 0 stores the result as zPrice before redrawing; case 1 redraws with
		// the values already stored and ignores the result.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch (msg.arg1) {
			case 0:

				zPrice = bundle.getString("result");
				ChangeOrderActivity.this.totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount)
								+ String.format(mContext.getString(R.string.element_text), zPrice));
				break;
			case 1:
				ChangeOrderActivity.this.totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount)
								+ String.format(mContext.getString(R.string.element_text), zPrice));
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 消息发送
	 * 
	 * @param msgString
	 */
	private void sendMessager(String msgString, int staus) {
		// The result goes into the bundle under "result", and arg1 carries its kind: 0 for money,
		// 1 for amounts, 3 for amountJian.
		Message msg = numHandler.obtainMessage();
		Bundle b = new Bundle();// 存放数据
		b.putString("result", msgString);
		msg.setData(b);
		msg.arg1 = staus;
		numHandler.sendMessage(msg);
	}

	private void sumLayoutShow() {
		current_sum_layout.setVisibility(View.VISIBLE);
		// Reads count and money from saveTally, so saveTally must be set before this is called.
		currentSumText.setText(String.format(getString(R.string.save_count), saveTally.count));
		totalMoney.setText(String.format(getString(R.string.sum_price), saveTally.money));
	}

	/**
	 * 请求删除数据
	 *
	 * @param isShowProgress
	 *            是否显示dialog progress。
	 */
	private void requestDeleteList(boolean isShowProgress) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Only mainId is sent; the response is handled in onHttpSuccess under
		// DO_DEL_INSTORE_TALLY.
		requestParams.put("mainId", mainID);
		requestHttpPost(Protocol.ProtocolType.DO_DEL_INSTORE_TALLY, requestParams, BaseEntity.class);
		setProgressShown(isShowProgress);
	}

	/**
	 * 请求更新数据
	 *
	 * @param isShowProgress
	 *            是否显示dialog progress。
	 */
	private void requestSubList(boolean isShowProgress) {
		// An empty list shows empty_alert and sends nothing.
		if (tallyInStoreDetailList == null || tallyInStoreDetailList.size() <= 0) {
			UiUtils.showCrouton(getActivity(), getString(R.string.empty_alert));
			return;
		}
		for (int i = 0; i < tallyInStoreDetailList.size(); i++) {
			// Blank amounts are written back into the list as "0", so the rows themselves change
			// even when validation then fails.
			if (TextUtils.isEmpty(tallyInStoreDetailList.get(i).amount)) {
				tallyInStoreDetailList.get(i).amount = "0";
			}
			if(TextUtils.isEmpty(tallyInStoreDetailList.get(i).amountJian)){
				tallyInStoreDetailList.get(i).amountJian = "0";
			}
			// && binds tighter than ||, so a row fails when both amount and amountJian are 0 or
			// less, or when its money is 0 or less. For example, amount "2" with money "0" fails,
			// and amount "0", amountJian "0" with money "5" also fails. The first failing row
			// stops the whole save.
			if (Integer.valueOf(tallyInStoreDetailList.get(i).amount) <= 0
					&& Integer.valueOf(tallyInStoreDetailList.get(i).amountJian) <= 0
					|| Double.parseDouble(tallyInStoreDetailList.get(i).getMoney()) <= 0) {
				UiUtils.showCrouton(getActivity(), getString(R.string.empty_num_alert));
				return;
			}
		}
		if (orderDebitBtn.isChecked()) {
			orderType = "JJOD";
		} else if (orderOtherBtn.isChecked()) {
			orderType = "OTHEROD";
		} else {
			orderType = "NETOD";
		}

		HashMap<String, String> requestParams = new HashMap<String, String>();
		// The whole order travels as one "json" form parameter; the response is handled in
		// onHttpSuccess under DO_UPDATE_STORAGE.
		requestParams.put("json", saveSubJson());
		requestHttpPost(Protocol.ProtocolType.DO_UPDATE_STORAGE, requestParams, SaveTallyEntity.class);
		setProgressShown(isShowProgress);
	}

	private String saveSubJson() {
		// A new SaveInStorage is built on each call; orderDate is the unchanged creat_time extra
		// and the remark is read fresh from the edit box.
		saveInStorage = new SaveInStorage();
		saveInStorage.setMainId(mainID);
		saveInStorage.setOrderDate(creatTime);
		saveInStorage.setOrderType(orderType);
		saveInStorage.setRemark(remarksEditText.getText().toString());
		saveInStorage.setTallyInStoreDetailDtos(tallyInStoreDetailList);
		// WriteMapNullValue writes null fields out as null instead of leaving them out of the
		// JSON.
		String jsonString = JSON.toJSONString(saveInStorage, SerializerFeature.WriteMapNullValue);
		Log.i("saveSubJson", "saveSubJson==>" + jsonString);
		return jsonString;
	}

	/**
	 * eventBus订阅方法,接收消息
	 * 
	 * @param event
	 */
	public void onEvent(EventMsg event) {
		// Only messages whose sender is "SmokeTypeActivity" are handled; every other EventMsg is
		// ignored.
		if (TextUtils.equals("SmokeTypeActivity", event.getFrom())) {

			// 从选烟页面过来的消息
			List<SmokeEntity.Smokes> mSmokesList = event.getListMsg();
			for (int i = 0; i < mSmokesList.size(); i++) {
				SaveInStorage.TallyInStoreDetail tallyInStoreDetail;
				// A product keeps its tiaoAmount and money only when both are non-empty; otherwise
				// it starts at "0"/"0". Either way it gets the trade price and an empty detail id,
				// which marks it as a new row.
				if (mSmokesList.get(i).tiaoAmount != null && mSmokesList.get(i).money != null
						&& !TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount)
						&& !TextUtils.isEmpty(mSmokesList.get(i).money)) {
					tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail("",
							mSmokesList.get(i).productName, mSmokesList.get(i).productId,
							mSmokesList.get(i).tiaoAmount, mSmokesList.get(i).money, mSmokesList.get(i).tradePrice, "", "");
				} else {
					tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail("",
							mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", "0", mSmokesList.get(i).tradePrice, "", "");
				}
				// A product is matched on smokeId against every existing row; on a match the new
				// entry is dropped, the existing row is left as it is and a notice is shown.
				boolean tmpTag = true;
				for (int j = 0; j < tallyInStoreDetailList.size(); j++) {
					if (tallyInStoreDetail.smokeId.equals(tallyInStoreDetailList.get(j).smokeId)) {
						tmpTag = false;
						break;
					} else {
						tmpTag = true;
					}
				}

				if (tmpTag) {
					tallyInStoreDetailList.add(tallyInStoreDetail);
				} else {
					UiUtils.showCrouton(this,"所选商品有重复，已合并");
				}
			}
			// Only the count is refreshed here; zPrice is not recalculated, so money from added
			// rows joins the total only when a later price or delete callback runs
			// MyMoneyAsyncTask.
			typeCount = "" + tallyInStoreDetailList.size();
			totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount)
							+ String.format(mContext.getString(R.string.element_text), zPrice));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType == Protocol.ProtocolType.DO_UPDATE_STORAGE) {
			SaveTallyEntity saveTallyEntity = (SaveTallyEntity) responseObj;
			// The server message is shown through updateAndLogin in both branches; only success ==
			// 1 posts the refresh event and closes the screen.
			if (1 == saveTallyEntity.success) {// 提交成功
				UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
				EventBus.getDefault().post(SAVE_DATA_REFRESH);
				getActivity().finish();
			} else {
				UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
			}
		}
		if (urlType == Protocol.ProtocolType.DO_DEL_INSTORE_TALLY) {
			BaseEntity saveTallyEntity = (BaseEntity) responseObj;
			// A successful delete posts S_DETAIL_DELETE and "kc_refresh" before finishing.
			if (1 == saveTallyEntity.success) {// 删除成功
				UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
				EventBus.getDefault().post(S_DETAIL_DELETE);
				EventBus.getDefault().post("kc_refresh");
				getActivity().finish();
			} else {
				UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
			}
		}
	}

	@Override
	protected void onHttpSuccess(String responseBody) {
		super.onHttpSuccess(responseBody);
	}

	/*
	 * 
	 * 页面点击事件
	 * 
	 * 
	 */
	public void onClick(View v) {
		// Taps that UiUtils treats as too fast a repeat are dropped.
		if(UiUtils.isFastDoubleClick()){
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.specifications_text:// 选烟
			intent = new Intent(getActivity(), SmokeTypeActivity.class);
			Bundle bundle = new Bundle();
			// The cast holds because the field was created as an ArrayList; the current rows are
			// passed under "tallyInStoreDetailList".
			bundle.putParcelableArrayList("tallyInStoreDetailList", (ArrayList<? extends Parcelable>) tallyInStoreDetailList);
			intent.putExtras(bundle);
			intent.putExtra("key_title", getString(R.string.specifications_select));
			UiUtils.startActivity(getActivity(), intent);
			// Opening the selector alone marks the order as changed, even if nothing is picked.
			changeType.setChange(true);
			break;
		case R.id.btn_delete_continue:
			showDelDialog2(this, getString(R.string.whether_delete), getString(R.string.btn_del), getString(R.string.tab_user_set_type_no));
			break;
		case R.id.btn_save_submit:
			requestSubList(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 销毁生命周期
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no changes the back key behaves normally; with changes the save prompt opens and
		// the key is consumed.
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			//表示按返回键 时的操作
			if (!changeType.isChange()) {
				return super.onKeyDown(keyCode, event);
			}
			showTwoDialog2(this, getString(R.string.whether_save), getString(R.string.save_address), getString(R.string.no_save_address));
			//后退
			return true;
		}
		// Any key other than back goes to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/** 是否有修改，如果有修改则提示用户是否保存 */
	@Override
	protected void actionBarBackPressed() {

		// The base handler runs first; after that the activity either prompts to save or finishes.
		super.actionBarBackPressed();
		if (changeType.isChange()) {
			showTwoDialog2(this, getString(R.string.whether_save), getString(R.string.save_address), getString(R.string.no_save_address));
		} else {
			finish();
		}
	}

	public void showTwoDialog2(Context context, String str1, String btn1, String btn2) {
		// The dialog is shown before its window content is replaced, so findViewById only finds
		// the custom layout's buttons after show().
		final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
		builder.show();
		builder.getWindow().setContentView(R.layout.alert_common_dialog);// 设置弹出框加载的布局
		Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
		btnSure.setText(btn1);
		Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
		btnCancel.setText(btn2);
		// 提示
		final TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
		tv1.setText(str1);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				// Save sends the update, and the activity closes only once the server reports
				// success; if validation fails, the dialog is already gone and the screen stays
				// open.
				requestSubList(true);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
				// Choosing not to save finishes without sending anything, so the edits are
				// discarded.
				finish();
			}
		});
		// Not cancelable, so the user must pick one of the two buttons.
		builder.setCancelable(false);
	}

	public void showDelDialog2(Context context, String str1, String btn1, String btn2) {
		final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
		builder.show();
		builder.getWindow().setContentView(R.layout.alert_common_dialog);// 设置弹出框加载的布局
		Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
		btnSure.setText(btn1);
		Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
		btnCancel.setText(btn2);
		// 提示
		final TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
		tv1.setText(str1);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				// Confirming sends the delete request; cancelling only closes the dialog and keeps
				// the screen open.
				requestDeleteList(true);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.setCancelable(false);
	}
}
