/*
 * Runs a screen for setting a new login password: two inputs are checked locally and, if they
 * agree, are sent with the stored user id as a CHANGE_PWD request. The reply arrives in
 * onHttpSuccess. On success it shows the server message and opens UserBindInfoActivity; on failure
 * it shows the error text. The activity is subscribed to EventBus from onCreate to onDestroy and
 * finishes on "event_exit".
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.ChangePwdEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置登录密码
 */

public class UserSettingPwdActivity extends BaseHttpFragmentActivity implements View.OnClickListener {
    private EditText medPwd, medConfrimPwd;
    private TextView mtvBtn;

    private String mPwd;
    private String mPwdConfrim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting_pwd);
        // Pairs with the unregister in onDestroy, so onEvent receives posted strings while this
        // screen exists.
        EventBus.getDefault().register(this);

        leftBackActionBarEvent(null);
        setActionBarTitle(R.string.user_set_pwd);

        medPwd = (EditText) findViewById(R.id.user_set_pwd);
        medConfrimPwd = (EditText) findViewById(R.id.user_set_pwd_confrim);
        mtvBtn = (TextView) findViewById(R.id.user_setpwd_submit);
        mtvBtn.setOnClickListener(this);
    }

    private void requsetSetPwd() {
        if (getActivity() != null) {
            mPwd = medPwd.getText().toString();
            mPwdConfrim = medConfrimPwd.getText().toString();

            // Checks stop at the first failure, in this order: either field empty, either field
            // shorter than 6 characters, then a mismatch. Example: "abc12" and "abc123" fail on
            // length before the mismatch check is reached.
            if (TextUtils.isEmpty(mPwd)) {
                //密码为空
                UiUtils.showCrouton(getActivity(), R.string.user_edittext_empty);
            } else if (TextUtils.isEmpty(mPwdConfrim)) {
                //密码确认为空
                UiUtils.showCrouton(getActivity(), R.string.user_edittext_empty);
            } else if (mPwd.length() < 6) {
                //密码必须为6位以上
                UiUtils.showCrouton(getActivity(), R.string.user_set_pwd_min);
            } else if (mPwdConfrim.length() < 6) {
                //密码必须为6位以上
                UiUtils.showCrouton(getActivity(), R.string.user_set_pwd_min);
            } else if (!mPwd.equals(mPwdConfrim)) {
                //密码和确认密码不一致
                UiUtils.showCrouton(getActivity(), getString(R.string.user_set_pwd_captcha));
            } else {
                Map<String, String> reqParams = new HashMap<>();
                // When no USER_ID is stored, the userId key is still sent, with an empty value,
                // rather than left out.
                if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""))) {
                    reqParams.put("userId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""));
                } else {
                    reqParams.put("userId", "");
                }
                // Only the confirm value is sent; after the equality check above it matches mPwd.
                reqParams.put("newPwd", mPwdConfrim);

                requestHttpPost(Protocol.ProtocolType.CHANGE_PWD, reqParams, ChangePwdEntity.class);
                setProgressShown(true);
            }
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (getActivity() != null) {
            if (urlType.equals(Protocol.ProtocolType.CHANGE_PWD)) {
                //设置密码
                BaseEntity entity = (BaseEntity) responseObj;

                if (entity.success == 1) {
                    //修改成功
                    UiUtils.showCrouton(getActivity(), entity.message);
                    // finish() is not called here, so this screen is not closed by this call.
                    Intent intent = new Intent(getActivity(), UserBindInfoActivity.class);
                    UiUtils.startActivity(getActivity(), intent);
                } else {
                    // The server's message is preferred; an empty one falls back to the generic
                    // network error text.
                    String msg = entity.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.common_network_error);
                    }
                    UiUtils.showCrouton(getActivity(), msg);
                }
            }
        }

    }

    @Override
    protected void onHttpFailure(String url, String params) {
        super.onHttpFailure(url, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering depends on getActivity() being non-null; this pairs with the register call
        // in onCreate.
        if (getActivity() != null) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_setpwd_submit://提交密码
                requsetSetPwd();
                break;
        }
    }

    /**
     * Only "event_exit" closes this screen; other strings posted on the bus are ignored.
     */
    public void onEvent(String event) {
        if (event.equals("event_exit")) {
            getActivity().finish();
        }
    }
}
