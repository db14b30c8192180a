/*
 * Shows a store-binding choice screen: two image buttons open UserShyInBind or UserShySaoBing, a
 * "skip" action goes to the main screen, and an exit button switches the session to a fixed guest
 * account. The exit path clears the stored user name and password and posts a USERYZM_LOGIN
 * request. On success it writes the returned account fields into PreferenceSettings, posts refresh
 * strings on EventBus and opens UserAllLoginActivity. Callers pass an int under TYPE to say where
 * the screen was opened from.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.TabUserHomeFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.LoginEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UserShyBingCust extends BaseHttpActivity implements View.OnClickListener {
    /**
     * These are the values expected under the TYPE extra; onCreate checks only FROM_REGIST and
     * FROM_CLICK.
     */
    public static final int FROM_REGIST = 1000;//注册
    public static final int FROM_CLICK = 1001;//点击头像
    public static final int FROM_GOLDEN_COIN = 1002;//金币页面
    /**
     * Intent extra key, read with a default of 0 in onCreate.
     */
    public static String TYPE = "type";
    private ImageView mSaoma, mShoudong, mBack;
    private TextView tvExitAccount;
    private TextView actionBarRightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_cust);
        mBack = (ImageView) findViewById(R.id.action_bar_iv_back);
        setActionBarTitle("绑定店铺");
        initView();
        // initRegister must follow initView, because it attaches listeners to the two image views
        // initView binds.
        initRegister();
        actionBarRightText = (TextView) findViewById(R.id.action_bar_rigth_text);
        actionBarRightText.setText("跳过");
        // The skip action is made visible whatever TYPE holds; tvExitAccount is set visible only
        // for FROM_REGIST and FROM_CLICK, and in other cases keeps the layout's visibility.
        actionBarRightText.setVisibility(View.VISIBLE);
        tvExitAccount = (TextView) findViewById(R.id.bt_exit_account);

        if (getIntent().getIntExtra(TYPE, 0) == FROM_REGIST) {
            tvExitAccount.setVisibility(View.VISIBLE);
            actionBarRightText.setVisibility(View.VISIBLE);
        } else if (getIntent().getIntExtra(TYPE, 0) == FROM_CLICK) {
            tvExitAccount.setVisibility(View.VISIBLE);
            actionBarRightText.setVisibility(View.VISIBLE);
        }
        tvExitAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button runs requestCaprcha, which logs in as the guest account.
                requestCaprcha();
            }
        });
        actionBarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip starts the main screen without extras and finishes this one.
                Intent intent = new Intent(UserShyBingCust.this, MainFragmentActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initView() {
        mSaoma = (ImageView) findViewById(R.id.saoma);
        mShoudong = (ImageView) findViewById(R.id.shoudong);
    }

    private void initRegister() {
        mSaoma.setOnClickListener(this);
        mShoudong.setOnClickListener(this);
    }

    public void requestCaprcha() {
        if (getActivity() != null) {
            // The stored name and password are cleared before the request is sent, so they stay
            // empty if the guest login then fails.
            PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "");
            PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, "");

            Map<String, String> reqParams = new HashMap<>();
            // Fixed guest credentials are sent; the same values are written back to preferences on
            // success.
            reqParams.put("userName", "tourist");
            reqParams.put("pwd", "1");
            requestHttpPost(Protocol.ProtocolType.USERYZM_LOGIN, reqParams, LoginEntity.class);
            setProgressShown(true);
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (urlType.equals(Protocol.ProtocolType.USERYZM_LOGIN)) {
            //登陆
            UiUtils.showCrouton(getActivity(), "您已退出登录");
            LoginEntity entity = (LoginEntity) responseObj;
            //存储用户信息
            if (entity.success == 1) {
                // Compared with the fields saved after registration, this also stores NAME,
                // USERROLETYPE and ROLE from the reply.
                PreferenceSettings.setSettingBoolean(getActivity(), PreferenceSettings.SettingsField.IS_FASTER_LOGIN, true);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "tourist");
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, "1");
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.NAME, entity.result.name);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, entity.result.userId);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PHONE, entity.result.mobile);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ADDR, entity.result.address);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LEVEL, entity.result.level);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.TOKEN, entity.result.token);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, entity.result.storeId);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LICENSE, entity.result.license);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.CUSTOMER_NAME, entity.result.storeName);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, entity.result.userRoleType);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.ROLE, entity.result.role);
                // Both posts go to every String subscriber on the default bus; mBack is made
                // visible just before this activity finishes.
                EventBus.getDefault().post("home_check");
                EventBus.getDefault().post(TabUserHomeFragment.REFRESH);
                mBack.setVisibility(View.VISIBLE);
                Intent intent = new Intent(this, UserAllLoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                if (getActivity() != null) {
                    // On failure the server message is shown and the screen stays open with the
                    // stored name and password already cleared.
                    UiUtils.showCrouton(getActivity(), entity.message);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each image button opens its own screen without finishing this one.
            case R.id.saoma:
                Intent intent = new Intent(getActivity(), UserShyInBind.class);
                startActivity(intent);
                break;
            case R.id.shoudong:
                Intent intent1 = new Intent(getActivity(), UserShySaoBing.class);
                startActivity(intent1);
                break;
        }
    }


}
