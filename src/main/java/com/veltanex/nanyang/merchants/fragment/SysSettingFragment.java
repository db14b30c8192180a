/*
 * Settings screen with two actions. The about entry opens AppAboutFragment inside
 * GeneralSubActivity, and the exit entry switches the app to the guest account. Exit clears the
 * saved user name and password and posts a USERYZM_LOGIN request as "tourist". On success,
 * onHttpSuccess stores the returned profile in PreferenceSettings, posts "home_check" on the
 * default EventBus and finishes the hosting activity. A failed login keeps the cleared credentials
 * and shows the server message.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.LoginEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SysSettingFragment extends BaseHttpFragment {

    private View view;
    /**
     * Handler created with the fragment and bound to the Looper of the thread that creates it;
     * sendMessage posts to it.
     */
    private Handler mHdl = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sys_setting, null);
        // initView runs before the view is returned, so it reads the view field rather than
        // getView().
        initView();
        return view;
    }

    private void initView() {
        //关于app
        TextView about = (TextView) view.findViewById(R.id.fragment_sys_setting_about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks attachment at click time, since the listener can fire after the fragment
                // has left its activity.
                if (SysSettingFragment.this.isAdded() && SysSettingFragment.this.getActivity() != null) {
                    Intent intentShoppingAddress = new Intent(SysSettingFragment.this.getActivity(),
                            GeneralSubActivity.class);
                    intentShoppingAddress.putExtra("key_title",
                            SysSettingFragment.this.getActivity().getResources().getString(R.string.fragment_sys_setting_about));
                    intentShoppingAddress.putExtra("key_class", AppAboutFragment.class.getName());
                    UiUtils.startActivity(getActivity(), intentShoppingAddress);
                }
            }
        });
        //退出登录
        TextView exit = (TextView) view.findViewById(R.id.fragment_sys_setting_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out is done as a guest login; no separate logout request is made.
                requestCaprcha();
            }
        });
    }

    /**
     * 清除登录信息并以游客身份登录
     */
    private void requestCaprcha() {
        // Credentials are cleared before the request, so a failed guest login leaves no stored
        // user name or password.
        if (getActivity() != null) {
        	PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "");
        	PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, "");
        	//游客登陆 tourist  1
        	Map<String, String> reqParams = new HashMap<String, String>();
        	// Fixed guest credentials; the same pair is written back to preferences after a
        	// successful login.
        	reqParams.put("userName", "tourist");
        	reqParams.put("pwd", "1");
        	requestHttpPost(Protocol.ProtocolType.USERYZM_LOGIN, reqParams, LoginEntity.class);
        	setProgressShown(true);
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Only USERYZM_LOGIN responses are handled.
        if(urlType.equals(Protocol.ProtocolType.USERYZM_LOGIN)) {
    		LoginEntity entity = (LoginEntity) responseObj;
            if (entity.success == 1) {
            	// IS_FASTER_LOGIN is set to true, and the profile fields below are copied from
            	// entity.result, which must be non-null when success is 1.
            	PreferenceSettings.setSettingBoolean(getActivity(), PreferenceSettings.SettingsField.IS_FASTER_LOGIN, true);
            	PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "tourist");
            	PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, "1");
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.NAME, entity.result.name);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, entity.result.userId);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PHONE, entity.result.mobile);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ADDR, entity.result.address);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LEVEL, entity.result.level);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.TOKEN, entity.result.token);
                //经销商编码
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, entity.result.storeId);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LICENSE, entity.result.license);
                //经销商名称
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.CUSTOMER_NAME, entity.result.storeName);
                // 登录类型   "customer",//经销商角色登录, "my",//个人角色登录  tourist 游客
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, entity.result.userRoleType);
                //my角色，role(“CUSTOMERUSER”:业务员角色,"THIRD":代理角色)
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.ROLE, entity.result.role);
                // Every subscriber to String events on the default EventBus receives "home_check",
                // after the profile has been saved.
                EventBus.getDefault().post("home_check");
                // Preferences fall back to the application context, so the guest account is
                // stored even after detach; only finishing needs the activity.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                if (getActivity() != null) {
                    // On a non-success code the cleared credentials stay cleared, and the message
                    // is shown only if the activity still exists.
                    UiUtils.showCrouton(getActivity(), entity.message);
                }
            }
        }
    }



    /**
     * Sends a message with id msgId and an empty bundle to mHdl, then finishes the activity.
     * getActivity() must be non-null at that point.
     */
    private void sendMessage(int msgId) {
        Message msg = Message.obtain();
        msg.what = msgId;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        if (msg != null && null != mHdl) {
            mHdl.sendMessage(msg);
        }
        getActivity().finish();
    }


    @Override
    protected void getDataFromServer() {
    }

}
