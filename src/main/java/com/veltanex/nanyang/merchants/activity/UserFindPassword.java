/*
 * Runs the verification step of password recovery: the user enters a phone number, requests an SMS
 * code, and then types that code to move on to UserForgetPwdActivity. A successful code request
 * stores the returned code in mCaptCha and the user id in preferences. It also starts a one-second
 * runnable that counts recLen down from 60; when it runs out, IsSure becomes true and a correct
 * code is refused as expired. Submit compares the typed code with mCaptCha locally and sends no
 * request. The fragment also closes its host activity when the USERFINDPASSWORD string event
 * arrives.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.BaseHttpFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.SendMessEntity;
import com.veltanex.nanyang.merchants.tools.CountDownTimerUtils;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */
public class UserFindPassword extends BaseHttpFragment implements View.OnClickListener {
    private EditText medPhoneNum, medCaptcha;
    private TextView mtvCaptcha, mtvSubmit;
    private String PhoneNum, Captcha ;
     /**
      * Null until a code request succeeds, so any submit before then fails the equals check and
      * shows the mismatch message.
      */
     public String mCaptCha;
    public static String UserFindPassword_2 = "USERFINDPASSWORD";
    SendMessEntity mEntity;
    /**
     * Seconds left on the current code; reset to 60 on each successful request.
     */
    private int recLen = 60;
    /**
     * True once the countdown has run out; cleared on each tap of the captcha button.
     */
    private Boolean IsSure = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.activity_user_find_password, null);
        // The matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        medPhoneNum = (EditText) view.findViewById( R.id.user_findpwd_phone);
        medCaptcha = (EditText) view.findViewById( R.id.user_findpwd_captcha);
        mtvCaptcha = (TextView) view.findViewById( R.id.findpwd_captcha);
        mtvSubmit = (TextView) view.findViewById( R.id.user_findpwd_submit);
        mtvCaptcha.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

	/**
	 * 请求验证码
	 */
    private void requestCaptcha() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        PhoneNum = medPhoneNum.getText().toString();
        if (TextUtils.isEmpty(PhoneNum)) {
            UiUtils.showCrouton(getActivity(),  R.string.edit_tel_empty_hint);
        } else {
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("phone", PhoneNum);
            // The reply is handled in onHttpSuccess under SENDMESS.
            requestHttpPost(Protocol.ProtocolType.SENDMESS, reqParams, SendMessEntity.class);
            // 显示加载框
            setProgressShown(true);
        }
    }

	/**
	 * 跳转设置密码界面
	 */
    private void requestFindPassword() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        Captcha = medCaptcha.getText().toString();
        if (TextUtils.isEmpty(Captcha)) {
            UiUtils.showCrouton(getActivity(),  R.string.user_findpwd_captchanull);
        } else if (Captcha.equals(mCaptCha)) {
            if(IsSure){
                UiUtils.showCrouton(getActivity(),  R.string.user_findpwd_captchalong);
            }else{
                Intent intent = new Intent(getActivity(), UserForgetPwdActivity.class);
                UiUtils.startActivity(getActivity(), intent);
            }
        } else {
            UiUtils.showCrouton(getActivity(),  R.string.user_findpwd_captchano);
        }

    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (urlType.equals(Protocol.ProtocolType.SENDMESS)) {
            SendMessEntity entity = (SendMessEntity) responseObj;
            if (entity.success == 1) {
                // Kept for the local comparison in requestFindPassword.
                mCaptCha = entity.result.checkNum;
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID
                        , entity.result.userId);
                // The first tick comes after 1 s. recLen reaches 0 on the 60th tick and the 61st
                // tick sets IsSure, so the code counts as expired about 61 seconds after this
                // reply.
                recLen = 60;
                handler.postDelayed(runnable, 1000);
                // CountDownTimerUtils is given the captcha label, a 60000 ms total and a 1000 ms
                // step.
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mtvCaptcha,60000, 1000);
                mCountDownTimerUtils.start();
            } else {
                String msg = entity.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.common_network_error);
                }
                UiUtils.showCrouton(getActivity(), msg);
            }
        }else if(urlType.name().equals("FindPASSWORD")){
            BaseEntity entity = (BaseEntity) responseObj;
            if (entity.success == 1) {
                if(urlType.name().equals("USER_RESETPWD")){
                    UiUtils.showCrouton(getActivity(), entity.message);
                    finishAfterCrouton();
                }else{
                    UiUtils.showCrouton(getActivity(), entity.message);
                }

            } else {
                String msg = entity.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.common_network_error);
                }
                UiUtils.showCrouton(getActivity(), msg);
            }
        }
    }

    @Override
    protected void onHttpFailure(String url, String params) {
        super.onHttpFailure(url, params);
        // Makes both buttons clickable again after a failed request.
        mtvCaptcha.setClickable(true);
        mtvSubmit.setClickable(true);
    }

    /**
     * Nothing is loaded on open; requests are made only from button taps.
     */
    @Override
    protected void getDataFromServer() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findpwd_captcha:
                // Clears the expiry flag before asking for a new code.
                IsSure = false;
                requestCaptcha(); //请求验证码
                break;
            case R.id.user_findpwd_submit:
                requestFindPassword();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() == null || !isAdded()) {
            return;
        }
    }
    @SuppressWarnings("unused")
    public void onEvent(String event) {
        // Closes the host activity, not just this fragment.
        if (event.equals(UserFindPassword_2)) {
            getActivity().finish();
        }
    }

    //倒计时
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            if (recLen > 0) {
                recLen--;
                handler.postDelayed(this, 1000);
            } else {
                IsSure = true;
            }
        }
    };
}
