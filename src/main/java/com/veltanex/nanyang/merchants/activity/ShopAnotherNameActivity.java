/*
 * Edits a store's alias. The current name arrives in the Intent extra phoe and the store id in id,
 * and the save button posts both, as storeId and alias, under CHANGE_ALIAS_OR_SENDFEE. A
 * successful reply shows the server message, or a fixed text when there is none, and closes the
 * screen.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;

/**店铺别名**/
public class ShopAnotherNameActivity extends BaseHttpActivity implements OnClickListener{

	private EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_alias);
		initView();
	}

	private void initView() {
		setActionBarTitle("店铺名称");
		editText=(EditText)findViewById(R.id.fragment_shopphone_et_alias);
		Intent intent=getIntent();
		editText.setText(intent.getStringExtra("phoe"));
		// Puts the cursor after the prefilled name; if the extra is absent the field is empty and
		// the cursor sits at 0.
		editText.setSelection(editText.getText().toString().length());
		
		findViewById(R.id.fragment_shopphone_save).setOnClickListener(this);
	}
	
	private void requestNetwork() {
		HashMap<String,String> requestParams = new HashMap<String, String>();
		Intent intent=getIntent();
		requestParams.put("storeId", intent.getStringExtra("id"));
		// Trimmed like the check in onClick, so leading and trailing spaces are never sent.
		requestParams.put("alias", editText.getText().toString().trim());
		requestHttpPost(ProtocolType.CHANGE_ALIAS_OR_SENDFEE, requestParams, BaseEntity.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if(urlType==ProtocolType.CHANGE_ALIAS_OR_SENDFEE){
			BaseEntity baseEntity = (BaseEntity) responseObj;
			if (baseEntity.success == 1) {
				if (baseEntity.message != null) {
					UiUtils.showCrouton(ShopAnotherNameActivity.this,baseEntity.message);
				}else {
					UiUtils.showCrouton(ShopAnotherNameActivity.this,"修改成功！");
				}
				finish();
			} else {
				// On failure the code and message go to UiUtils.updateAndLogin, which is skipped
				// when there is no activity.
				if(getActivity()!=null)
				UiUtils.updateAndLogin(baseEntity.success, baseEntity.message,getActivity());
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_shopphone_save:
			// Input that is only whitespace counts as empty and shows a prompt instead of sending
			// a request.
			if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
				requestNetwork();				
			}else {
				UiUtils.showCrouton(ShopAnotherNameActivity.this,"请输入店铺名称");
			}
			break;
		default:
			break;
		}
		
	}

}
