/*
 * Edits the store's contact phone. The field is prefilled from the "phoe" intent extra. Tapping
 * save checks the trimmed text with UiUtils.isPhone, then posts CHANGEPHONE with the "id" extra as
 * storeId; a success code of 1 shows the server message and closes the screen.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;

public class ShopPhoneActivity extends BaseHttpActivity implements View.OnClickListener {

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shopphone);
        this.initView();
    }

    private void initView() {
        setActionBarTitle(R.string.shop_info_shopping_telphone);
        editText = (EditText) findViewById(R.id.fragment_shopphone_et);
        editText.setText(getIntent().getStringExtra("phoe"));
        // Places the cursor after the last character; when the extra is absent the field is empty
        // and the cursor sits at 0.
        editText.setSelection(editText.getText().toString().length());//设置光标在文字末尾
        findViewById(R.id.fragment_shopphone_save).setOnClickListener(this);
    }

    private void requestNetwork() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("storeId", getIntent().getStringExtra("id"));
        // The same trimmed text that passed isPhone is sent, so leading or trailing spaces never
        // reach the server.
        requestParams.put("phone", editText.getText().toString().trim());
        requestHttpPost(Protocol.ProtocolType.CHANGEPHONE, requestParams, BaseEntity.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (urlType == Protocol.ProtocolType.CHANGEPHONE) {
            BaseEntity entity = (BaseEntity) responseObj;
            if (entity.success == 1) {
                UiUtils.showCrouton(this, entity.message);
                finish();
            } else {
                // On failure the screen stays open, and UiUtils.updateAndLogin gets the code and
                // message.
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fragment_shopphone_save:

                if (UiUtils.isPhone(editText.getText().toString().trim())) {
                    requestNetwork();
                } else {
                    // Invalid input shows a hint and sends nothing.
                    UiUtils.showCrouton(this, getString(R.string.shop_info_shopping_telphone_message));
                }

                break;
        }
    }
}
