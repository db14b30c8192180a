/*
 * Runs the merchant login screen in two modes: phone plus SMS code ("fast", the default) and user
 * name plus password, switched by the two tab views in onClick. onCreate binds the views, and
 * initView restores saved credentials and keeps the login button enabled only while both
 * password-mode fields hold text. Unless the launching intent carries a non-empty
 * "UserLoginActivity" extra, requestLoginAuto may resend a stored password login. All three
 * requests go out through requestHttpPost and return in onHttpSuccess or onHttpFailure, which save
 * the account fields to PreferenceSettings and route to the next screen by profile-completion
 * flags. The screen also takes exit strings from the default EventBus and needs two back presses
 * within 1500 ms to quit.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetUserCheckCodeEntity;
import com.veltanex.nanyang.merchants.network.response.LoginEntity;
import com.veltanex.nanyang.merchants.tools.CountDownTimerUtils;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Each tappable view bound in onCreate is given this activity as its listener, so onClick
 * dispatches on the view id.
 */
public class UserLoginActivity extends BaseHttpActivity implements View.OnClickListener {

    private EditText etUserName;
    private EditText etUserPhone;
    private EditText etUserCaptcha;

    private EditText etUserPwd;
    private TextView actionBarRight;
    private ImageView actionBarLeft;
    private TextView btnLogin;
    private TextView mUserProtocol;
    /**
     * Phone and Captcha hold the fast-login inputs as read when requestLogin runs; Captcha is sent
     * under the "pwd" key.
     */
    private String Phone;
    private String Captcha;
    private LinearLayout mCommonLayout;
    private LinearLayout mFasterLayout;
    public static final String TAG = "UserLoginActivity";
    private TextView mTvCommon;
    private TextView mTvFaster;
    private TextView mFindPwd;//忘记密码
    private InputMethodManager imm;
    private String url;
    /**
     * Read once in initView to choose a masked or plain password field; nothing here changes it
     * from its initial true, so the password starts masked.
     */
    private boolean isSelect = true;
    private String password;
    private boolean mFasterbol = false;
    private boolean mCommonbol = false;
    private LinearLayout mLinear_protocol;
    /**
     * Boxed copy of the IS_FASTER_LOGIN preference, loaded in requestLoginAuto with a default of
     * true.
     */
    private Boolean isFasterLogin;
    private TextView mGetCaptcha;    //获取验证码
    private String mFastPhonenum;
    /**
     * Picks the branch requestLogin takes: onCreate and the fast tab set it true, the password tab
     * sets it false.
     */
    private boolean mIsfasterlogin; //快速登陆标识.

    /**判断是否有用户名和密码*/
    private boolean isName ;
    /**
     * The text watchers in initView update both flags, and the login button turns red and
     * clickable only while both are true.
     */
    private boolean isPwd ;
    /**
     * userName and password hold whatever was last put in them: values restored in initView, read
     * by requestLogin in password mode, or loaded by requestLoginAuto. onHttpSuccess writes these
     * current values back to preferences.
     */
    private String userName;
    /**
     * Created on the first back press and reused, so repeated presses show the same toast
     * instance.
     */
    private Toast mExitToast;
    /**
     * True for 1500 ms after a first back press; a second press while it is true exits.
     */
    private boolean mToExitYcard = false;


    /**
     * String posted on the EventBus that makes onEvent close this screen.
     */
    public static final String EVENT_EXIT = "event_exit";
    private static final int MSG_EXIT = 1;

    /**
     * Created without a Looper argument, so it binds to the thread building the activity, the main
     * thread. MSG_EXIT arrives 1500 ms after a first back press and clears the exit flag, so the
     * next press starts over.
     */
    private Handler mCancelExitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_EXIT:
                        mToExitYcard = false;
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // Registering here lets onEvent receive exit strings; the matching unregister in onDestroy
        // stops the bus from holding this activity after it is destroyed.
        EventBus.getDefault().register(UserLoginActivity.this);
        setActionBarTitle(getString(R.string.title_login));
        actionBarLeft = (ImageView) findViewById(R.id.action_bar_iv_back);
        // The back arrow is hidden, so leaving goes through onBackPressed and its double-press
        // rule.
        actionBarLeft.setVisibility(View.GONE);
        actionBarRight = (TextView) findViewById(R.id.action_bar_rigth_text);
        actionBarRight.setText("注册");
        actionBarRight.setVisibility(View.VISIBLE);

        mTvFaster = (TextView) findViewById(R.id.btn_phonelogin);
        mFasterLayout = (LinearLayout) findViewById(R.id.faster_layout);
        etUserPhone = (EditText) findViewById(R.id.user_phone);
        etUserCaptcha = (EditText) findViewById(R.id.user_captcha);
        mGetCaptcha = (TextView) findViewById(R.id.login_phone_captcha);

        mTvCommon = (TextView) findViewById(R.id.btn_userlogin);
        mCommonLayout = (LinearLayout) findViewById(R.id.common_layout);
        etUserName = (EditText) findViewById(R.id.user_tel);
        etUserPwd = (EditText) findViewById(R.id.user_password);
        btnLogin = (TextView) findViewById(R.id.user_btn_login);
        mFindPwd = (TextView) findViewById(R.id.tv_find_password);
        mUserProtocol = (TextView) findViewById(R.id.user_protocol);
        mLinear_protocol = (LinearLayout) findViewById(R.id.linear_protocol);

        btnLogin.setOnClickListener(this);
        actionBarRight.setOnClickListener(this);
        mTvFaster.setOnClickListener(this);
        mTvCommon.setOnClickListener(this);
        mFindPwd.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mGetCaptcha.setOnClickListener(this);

        // setCompoundDrawables draws nothing for a drawable without bounds, hence setBounds. The
        // underline marks the fast tab as active, matching the default mode set below.
        Drawable drawable1 = getResources().getDrawable(R.drawable.login_bottom);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        mTvFaster.setCompoundDrawables(null, null, null, drawable1);

        mUserProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线
        //默认状态
        mCommonLayout.setVisibility(View.GONE);
        mFasterbol = true;
        mIsfasterlogin = true;

        // imm hides the keyboard after a login request is sent and toggles it on failure.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //获得实例

        initView();
        // Auto-login is attempted only when the intent has no "UserLoginActivity" extra or an
        // empty one; a caller that sets any value there gets the form without an automatic
        // request.
        if (getActivity() != null) {
            if (TextUtils.isEmpty(getIntent().getStringExtra("UserLoginActivity"))) {
                requestLoginAuto();
            }
        }
    }

    private void initView() {

        etUserName.setSelection(etUserName.getText().length());
        etUserPwd.setSelection(etUserPwd.getText().length());

        // 获取用户baen信息
        userName = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, null);
        password = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, null);
        // Saved values prefill the fields and pre-set isName and isPwd by hand. The setText calls
        // run before the watchers are added, so they do not update those flags.
        if (!TextUtils.isEmpty(userName)) {
            isName = true;
            etUserName.setText(userName);
        }

        password = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, null);
        if (!TextUtils.isEmpty(userName)) {
            isName = true;
            etUserName.setText(userName);
        }

        if (!TextUtils.isEmpty(password)) {
            isPwd = true;
            etUserPwd.setText(password);
        }
        // 如果用户 名和密码都有
        if (isName && isPwd) {
            //设置登录按钮可点击
            btnLogin.setBackgroundResource(R.drawable.common_button_red_s);
            btnLogin.setClickable(true);
        }

        // onTextChanged checks the whole field, not just the change. Deleting the last character
        // sets isName false and greys the button at once. Typing enables the button only if isPwd
        // is already true.
        etUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(etUserName.getText().toString())) {
                    isName = true;
                    if (isPwd) {
                        //设置登录按钮可点击
                        btnLogin.setBackgroundResource(R.drawable.common_button_red_s);
                        btnLogin.setClickable(true);
                    } else {
                        btnLogin.setBackgroundResource(R.drawable.un_click_bg);
                        btnLogin.setClickable(false);
                    }
                } else {
                    isName = false;
                    btnLogin.setBackgroundResource(R.drawable.un_click_bg);
                    btnLogin.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same rule with the roles swapped. For example, with a name present, typing the first
        // password character sets isPwd and makes the button red and clickable.
        etUserPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(etUserPwd.getText().toString())) {
                    isPwd = true;
                    if (isName) {
                        //设置登录按钮可点击
                        btnLogin.setBackgroundResource(R.drawable.common_button_red_s);
                        btnLogin.setClickable(true);
                    } else {
                        btnLogin.setBackgroundResource(R.drawable.un_click_bg);
                        btnLogin.setClickable(false);
                    }
                } else {
                    isPwd = false;
                    btnLogin.setBackgroundResource(R.drawable.un_click_bg);
                    btnLogin.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 密码框选择
        if (isSelect) {
            // With isSelect true as initialised, PasswordTransformationMethod masks the typed
            // characters; the other branch shows them as plain text.
            etUserPwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        } else {
            etUserPwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        }

        // Places the cursor after the restored user name so typing continues from its end.
        CharSequence charSequence = etUserName.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }

    }

    /**
     * 快速登录获取验证码
     */
    private void requestCaprcha() {
        // Nothing is sent when the phone field is empty. Otherwise a code request of type "SH_DL"
        // goes out, and the get-code view stays unclickable until onHttpSuccess or onHttpFailure
        // re-enables it, which blocks duplicate requests meanwhile.
        if (getActivity() != null) {
            mFastPhonenum = etUserPhone.getText().toString();
            if (TextUtils.isEmpty(mFastPhonenum)) {
                UiUtils.showCrouton(getActivity(), R.string.edit_tel_empty_hint);
            } else {
                Map<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("phone", mFastPhonenum);
                reqParams.put("type", "SH_DL");
                requestHttpPost(Protocol.ProtocolType.GETUSER_CHECKCODE, reqParams, GetUserCheckCodeEntity.class);
                mGetCaptcha.setClickable(false);
                setProgressShown(true);
            }
        }
    }

    /**
     * 登录
     */
    public void requestLogin() {
        // Checks run in order and stop at the first failure: empty phone, then a length under 11
        // (a ten-character entry shows user_login_phone_no), then an empty code. A request is sent
        // only when all three pass.
        if (mIsfasterlogin) {
            Phone = etUserPhone.getText().toString();
            Captcha = etUserCaptcha.getText().toString();
            if (TextUtils.isEmpty(Phone)) {
                UiUtils.showCrouton(getActivity(), R.string.edit_tel_empty_hint);
            } else if (Phone.length() < 11) {
                UiUtils.showCrouton(getActivity(), R.string.user_login_phone_no);
            } else if (TextUtils.isEmpty(Captcha)) {
                UiUtils.showCrouton(getActivity(), R.string.user_pwd_hint);
            } else {
                // 登录时，默认清除原有账号信息
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "");
                // With both keys emptied, a rejected attempt leaves requestLoginAuto nothing to
                // resend on the next start; only a successful response writes them back.
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, "");

                // The SMS code goes in as "pwd" with type "SH_DL", the same type used when asking
                // for the code, and is posted to USERYZM_LOGIN.
                Map<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("userName", Phone);
                reqParams.put("pwd", Captcha);
                reqParams.put("type", "SH_DL");
                requestHttpPost(Protocol.ProtocolType.USERYZM_LOGIN, reqParams, LoginEntity.class);
                // The button stays unclickable until a success or failure callback re-enables it,
                // so repeated taps cannot send duplicate logins.
                btnLogin.setClickable(false);
                setProgressShown(true);
                imm.hideSoftInputFromWindow(etUserPwd.getWindowToken(), 0);
            }
        } else {
            // Password mode applies the same three checks to the user name and password, then
            // posts to USER_LOGIN with no type key.
            userName = etUserName.getText().toString();
            password = etUserPwd.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                UiUtils.showCrouton(getActivity(), R.string.edit_tel_empty_hint);
            } else if (userName.length() < 11) {
                UiUtils.showCrouton(getActivity(), R.string.user_login_phone_no);
            } else if (TextUtils.isEmpty(password)) {
                UiUtils.showCrouton(getActivity(), R.string.user_pwd_hint);
            } else {
                // 登录时，默认清除原有账号信息
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "");
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, "");

                Map<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("userName", userName);
                reqParams.put("pwd", password);
                requestHttpPost(Protocol.ProtocolType.USER_LOGIN, reqParams, LoginEntity.class);
                setProgressShown(true);
                btnLogin.setClickable(false);
                imm.hideSoftInputFromWindow(etUserPwd.getWindowToken(), 0);
            }
        }
    }


    //自动登录
    private void requestLoginAuto() {
        // IS_FASTER_LOGIN defaults to true, so nothing is sent until a password login has
        // succeeded (onHttpSuccess then saves false). Even then, both the stored name and the
        // stored password must be non-empty.
        isFasterLogin = PreferenceSettings.getSettingBoolean(getActivity(),
                PreferenceSettings.SettingsField.IS_FASTER_LOGIN, true);
        if (!isFasterLogin) {
            userName = PreferenceSettings
                    .getSettingString(getActivity(),
                            PreferenceSettings.SettingsField.USER_NAME, "");
            password = PreferenceSettings
                    .getSettingString(getActivity(),
                            PreferenceSettings.SettingsField.USER_PSWD, "");
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                Map<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("userName", userName);
                reqParams.put("pwd", password);
                requestHttpPost(Protocol.ProtocolType.USER_LOGIN, reqParams,
                        LoginEntity.class);
                setProgressShown(true);
            }
        }
    }


    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        // The base class handles its part of the response before the protocol-specific handling
        // below.
        super.onHttpSuccess(urlType, responseObj);
        // Responses are told apart by protocol type. The two login branches differ in the
        // IS_FASTER_LOGIN value they save (false for password, true for SMS), and only the SMS
        // branch also saves NAME.
        if (urlType.equals(Protocol.ProtocolType.USER_LOGIN)) {
            LoginEntity entity = (LoginEntity) responseObj;
            // Only success == 1 counts as accepted. Any other value leaves the stored credentials
            // as requestLogin cleared them, re-enables the button and shows the server message.
            if (entity.success == 1) {
                D.loge(TAG, "登录成功======" + entity.result.toString());
                // Saving false turns on requestLoginAuto for the next start, using the user name
                // and password saved just below.
                PreferenceSettings.setSettingBoolean(getActivity(), PreferenceSettings.SettingsField.IS_FASTER_LOGIN, false);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, userName);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, password);

                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, entity.result.userId);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PHONE, entity.result.mobile);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ADDR, entity.result.address);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LEVEL, entity.result.level);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.TOKEN, entity.result.token);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, entity.result.storeId);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LICENSE, entity.result.license);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, entity.result.userRoleType);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.ROLE, entity.result.role);

                // If any of the three flags is empty, the user goes to the main screen. Otherwise
                // the first flag equal to "0", checked in the order spec, store, locate, opens
                // UserBindInfoActivity, UserFillInfoActivity or UserCustomerLocation; if none is
                // "0", the main screen opens. For example, spec "1", store "0", locate "0" opens
                // UserFillInfoActivity. The emptiness test runs first, so equals is never called
                // on null.
                if (TextUtils.isEmpty(entity.result.specFinish) || TextUtils.isEmpty(entity.result.storeFinish) || TextUtils.isEmpty(entity.result.locateFinish)) {
                    // 默认
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("value", "login");
                    UiUtils.startActivity(getActivity(), intent);
                    finish();
                } else if (entity.result.specFinish.equals("0")) {
                    Intent intent = new Intent(getActivity(), UserBindInfoActivity.class);
                    UiUtils.startActivity(getActivity(), intent);
                    finish();
                } else if (entity.result.storeFinish.equals("0")) {
                    Intent intent = new Intent(getActivity(), UserFillInfoActivity.class);
                    UiUtils.startActivity(getActivity(), intent);
                    finish();
                } else if (entity.result.locateFinish.equals("0")) {
                    Intent intent = new Intent(getActivity(), UserCustomerLocation.class);
                    UiUtils.startActivity(getActivity(), intent);
                    finish();
                }else{
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("value", "login");
                    UiUtils.startActivity(getActivity(), intent);
                    finish();
                }
                btnLogin.setClickable(true);
            } else {
                // The view and crouton are touched only while getActivity still returns a non-null
                // activity.
                if (getActivity() != null) {
                    btnLogin.setClickable(true);
                    UiUtils.showCrouton(getActivity(), entity.message);
                }
            }
        } else if (urlType.equals(Protocol.ProtocolType.USERYZM_LOGIN)) {
            LoginEntity entity = (LoginEntity) responseObj;
            if (entity.success == 1) {
                D.loge(TAG, "登录成功======" + entity.result.toString());
                // Marks the last login as SMS-based, which stops requestLoginAuto from resending
                // anything on the next start.
                PreferenceSettings.setSettingBoolean(getActivity(), PreferenceSettings.SettingsField.IS_FASTER_LOGIN, true);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, userName);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, password);

                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.NAME, entity.result.name);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, entity.result.userId);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PHONE, entity.result.mobile);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ADDR, entity.result.address);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LEVEL, entity.result.level);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.TOKEN, entity.result.token);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, entity.result.storeId);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LICENSE, entity.result.license);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, entity.result.userRoleType);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.ROLE, entity.result.role);
                // Same routing as the password branch: any empty flag goes to the main screen,
                // otherwise the first "0" among spec, store and locate picks the screen.
                if (TextUtils.isEmpty(entity.result.specFinish) || TextUtils.isEmpty(entity.result.storeFinish) || TextUtils.isEmpty(entity.result.locateFinish)) {
                    // 默认
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("value", "login");
                    UiUtils.startActivity(getActivity(), intent);
                    finish();
                } else if (entity.result.specFinish.equals("0")) {
                    Intent intent = new Intent(getActivity(), UserBindInfoActivity.class);
                    UiUtils.startActivity(getActivity(), intent);
                    finish();
                } else if (entity.result.storeFinish.equals("0")) {
                    Intent intent = new Intent(getActivity(), UserFillInfoActivity.class);
                    UiUtils.startActivity(getActivity(), intent);
                    finish();
                } else if (entity.result.locateFinish.equals("0")) {
                    Intent intent = new Intent(getActivity(), UserCustomerLocation.class);
                    UiUtils.startActivity(getActivity(), intent);
                    finish();
                } else {
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("value", "login");
                    UiUtils.startActivity(getActivity(), intent);
                    finish();
                }
                btnLogin.setClickable(true);
            } else {
                if (getActivity() != null) {
                    btnLogin.setClickable(true);
                    UiUtils.showCrouton(getActivity(), entity.message);
                }
            }
        } else if (urlType.equals(Protocol.ProtocolType.GETUSER_CHECKCODE)) {
            GetUserCheckCodeEntity entity = (GetUserCheckCodeEntity) responseObj;
            if (entity.success == 1) {
                mGetCaptcha.setClickable(true);
                // On success the view is made clickable and then handed to a new
                // CountDownTimerUtils with 60000 and 1000, started immediately; each successful
                // request creates another timer over the same view.
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mGetCaptcha, 60000, 1000);
                mCountDownTimerUtils.start();
                UiUtils.showCrouton(getActivity(), entity.message);
            } else {
                mGetCaptcha.setClickable(true);
                String msg = entity.message;
                // A failure with an empty server message falls back to the generic network error
                // string, so the crouton always has text.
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
        // toggleSoftInput flips the keyboard's current state rather than only hiding it.
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
        btnLogin.setClickable(true);
        mGetCaptcha.setClickable(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(UserLoginActivity.this);
    }

    @Override
    public void onClick(View v) {
        // The tab cases swap the underline drawable, the visible layout, the forgot-password link
        // and the protocol row. They also set mIsfasterlogin, which requestLogin reads to pick its
        // branch.
        switch (v.getId()) {
            case R.id.login_phone_captcha:    //获取快速登录验证码
                requestCaprcha();
                break;
            case R.id.user_btn_login:        //登录
                requestLogin();
                break;
            case R.id.tv_find_password:        //找回密码
                // Forgot password, protocol and register all open GeneralSubActivity, passing a
                // title in "key_title" and the class name to host in "key_class".
                Intent intent_pwd = new Intent(mContext, GeneralSubActivity.class);
                intent_pwd.putExtra("key_title", getString(R.string.user_forget_pwd));
                intent_pwd.putExtra("key_class", UserFindPassword.class.getName());
                UiUtils.startActivity(getActivity(), intent_pwd);
                break;
            case R.id.btn_phonelogin:
                // Bounds are set again here because setCompoundDrawables ignores a drawable
                // without them.
                Drawable drawable1 = getResources().getDrawable(R.drawable.login_bottom);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                mTvFaster.setCompoundDrawables(null, null, null, drawable1);
                mTvCommon.setCompoundDrawables(null, null, null, null);

                mCommonLayout.setVisibility(View.GONE);
                mFasterLayout.setVisibility(View.VISIBLE);
                mFindPwd.setVisibility(View.GONE);
                mLinear_protocol.setVisibility(View.VISIBLE);

                mFasterbol = true;
                mCommonbol = false;
                mIsfasterlogin = true;
                break;
            case R.id.btn_userlogin:
                Drawable drawable = getResources().getDrawable(R.drawable.login_bottom);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvCommon.setCompoundDrawables(null, null, null, drawable);
                mTvFaster.setCompoundDrawables(null, null, null, null);

                mCommonLayout.setVisibility(View.VISIBLE);
                mFasterLayout.setVisibility(View.GONE);
                mFindPwd.setVisibility(View.VISIBLE);
                mLinear_protocol.setVisibility(View.GONE);

                mFasterbol = false;
                mCommonbol = true;
                mIsfasterlogin = false;
                break;
            case R.id.user_protocol:
                //跳转用户协议界面
                Intent intent_protocol = new Intent(mContext, GeneralSubActivity.class);
                intent_protocol.putExtra("key_title", getString(R.string.txt_protocol));
                intent_protocol.putExtra("key_class", UserProtocolFragment.class.getName());
                UiUtils.startActivity(getActivity(), intent_protocol);
                break;
            case R.id.action_bar_rigth_text:
                //跳转到注册界面
                Intent intent_register = new Intent(mContext, GeneralSubActivity.class);
                intent_register.putExtra("key_title", getString(R.string.btn_register));
                intent_register.putExtra("key_class", UserRegistActivity.class.getName());
                UiUtils.startActivity(getActivity(), intent_register);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Removing any pending MSG_EXIT means each first press restarts the 1500 ms window. Trace:
        // a first press sets the flag, shows the toast and schedules the reset; a second press at
        // 800 ms finds the flag true and exits. A press at 2000 ms finds the flag already cleared
        // and counts as a first press again.
        mCancelExitHandler.removeMessages(MSG_EXIT);
        if (mToExitYcard) {
            super.onBackPressed();

            // System.exit(0) ends the whole process, not just this activity, right after the
            // default back handling.
            System.exit(0);
        } else {
            mToExitYcard = true;
            mCancelExitHandler.sendEmptyMessageDelayed(MSG_EXIT,
                    1500);

            // The toast is built once and reused on later presses.
            if (mExitToast == null) {
                mExitToast = Toast.makeText(this, R.string.press_back_to_exit,
                        Toast.LENGTH_SHORT);
            }
            mExitToast.show();
        }
    }

    //    接收注销登录传递的参数
    public void onEvent(String event) {
        // This EventBus library delivers posted String events to onEvent(String) on registered
        // subscribers, by default on the posting thread. EVENT_EXIT closes this screen.
        if (event.equals(EVENT_EXIT)) {
            finish();
        }
        else if(event.equals(UserFindPassword.UserFindPassword_2)){
            // Also closes this screen when UserFindPassword posts its UserFindPassword_2 string.
            getActivity().finish();
        }
    }
}
