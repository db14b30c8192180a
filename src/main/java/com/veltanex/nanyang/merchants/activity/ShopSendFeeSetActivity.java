/*
 * Lets the merchant edit the store's delivery fee, minimum order price and delivery radius, then
 * save them to the server. The three fields are prefilled from intent extras, falling back to 0, 0
 * and 5. The radius arrives in metres and is shown in kilometres. Tapping save checks each field
 * in turn and only then calls requestNetwork, which sends the radius back in whole metres. A
 * success response shows a message and closes the screen.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.utils.MoneyTextWatcher;

import java.util.HashMap;

public class ShopSendFeeSetActivity extends BaseHttpActivity implements View.OnClickListener {

    /**
     * Fee and start price are in money units; the distance field holds kilometres, converted to
     * and from metres at the server boundary.
     */
    private EditText etDeliveryFee, etDeliverStartPrice, etDeliveryDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_fee_set);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setActionBarTitle("配送设置");
        etDeliveryFee = (EditText) findViewById(R.id.fragment_shopphone_et_fee);
        etDeliverStartPrice = (EditText) findViewById(R.id.fragment_shopphone_delivery_start_fee);
        etDeliveryDistance = (EditText) findViewById(R.id.fragment_shopphone_delevery_distance);
        // A missing or empty extra shows "0" so the save checks always start from a parseable
        // value.
        if (TextUtils.isEmpty(getIntent().getStringExtra("sendFee"))) {
            etDeliveryFee.setText("0");
        } else {
            etDeliveryFee.setText(getIntent().getStringExtra("sendFee"));
        }
        if(TextUtils.isEmpty(getIntent().getStringExtra("START_FEE"))){
            etDeliverStartPrice.setText("0");
        }else{
            etDeliverStartPrice.setText(getIntent().getStringExtra("START_FEE"));
        }
        String range = getIntent().getStringExtra("RANGE");
        if(TextUtils.isEmpty(range)){
            etDeliveryDistance.setText("5");
        }else{
            // The RANGE extra is metres, so "3000" becomes 3.0 and is displayed as "3.0" km.
            double distance = Double.parseDouble(range);
            etDeliveryDistance.setText(distance / 1000 + "");
        }

        findViewById(R.id.fragment_shopphone_save).setOnClickListener(this);

        // Moves the cursor to the end of the prefilled text. The watchers are attached only after
        // setText, so the prefill does not pass through MoneyTextWatcher.
        etDeliveryFee.setSelection(etDeliveryFee.getText().toString().length());
        etDeliveryFee.addTextChangedListener(new MoneyTextWatcher(etDeliveryFee));
        etDeliverStartPrice.setSelection(etDeliverStartPrice.getText().toString().length());
        etDeliverStartPrice.addTextChangedListener(new MoneyTextWatcher(etDeliverStartPrice));

        etDeliveryDistance.setSelection(etDeliveryDistance.getText().toString().length());
        // The distance field reuses the money watcher, so it gets the same input handling as the
        // two price fields.
        etDeliveryDistance.addTextChangedListener(new MoneyTextWatcher(etDeliveryDistance));
    }

    /**
     * 向服务器请求网络
     */
    private void requestNetwork() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The store id is taken from the "id" extra unchanged.
        requestParams.put("storeId", getIntent().getStringExtra("id"));
        requestParams.put("sendFee", etDeliveryFee.getText().toString().trim());
        requestParams.put("startFee", etDeliverStartPrice.getText().toString().trim());
        // Converts kilometres back to metres and truncates with the int cast: "2.5" gives 2500.0,
        // sent as "2500", and "30" gives "30000".
        requestParams.put("range", (int)(Double.parseDouble(etDeliveryDistance.getText().toString().trim())*1000) + "");
        requestHttpPost(Protocol.ProtocolType.CHANGE_ALIAS_OR_SENDFEE, requestParams, BaseEntity.class);
        // The progress indicator is turned on after the request is issued.
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (urlType == Protocol.ProtocolType.CHANGE_ALIAS_OR_SENDFEE) {
            BaseEntity entity = (BaseEntity) responseObj;
            // A success value of 1 means the save was accepted. The server's message is preferred
            // over the default text, and the screen closes either way.
            if (entity.success == 1) {
                if (entity.message != null) {
                    UiUtils.showCrouton(this, entity.message);
                } else
                    UiUtils.showCrouton(this, "修改成功！");
                finish();
            } else {
                // On a rejected save the screen stays open so the merchant can correct the values.
                if (getActivity() != null) {
                    if (TextUtils.isEmpty(entity.message)) {
                        UiUtils.showCrouton(getActivity(), "发生错误");
                    } else {
                        UiUtils.showCrouton(getActivity(), entity.message);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order: fee, start price, distance. The first check that fails shows
            // its message and returns, so no request is sent.
            case R.id.fragment_shopphone_save:
                try {
                if (TextUtils.isEmpty(etDeliveryFee.getText().toString().trim())) {
                    UiUtils.showCrouton(this, "请输入配送费");
                    return;
                } else {
                    // parseDouble runs before the isNumber check further down, so text it cannot
                    // parse is caught below and shows that same message.
                    double fee = Double.parseDouble(etDeliveryFee.getText().toString().trim());
                    // Bounds are inclusive: 99.99 passes, while 100 or -1 shows the range message.
                    if (fee < 0 || fee > 99.99) {
                        UiUtils.showCrouton(this, "配送费范围0~99.99");
                        return;
                    }
                }
                if (TextUtils.isEmpty(etDeliverStartPrice.getText().toString().trim())) {
                    UiUtils.showCrouton(this, "请输入起送价格");
                    return;
                } else {
                    double feeStartPrice = Double.parseDouble(etDeliverStartPrice.getText().toString().trim());
                    if (feeStartPrice < 0 || feeStartPrice > 99.99) {
                        UiUtils.showCrouton(this, "起送价范围0~99.99");
                        return;
                    }
                }

                if(TextUtils.isEmpty(etDeliveryDistance.getText().toString().trim())){
                    UiUtils.showCrouton(this, "请输入配送范围距离");
                    return;
                }else{
                    double distance = Double.parseDouble(etDeliveryDistance.getText().toString().trim());
                    // Distance is checked in kilometres against 0 to 30 before it is multiplied
                    // into metres.
                    if (distance < 0 || distance > 30) {
                        UiUtils.showCrouton(this, "配送范围距离范围0~30");
                        return;
                    }
                }
                // requestNetwork runs only when UiUtils.isNumber accepts all three trimmed texts.
                if (UiUtils.isNumber(etDeliveryFee.getText().toString().trim()) && UiUtils.isNumber(etDeliverStartPrice.getText().toString().trim()) && UiUtils.isNumber(etDeliveryDistance.getText().toString().trim())) {
                    requestNetwork();
                } else {
                    UiUtils.showCrouton(this, "请输入正确的数字");
                }
                } catch (NumberFormatException e) {
                    UiUtils.showCrouton(this, "请输入正确的数字");
                }

                break;
        }
    }
}
