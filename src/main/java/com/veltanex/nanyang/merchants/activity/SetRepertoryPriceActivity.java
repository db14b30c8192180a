/*
 * Lets a merchant collect products chosen on SmokeTypeActivity, set each one's tiao and he
 * quantities and prices, and post them as a JSON goods array to the SJSP endpoint. Picked products
 * arrive through EventBus in onEvent and are merged into mList with no repeated productId.
 * SetRepertoryPriceListAdapter shows mList, and its callbacks write edits back into it and call
 * reviseTongji to refresh the totals. Both save buttons check every row, build GoodsEntity objects
 * and note in whichClick which button was pressed. onHttpSuccess reads whichClick to either finish
 * with a "refresh" event or clear the form for the next entry.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.SetRepertoryPriceListAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.GoodsEntity;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetRepertoryPriceActivity extends BaseHttpActivity implements View.OnClickListener{
	private TextView btn_save_submit;
	private TextView btn_save_continue;
	private MyListView myListView;
	/**
	 * Single shared list, created in initView; adapter callbacks edit it, and the save checks,
	 * request body and totals all read it.
	 */
	private ArrayList<SmokeEntity.Smokes> mList;
	/**
	 * Stays null until the first non-empty product list arrives in onEvent, which creates it then.
	 */
	private SetRepertoryPriceListAdapter listAdapter;
	private LinearLayout specificationLayout;
	private LinearLayout chooseInfo;
	private TextView sumText;// 共多少种
	private TextView heCountText;
	private TextView tiaoCountText;
	private EditText remark;
	/**
	 * Rebuilt from mList on every save press and cleared after a successful save-and-continue.
	 */
	private List<GoodsEntity> goodsEntityList;
	/**
	 * "1" marks save-and-submit and "2" marks save-and-continue; it is set just before the request
	 * and read in onHttpSuccess and onDestroy.
	 */
	private String whichClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_repertory_price);
		setActionBarTitle("设置库存与价格");
		// EventBus only delivers to registered subscribers, so this registration is what lets
		// onEvent receive the products picked on the selection screen.
		EventBus.getDefault().register(this);
		initView();
	}

	@SuppressWarnings("unchecked")
	public void onEvent(EventMsg event) {
		// Takes lists from either of the two sender tags and ignores all other events.
		if (TextUtils.equals("SmokeTypeActivity", event.getFrom()) || TextUtils.equals("SmokeTypeActivity_manage", event.getFrom())) {
			List<SmokeEntity.Smokes> mSmokesList = (List<SmokeEntity.Smokes>) event.getListMsg();
			if (mSmokesList.size() > 0) {
				for (int i = 0; i < mSmokesList.size(); i++) {
					SmokeEntity.Smokes smokes = mSmokesList.get(i);
					// Scans mList for the incoming productId; a match skips the add and shows the
					// merge notice. For example, mList {A,B} with incoming {B,C} becomes {A,B,C}
					// with one notice.
					boolean tmpTag = true;
					for (int j = 0; j < mList.size(); j++) {
						if (smokes.productId.equals(mList.get(j).productId)) {
							tmpTag = false;
							break;
						}
						tmpTag = true;
					}
					if (tmpTag) {
						mList.add(smokes);
					} else {
						UiUtils.showCrouton(this, "所选商品有重复，已合并");
					}
				}
				// The adapter is built lazily on the first non-empty list and only refreshed after
				// that.
				if (listAdapter == null) {
					initAdapter();
				} else {
					listAdapter.notifyDataSetChanged();
				}
				reviseTongji();
			}
		}
	}
	private void initView() {
		mList = new ArrayList<SmokeEntity.Smokes>();
		myListView = (MyListView) findViewById(R.id.myListView);
		btn_save_submit = (TextView) findViewById(R.id.btn_save_submit);
		btn_save_continue = (TextView) findViewById(R.id.btn_save_continue);
		specificationLayout = (LinearLayout) findViewById(R.id.specifications_text);
		chooseInfo = (LinearLayout) findViewById(R.id.add_tiao_he);
		sumText = (TextView) findViewById(R.id.add_count_text);
		tiaoCountText = (TextView) findViewById(R.id.tiao);
		heCountText = (TextView) findViewById(R.id.he);
		remark = (EditText) findViewById(R.id.remarks_edit_text);
		btn_save_submit.setOnClickListener(this);
		btn_save_continue.setOnClickListener(this);
		specificationLayout.setOnClickListener(this);
	}
	
	private void initAdapter() {
		// The adapter gets the same mList instance, so the edits below and notifyDataSetChanged
		// stay in step with what is shown.
		listAdapter = new SetRepertoryPriceListAdapter(getActivity(), mList);
		myListView.setAdapter(listAdapter);
		listAdapter.setOnCityClickListener(new SetRepertoryPriceListAdapter.OnCityClickListener() {

			@Override
			public void minusTiao(int postion,int oldAmt) {
				// Acts only when postion is inside mList; with size 3 this accepts 0 to 2.
				if(mList.size() >= postion +1 ){
					// The minus buttons never take a count below zero.
					if (oldAmt > 0) {
						mList.get(postion).setTiaoAmount((oldAmt - 1) + "");
						listAdapter.notifyDataSetChanged();
						reviseTongji();
					}
				}
			}

			@Override
			public void addTiao(int postion,int oldAmt) {
				if(mList.size() >= postion +1 ){
					mList.get(postion).setTiaoAmount((oldAmt + 1) + "");
					listAdapter.notifyDataSetChanged();
					reviseTongji();
				}
			}

			@Override
			public void minusHe(int postion,int oldAmt) {
				if(mList.size() >= postion +1 ){
					if (oldAmt > 0) {
						mList.get(postion).setHeAmount((oldAmt - 1) + "");
						listAdapter.notifyDataSetChanged();
						reviseTongji();
					}
				}
			}

			@Override
			public void addHe(int postion,int oldAmt) {
				if(mList.size() >= postion +1 ){
					mList.get(postion).setHeAmount((oldAmt + 1) + "");
					listAdapter.notifyDataSetChanged();
					reviseTongji();
				}
			}

			// The typed value is stored as entered, with no list refresh; only the totals are
			// recomputed.
			@Override
			public void reviseTiao(int postion,String newAmt) {
				if(mList.size() >= postion +1 ){
					mList.get(postion).setTiaoAmount(newAmt);
					reviseTongji();
				}
			}

			@Override
			public void reviseHe(int postion,String newAmt) {
				if(mList.size() >= postion +1 ){
					mList.get(postion).setHeAmount(newAmt);
					reviseTongji();
				}
			}

			// Prices do not feed the totals, so reviseTongji is not called here.
			@Override
			public void reviseTiaoMoney(int postion,String money) {
				if(mList.size() >= postion +1 ){
					mList.get(postion).setPrice(money);
				}
			}

			@Override
			public void reviseHeMoney(int postion,String money) {
				if(mList.size() >= postion +1 ){
					mList.get(postion).setHeMoney(money);
				}
			}

			@Override
			public void delete(int postion) {
				if(mList.size() >= postion +1 ){
					// Removing a row shifts later rows down, so the list is refreshed before the
					// totals.
					mList.remove(postion);
					listAdapter.notifyDataSetChanged();
					reviseTongji();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.specifications_text:
			Intent intentSta = new Intent(getActivity(), SmokeTypeActivity.class);
			intentSta.putExtra("key_title", "选择规格");
			intentSta.putExtra("from_tag", "shangjia");
			UiUtils.startActivity(getActivity(), intentSta);
			break;
		case R.id.btn_save_submit:
			// Every row needs both counts and both prices above zero, with empty values counted as
			// zero. The first row that fails stops the save with a message, and nothing is sent.
			if (mList.size() > 0) {
				goodsEntityList = new ArrayList<>();
				for (int i = 0; i < mList.size(); i++) {
					if (Integer.parseInt(TextUtils.isEmpty(mList.get(i).tiaoAmount) ? "0" : mList.get(i).tiaoAmount)  <= 0
							|| Integer.parseInt(TextUtils.isEmpty(mList.get(i).heAmount) ? "0" : mList.get(i).heAmount)  <= 0) {
						UiUtils.showCrouton(getActivity(), "请输入数量");
						return;
					} else if (Double.parseDouble(TextUtils.isEmpty(mList.get(i).heMoney) ? "0" : mList.get(i).heMoney)  <= 0
							|| Double.parseDouble(TextUtils.isEmpty(mList.get(i).price) ? "0" : mList.get(i).price)  <= 0) {
						UiUtils.showCrouton(getActivity(), "请输入金额");
						return;
					}
					else if(UiUtils.getLenthBeforeDot(mList.get(i).heMoney) >= 5){
						Toast.makeText(this,"只支持四位数以下的价格",Toast.LENGTH_SHORT).show();
						return;
					}
					else if(UiUtils.getLenthBeforeDot(mList.get(i).price) >= 5){
						Toast.makeText(this,"只支持四位数以下的价格",Toast.LENGTH_SHORT).show();
						return;
					}
					GoodsEntity goodsEntity = new GoodsEntity();
					goodsEntity.goodsName = mList.get(i).productName;
					goodsEntity.smokeId = mList.get(i).productId;
					goodsEntity.amount = mList.get(i).tiaoAmount;
					goodsEntity.money = mList.get(i).price;
					goodsEntity.imgPath = mList.get(i).imagePath;
					goodsEntity.heAmount = mList.get(i).heAmount;
					goodsEntity.heMoney = mList.get(i).heMoney;
					// The same trimmed remark text is copied onto every entity.
					goodsEntity.remark = remark.getText().toString().trim();
					goodsEntityList.add(goodsEntity);
				}
				Gson gson = new Gson();
				whichClick = "1";
				requestNetWork(gson.toJson(goodsEntityList).toString());
			} else {
				UiUtils.showCrouton(getActivity(), "您还未选择烟品");
			}
			break;
		case R.id.btn_save_continue:
			// Same checks and mapping as the submit branch, but without the price-length check and
			// with a combined message for bad prices.
			if (mList.size() > 0) {
				goodsEntityList = new ArrayList<>();
				for (int i = 0; i < mList.size(); i++) {
					if (Integer.parseInt(TextUtils.isEmpty(mList.get(i).tiaoAmount) ? "0" : mList.get(i).tiaoAmount)  <= 0
							|| Integer.parseInt(TextUtils.isEmpty(mList.get(i).heAmount) ? "0" : mList.get(i).heAmount)  <= 0) {
						UiUtils.showCrouton(getActivity(), "请输入数量");
						return;
					} else if (Double.parseDouble(TextUtils.isEmpty(mList.get(i).heMoney) ? "0" : mList.get(i).heMoney)  <= 0
							|| Double.parseDouble(TextUtils.isEmpty(mList.get(i).price) ? "0" : mList.get(i).price)  <= 0) {
						UiUtils.showCrouton(getActivity(), "请输入数量及金额");
						return;
					}

					GoodsEntity goodsEntity = new GoodsEntity();
					goodsEntity.goodsName = mList.get(i).productName;
					goodsEntity.smokeId = mList.get(i).productId;
					goodsEntity.amount = mList.get(i).tiaoAmount;
					goodsEntity.money = mList.get(i).price;
					goodsEntity.imgPath = mList.get(i).imagePath;
					goodsEntity.heAmount = mList.get(i).heAmount;
					goodsEntity.heMoney = mList.get(i).heMoney;
					goodsEntity.remark = remark.getText().toString().trim();
					goodsEntityList.add(goodsEntity);
				}
				Gson gson = new Gson();
				D.loge("com.veltanex", "====" + gson.toJson(goodsEntityList).toString() + "====");
				// Marks this as a continue-save, so success clears the form instead of closing the
				// screen.
				whichClick = "2";
				requestNetWork(gson.toJson(goodsEntityList).toString());
			} else {
				UiUtils.showCrouton(getActivity(), "您还未选择烟品");
			}
			break;
		}
	}

	private void requestNetWork(String goods) {
		// Sends the goods JSON with goodsType "1" through requestHttpPost; the reply is parsed as
		// BaseEntity.
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("goodsType", "1");
		reqParams.put("goods", goods);
		requestHttpPost(Protocol.ProtocolType.SJSP, reqParams, BaseEntity.class);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType.equals(Protocol.ProtocolType.SJSP)) {
			BaseEntity entity = (BaseEntity) responseObj;
			// success equal to 1 means the save went through; any other code goes to
			// updateAndLogin with the server message.
			if (entity.success == 1) {
				if (TextUtils.equals("1", whichClick)) {
					UiUtils.showCrouton(getActivity(), entity.message);
					// Posts "refresh" so other subscribers can reload before this screen closes.
					EventBus.getDefault().post("refresh");
					SetRepertoryPriceActivity.this.finish();
				} else if (TextUtils.equals("2", whichClick)) {
					UiUtils.showCrouton(getActivity(), entity.message);
					// Empties the rows, the entity list and the remark; reviseTongji then hides
					// the summary because mList is empty.
					mList.clear();
					goodsEntityList.clear();
					listAdapter.notifyDataSetChanged();
					remark.setText("");
					reviseTongji();
				}

			} else {
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}
	}

	/**
	 * @功能描述：修改统计
	 */
	private void reviseTongji(){
		// For two rows with tiao "3" and "2" and he "" and "4", this shows 共2种, 5条 and 4盒.
		if(mList.size() > 0){
			sumText.setText("共"+mList.size()+"种");// 共多少种
			tiaoCountText.setText(tiaoAmt(mList)+"条");// 条的总数量
			heCountText.setText(heAmt(mList)+"盒");// 盒的总数量
			chooseInfo.setVisibility(View.VISIBLE);
		}else{
			chooseInfo.setVisibility(View.GONE);
		}
	}

	private int heAmt(List<SmokeEntity.Smokes> smokesList){
		int he = 0;
		if(smokesList.size() > 0){
			for (int i = 0; i < smokesList.size(); i++) {
				// An empty he count adds zero.
				he+= Integer.parseInt(TextUtils.isEmpty(smokesList.get(i).getHeAmount()) ? "0" : smokesList.get(i).getHeAmount());
			}
		}
		return he;
	}
	private int tiaoAmt(List<SmokeEntity.Smokes> smokesList){
		int tiao = 0;
		if(smokesList.size() > 0){
			for (int i = 0; i < smokesList.size(); i++) {
				// An empty tiao count adds zero.
				tiao+= Integer.parseInt(TextUtils.isEmpty(smokesList.get(i).getTiaoAmount()) ? "0" :smokesList.get(i).getTiaoAmount());
			}
		}
		return tiao;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The continue path never posts "refresh" itself, so it is sent when the screen closes;
		// the submit path already posted it.
		if (TextUtils.equals("2", whichClick)) {
			EventBus.getDefault().post("refresh");
		}
		EventBus.getDefault().unregister(this);
	}
}
