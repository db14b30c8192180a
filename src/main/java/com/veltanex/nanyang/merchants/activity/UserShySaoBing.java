/*
 * Binds the user to a store through a typed key. A text watcher shows the clear icon only while
 * the key field has text, and submit refuses an empty key before posting it. The reply is parsed
 * with Gson into JoinStoreEntity and branches on its success code. Code 1 saves the store ID and
 * opens the store-verification screen with the store's details; -2 shows a wrong-or-expired
 * notice; -5 offers to go and bind a store; any other code shows the server message in a dialog.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.JoinStoreEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.Header;

public class UserShySaoBing extends BaseHttpActivity implements View.OnClickListener {
    Button mBtn;
    EditText mEdit;
    ImageView mImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sao_bing);
        setActionBarTitle("输入密钥绑定");
        initView();
        initRegister();
    }

    private void initView() {
        mEdit = (EditText) findViewById(R.id.miyao);
        mImg = (ImageView) findViewById(R.id.miyao_delete);
        mBtn = (Button) findViewById(R.id.miyao_submit);

        mEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs after each edit, so clearing the field through the icon hides the icon again.
            @Override
            public void afterTextChanged(Editable s) {
                if (mEdit.getText().toString().length() > 0) {
                    mImg.setVisibility(View.VISIBLE);
                } else {
                    mImg.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initRegister() {
        mImg.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    /**
     * Left empty: the key request is sent with responseHandler, so its reply is handled there.
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.miyao_delete:
            mEdit.setText("");
            break;

        case R.id.miyao_submit:
            // An empty key is rejected locally and no request is sent.
            if ("".equals(mEdit.getText().toString())) {
                UiUtils.showCrouton(this, "请输入密钥");
            } else {
                submitCodeReq();
            }
            break;
        }

    }

    /**
     * Receives the raw reply text for the key request; onFailure only passes through to the
     * superclass.
     */
    TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            super.onFailure(statusCode, headers, responseBody, error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {

            super.onSuccess(statusCode, headers, responseBody);

            Gson gson = new Gson();

            // Everything from parsing onward is inside the try, so a body that fails to parse or
            // lacks the result object ends in the generic error notice instead of an uncaught
            // exception.
            try {
                JoinStoreEntity entity = gson.fromJson(responseBody, JoinStoreEntity.class);

                // For success code 1, the notice uses a fixed text when message is null. result.id
                // is saved as STORE_ID, and result.storeId goes with name, legal and address as
                // extras to the verification screen. This screen is not finished.
                if (entity.success == 1) {

                    UiUtils.showCrouton(UserShySaoBing.this, entity.message == null ? "绑定成功" : entity.message);
                    
                    //存storeid
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, entity.result.id);

                    // 跳转到核验门店
                    Intent intent = new Intent(UserShySaoBing.this.getActivity(), UserShyVerifyInfo.class);
                    intent.putExtra(UserShyVerifyInfo.NAME, entity.result.name);
                    intent.putExtra(UserShyVerifyInfo.LEGAL, entity.result.legal);
                    intent.putExtra(UserShyVerifyInfo.ADDRESS, entity.result.address);
                    intent.putExtra(UserShyVerifyInfo.STOREID, entity.result.storeId);
                    startActivity(intent);
                } else if (entity.success == -2) {
                    UiUtils.showCrouton(UserShySaoBing.this, entity.message == null ? "输入错误或者密钥过期" : entity.message);

                } else if (entity.success == -5) {
                    // The dialog is shown first and its callback is handed to UiUtils separately.
                    // The right button opens store binding with type 1001, and the left button
                    // does nothing.
                    UiUtils.showDialogTwoBtnCallBack(mContext, "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
                    UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {

                        @Override
                        public void rightClickListener() {
                            // 去绑定
                            Intent intent = new Intent(mContext, UserShyBingCust.class);
                            intent.putExtra(UserShyBingCust.TYPE, 1001);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void leftClickListener() {
                            // 取消

                        }
                    };
                    UiUtils.setCallback(callback);
                } else {
                    
                    
                    
                    // Any other code, for example 0, shows a custom dialog whose text is the
                    // server message and whose confirm view only dismisses it.
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_already_in_store, null);
                    TextView content = (TextView)dialogView.findViewById(R.id.tv_dialog_content);
                    content.setText(entity.message);
                    View queren = dialogView.findViewById(R.id.queren);
                    dialog.setView(dialogView);
                    queren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           dialog.dismiss();
                        }
                    });
                    dialog.show();

                }

            } catch (Exception e) {
                e.printStackTrace();
                UiUtils.showCrouton(getActivity(), "发生错误");
            }

        }

    };

    /**
     * 提交密钥
     */
    private void submitCodeReq() {

        // Posts the key as checkCode with flag 0 through AsyncHttpWraper, and the reply goes to
        // responseHandler. A TimeoutException shows the timeout notice, while any other exception
        // is only printed.
        try {
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("checkCode", mEdit.getText().toString());
            reqParams.put("flag", "0");
            AsyncHttpWraper.requestHttpPost(Protocol.ProtocolType.GETJOINSTOREMSG, reqParams, responseHandler);
        } catch (TimeoutException e) {
            e.printStackTrace();
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
