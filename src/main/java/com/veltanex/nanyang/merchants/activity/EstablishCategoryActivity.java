/*
 * Lets the merchant create or rename a product category, with the intent extra "type" ("add" or
 * "edit") choosing the title, whether the field is prefilled, which parameters are sent and which
 * result code is returned. A tap on save validates the name, disables the button and posts to the
 * FYADD endpoint. onHttpSuccess or onHttpFailure then re-enables the button. On a successful reply
 * the entered name is handed back to the caller through setResult and the screen closes.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.XiuGaiBean;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.tools.ContainsEmojiEditText;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class EstablishCategoryActivity extends BaseHttpActivity implements View.OnClickListener{
	private TextView tv_center;
	private Button bcbutton;
	private ClearEditText editText;
	/**
	 * Written from a successful reply in onHttpSuccess and read by requestNetWork as the create
	 * request's store id.
	 */
	private String storeId;
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_establish);
		tv_center = (TextView)findViewById(R.id.action_bar_title);
		//根据传递过来的type来判断要设置什么样的标题
		if("add".equals(getIntent().getStringExtra("type"))){
			tv_center.setText("创建分类");
		}else if("edit".equals(getIntent().getStringExtra("type"))){
			tv_center.setText("编辑分类");
		}
		initView();
	}

	private void initView() {
		editText = (ClearEditText)findViewById(R.id.tab_user_set_mygold);
		bcbutton = (Button)findViewById(R.id.Btnbaocun);
		bcbutton.setOnClickListener(this);
		//获取传递过来的分类名称来显示
		if("add".equals(getIntent().getStringExtra("type"))){
		}else if("edit".equals(getIntent().getStringExtra("type"))){
			// In edit mode the current name arrives in the "content" extra, so the user edits it
			// in place.
			editText.setText(getIntent().getStringExtra("content"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btnbaocun:
			// Checks run in order (emoji, then empty, then length), and the first that matches
			// shows a Crouton message and sends nothing.
			if (ContainsEmojiEditText.containsEmoji(editText.getText()
					.toString())) {
				UiUtils.showCrouton(EstablishCategoryActivity.this, "无法输入表情");
			}else if(editText.getText().toString().equals("")){
				UiUtils.showCrouton(EstablishCategoryActivity.this, "请输入分类名称");
			}else if(editText.getText().toString().length()>=2&&editText.getText().toString().length()<=4){
				// Blocks double submission while the request is in flight; both HTTP callbacks
				// restore clickability.
				bcbutton.setClickable(false);//点击完成的按钮之后不让再点击
				SharedPreferences preferences = getSharedPreferences("SortSave",MODE_PRIVATE);
				if("add".equals(getIntent().getStringExtra("type"))){
					requestNetWork(editText.getText().toString());//创建请求数据
				}else if("edit".equals(getIntent().getStringExtra("type"))){
					//修改和创建用的都是一条接口
					String storeIdxiugai = preferences.getString("storeId", "");
					String userIdxiugai = preferences.getString("userId", "");
					requestNetWorkItem(getIntent().getStringExtra("categoryId"),storeIdxiugai,editText.getText().toString());
				}
			}else{
				UiUtils.showCrouton(EstablishCategoryActivity.this, "分类名称2~4个字");
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Builds the edit request: same FYADD endpoint as creation, told apart by the extra categoryId
	 * parameter; the reply is parsed into XiuGaiBean.
	 */
	private void requestNetWorkItem(String categoryId,String storeId,String categoryName){
		// 创建存放参数的map
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("categoryId", categoryId);
		reqParams.put("storeId", storeId);
		reqParams.put("categoryName", categoryName);
		// 设置网络请求
		requestHttpPost(Protocol.ProtocolType.FYADD, reqParams,
				XiuGaiBean.class);
		// 显示progress弹框
		setProgressShown(true);
		
	
	}

	/**
	 * Builds the create request with only storeId and categoryName, so no categoryId is sent.
	 */
	private void requestNetWork(String categoryName) {
		// 创建存放参数的map
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("storeId", storeId);
		reqParams.put("categoryName", categoryName);
		// 设置网络请求
		requestHttpPost(Protocol.ProtocolType.FYADD, reqParams,
				XiuGaiBean.class);
		// 显示progress弹框
		setProgressShown(true);

	}
	
	@Override
	protected void onHttpFailure(String url, String params) {
		super.onHttpFailure(url, params);
		// Re-enables the save button disabled in onClick, so a failed save can be tried again.
		bcbutton.setClickable(true);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		// Re-enabled before the success check so the user can retry when the server reports a
		// failure.
		bcbutton.setClickable(true);
		XiuGaiBean result = (XiuGaiBean) responseObj;
		// success == 1 means the save went through; any other value shows the server's message and
		// keeps the screen open.
		if(result.success == 1){
			storeId = result.getResult().getStoreId();
			if("add".equals(getIntent().getStringExtra("type"))){
				Intent intent = new Intent(EstablishCategoryActivity.this, ClassManageActivity.class);
				intent.putExtra("text", editText.getText().toString());
				// Result code 100 tells the caller a category was added; the name travels in the
				// "text" extra.
				setResult(100, intent);
				finish();
			}else if("edit".equals(getIntent().getStringExtra("type"))){
				//编辑
				Intent intent = new Intent(EstablishCategoryActivity.this, ClassManageActivity.class);
				intent.putExtra("text", editText.getText().toString());
				// Edit mode also echoes back the "pos" extra (-1 when absent) so the caller can
				// update the matching row; result code 101 marks an edit.
				intent.putExtra("pos",getIntent().getIntExtra("pos", -1));
				setResult(101, intent);
				finish();
			}
			finish();
		}else{
			UiUtils.showCrouton(EstablishCategoryActivity.this, result.message);
		}
	}
}
