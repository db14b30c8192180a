/*
 * Runs a merchant sign-up screen hosted as a fragment: the user enters a phone number, asks for an
 * SMS code, then submits the phone number and code to register. Clicks go through onClick to
 * requestCaprcha or requestRegister, and each posts with requestHttpPost; replies come back to
 * onHttpSuccess, which branches on the protocol type. A successful registration saves the returned
 * account fields in PreferenceSettings, then opens the first unfinished setup step or the main
 * screen, posts "finish" on EventBus and closes the host activity. The fragment is subscribed to
 * EventBus from onCreateView to onDestroy, so "event_exit" also closes its activity.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.BaseHttpFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetUserCheckCodeEntity;
import com.veltanex.nanyang.merchants.network.response.LoginEntity;
import com.veltanex.nanyang.merchants.tools.CountDownTimerUtils;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册
 */

public class UserRegistActivity extends BaseHttpFragment implements View.OnClickListener {
    /**
     * Argument key read in requestRegister, so the code that creates this fragment must set
     * getArguments() with the store id under this key before the register button is used.
     */
    public static final String STORE_ID = "store_id";

    private EditText medPhone, medCaptcha;
    private TextView mtvCaptcha, mtvRegister, mtvProtocol;

    /**
     * PhoneNum is read again from the input on every request, and Captcha only on register, so
     * these always hold the text of the latest attempt rather than live input.
     */
    private String PhoneNum, Captcha, Zmzh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.activity_user_regist, null);
        // Pairs with the unregister in onDestroy; while registered, every String posted on the
        // default bus reaches onEvent.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound only while the fragment is attached to an activity; if that check fails,
        // the fields stay null and no click listeners or watcher are set.
        if (isAdded() && getActivity() != null) {
            medPhone = (EditText) view.findViewById(R.id.get_register_phone);
            medCaptcha = (EditText) view.findViewById(R.id.get_register_captcha);
            mtvCaptcha = (TextView) view.findViewById(R.id.register_user_captcha);
            mtvRegister = (TextView) view.findViewById(R.id.user_btn_register);
            mtvProtocol = (TextView) view.findViewById(R.id.register_user_protocol);
            mtvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线

            mtvCaptcha.setOnClickListener(this);
            mtvRegister.setOnClickListener(this);
            mtvProtocol.setOnClickListener(this);

            // initview uses medCaptcha, medPhone and mtvRegister, so it must run after the
            // findViewById calls above.
            initview();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private void initview() {
        // Only the code field is watched, so the register button's state is recomputed when the
        // code text changes, not when the phone text changes. Example: with the phone filled,
        // typing "1" in the code field makes the button red and enabled, and clearing it disables
        // it again.
        medCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(medCaptcha.getText().toString()) && !TextUtils.isEmpty(medPhone.getText().toString())) {
                    mtvRegister.setBackgroundResource(R.color.tv_red);
                    mtvRegister.setEnabled(true);
                } else {
                    mtvRegister.setBackgroundResource(R.drawable.un_click_bg);
                    mtvRegister.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 获取验证码
     */
    private void requestCaprcha() {
        // The guard keeps getActivity() non-null for the crouton and the request below.
        if (getActivity() != null && isAdded()) {
            PhoneNum = medPhone.getText().toString();

            // Only emptiness is checked here; the 11-character minimum is enforced only in
            // requestRegister.
            if (TextUtils.isEmpty(PhoneNum)) {
                //手机号为空
                UiUtils.showCrouton(getActivity(), R.string.edit_tel_empty_hint);
            } else {
                Map<String, String> reqParams = new HashMap<>();
                reqParams.put("client", "1");
                reqParams.put("phone", PhoneNum);
                reqParams.put("type", "SH_ZC"); //短信类型  SH_ZC: 商户注册类
                requestHttpPost(Protocol.ProtocolType.GETUSER_CHECKCODE, reqParams, GetUserCheckCodeEntity.class);
                // The code button stays disabled until the reply arrives: a failed reply or
                // onHttpFailure enables it again, and a successful one hands it to a
                // CountDownTimerUtils.
                setProgressShown(true);
                mtvCaptcha.setEnabled(false);
            }
        }
    }

    /**
     * 注册账号
     */
    private void requestRegister() {
        if (getActivity() != null && isAdded()) {
            PhoneNum = medPhone.getText().toString();
            Captcha = medCaptcha.getText().toString();

            // Checks run in order and stop at the first one that fails: empty phone, fewer than 11
            // characters, empty code. Example: "1380013" (7 characters) shows the phone alert and
            // sends nothing; a longer string passes, since only a minimum length is checked.
            if (TextUtils.isEmpty(PhoneNum)) {
                //手机号为空
                UiUtils.showCrouton(getActivity(), R.string.edit_tel_empty_hint);
            } else if (PhoneNum.length() < 11) {
                //手机号不正确
                UiUtils.showCrouton(getActivity(), getString(R.string.user_phone_alert));
            } else if (TextUtils.isEmpty(Captcha)) {
                //验证码为空
                UiUtils.showCrouton(getActivity(), R.string.user_pwd_hint);
            } else {
                Map<String, String> reqParams = new HashMap<>();
                // The phone number is sent as both userName and phone, and the SMS code the user
                // typed is sent in the pwd field.
                reqParams.put("userName", PhoneNum);
                reqParams.put("phone", PhoneNum);
                reqParams.put("storeId", getArguments().getString(STORE_ID));
                reqParams.put("pwd", Captcha);
                requestHttpPost(Protocol.ProtocolType.CONSUMER_REGISTER, reqParams, LoginEntity.class);
                setProgressShown(true);
            }

        }
    }


    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);

        if (getActivity() != null && isAdded()) {
            // Responses are told apart by protocol type, because both requests arrive at this one
            // callback.
            if (urlType.equals(Protocol.ProtocolType.CONSUMER_REGISTER)) {
                //注册账号
                LoginEntity entity = (LoginEntity) responseObj;
                // Account fields are stored before any navigation so that the next screen can read
                // them from PreferenceSettings; USER_NAME comes from the trimmed phone input, and
                // the rest come from entity.result.
                if (entity.success == 1) {

                    PreferenceSettings.setSettingBoolean(getActivity(), PreferenceSettings.SettingsField.IS_FASTER_LOGIN, true);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, medPhone.getText().toString().trim());

                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, entity.result.userId);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PHONE, entity.result.mobile);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ADDR, entity.result.address);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LEVEL, entity.result.level);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.TOKEN, entity.result.token);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, entity.result.storeId);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LICENSE, entity.result.license);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.CUSTOMER_NAME, entity.result.storeName);

                    // Step routing applies only when all three flags are non-empty; otherwise the
                    // code goes straight to the main screen. The flags are checked in order
                    // specFinish, storeFinish, locateFinish, and the first one equal to "0" picks
                    // the screen. Example: specFinish "1" and storeFinish "0" opens
                    // UserFillInfoActivity, whatever locateFinish holds.
                    if (!TextUtils.isEmpty(entity.result.specFinish) && !TextUtils.isEmpty(entity.result.storeFinish)
                            && !TextUtils.isEmpty(entity.result.locateFinish)) {
                        if (entity.result.specFinish.equals("0")) {
                            //未锁定
                            Intent intent = new Intent(getActivity(), UserBindInfoActivity.class);
                            UiUtils.startActivity(getActivity(), intent);
                            // Every success branch posts "finish" before finishing its own
                            // activity; this fragment's onEvent also receives it but reacts only
                            // to "event_exit".
                            EventBus.getDefault().post("finish");
                            getActivity().finish();
                        } else {
                            if (entity.result.storeFinish.equals("0")) {
                                //未完善资料
                                Intent intent = new Intent(getActivity(), UserFillInfoActivity.class);
                                UiUtils.startActivity(getActivity(), intent);
                                EventBus.getDefault().post("finish");
                                getActivity().finish();
                            } else {
                                if (entity.result.locateFinish.equals("0")) {
                                    //未定位
                                    Intent intent = new Intent(getActivity(), UserCustomerLocation.class);
                                    UiUtils.startActivity(getActivity(), intent);
                                    EventBus.getDefault().post("finish");
                                    getActivity().finish();
                                } else {
                                    //进入主页
                                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                                    intent.putExtra("value", "login");
                                    UiUtils.startActivity(getActivity(), intent);
                                    EventBus.getDefault().post("finish");
                                    getActivity().finish();
                                }

                            }
                        }
                    } else {
                        //进入主页
                        Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                        intent.putExtra("value", "login");
                        UiUtils.startActivity(getActivity(), intent);
                        EventBus.getDefault().post("finish");
                        getActivity().finish();
                    }

                } else {
                    // The server's message is preferred; an empty one falls back to the generic
                    // network error text.
                    String msg = entity.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.common_network_error);
                    }
                    UiUtils.showCrouton(getActivity(), msg);
                }

            } else if (urlType.equals(Protocol.ProtocolType.GETUSER_CHECKCODE)) {
                //获取验证码
                GetUserCheckCodeEntity entity = (GetUserCheckCodeEntity) responseObj;
                if (entity.success == 1) {
                    // The countdown runs for 60000 ms and ticks every 1000 ms, which gives 60
                    // ticks on mtvCaptcha after a code is sent.
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mtvCaptcha, 60000, 1000);
                    mCountDownTimerUtils.start();
                    UiUtils.showCrouton(getActivity(), entity.message);
                } else {
                    String msg = entity.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.common_network_error);
                    }
                    // Enabled again so that the user can ask for another code after a rejected
                    // request.
                    mtvCaptcha.setEnabled(true);
                    UiUtils.showCrouton(getActivity(), msg);

                }
            }
        }
    }

    @Override
    protected void onHttpFailure(String url, String params) {
        super.onHttpFailure(url, params);
        // Any network failure enables the code button again, for either request; the register
        // button keeps the state the text watcher last set.
        mtvCaptcha.setEnabled(true);
    }

    @Override
    protected void getDataFromServer() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (getActivity() != null && isAdded()) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_user_captcha://点击获取验证码
                requestCaprcha();
                break;
            case R.id.user_btn_register://点击注册
                requestRegister();
                break;
            case R.id.register_user_protocol:// 用户协议
                // The agreement is shown inside GeneralSubActivity, which receives the title and
                // the fragment's class name as extras.
                Intent intentProtocol = new Intent(getActivity(), GeneralSubActivity.class);
                intentProtocol.putExtra("key_title", getString(R.string.txt_protocol));
                intentProtocol.putExtra("key_class", UserProtocolFragment.class.getName());
                UiUtils.startActivity(getActivity(), intentProtocol);
                break;
        }
    }


    /**
     * Every String posted on the bus arrives here, including the "finish" this fragment posts
     * itself; only "event_exit" closes the host activity.
     */
    public void onEvent(String event) {
        if (event.equals("event_exit")) {
            getActivity().finish();
        }
    }
}
