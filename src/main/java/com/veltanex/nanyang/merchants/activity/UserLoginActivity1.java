/*
 * Runs phone-number and verification-code login, then sends the user to the next screen based on
 * the server's reply. onCreate wires the views, and initView's two text watchers share the isName
 * and isPwd flags so the login button is clickable only while both fields hold text. Tapping the
 * code button posts GETUSER_CHECKCODE and tapping login posts USERYZM_LOGIN; onHttpSuccess handles
 * both replies by protocol type. For USER_TYPE "1", a successful login records isShopLocate and
 * chains a GETSTORERUNINFO request, whose reply combines that flag with isShopSetInfo to pick the
 * destination. The activity registers with EventBus in onCreate and unregisters in onDestroy, and
 * onEvent finishes it on certain posted strings.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetUserCheckCodeEntity;
import com.veltanex.nanyang.merchants.network.response.LoginEntity;
import com.veltanex.nanyang.merchants.network.response.ShopRunInfoEntity;
import com.veltanex.nanyang.merchants.tools.BadgeUtil;
import com.veltanex.nanyang.merchants.tools.CountDownTimerUtils;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 新版登录
 */
public class UserLoginActivity1 extends BaseHttpActivity implements View.OnClickListener {
    public static final String TAG = "UserLoginActivity";
    /**
     * Event string that onEvent answers by finishing this activity; other screens post it through
     * EventBus.
     */
    public static final String EVENT_EXIT = "event_exit";
    /**
     * Intent extra key. Its value ("1" or "0") picks which layout section is hidden, the
     * code-request type, the login "client" parameter and the route taken after login.
     */
    public static final String USER_TYPE = "UserType";
    private EditText etUserPhone, etUserCaptcha;
    private TextView mDelete;
    private TextView btnLogin;
    private TextView mGetCaptcha;
    private TextView tvUserProtocol;
    private CheckBox cbAgree;
    private ImageView actionBarLeft;
    private InputMethodManager imm;
    private Boolean isFasterLogin;
    /**
     * Set by the code field's watcher, as isName is by the phone field's; the login button is made
     * clickable only when both are true.
     */
    private boolean isPwd;
    private boolean isName;
    private String url;
    /**
     * Read once in initView; it starts true and nothing in this class changes it, so the code
     * field is always masked.
     */
    private boolean isSelect = true;
    private boolean mFasterbol = false;
    private boolean mCommonbol = false;
    // 判断是否已经设置定位
    boolean isShopLocate = false;
    // 判断是否设置运营信息
    boolean isShopSetInfo = false;
    /**
     * Copied from the login reply so the later GETSTORERUNINFO branch can pass it to
     * ShopInfoLocationActivity; it stays empty until a login succeeds.
     */
    private String storeId = "";
    /**
     * Mirrors the agreement checkbox and starts true; a login tap is refused with a message while
     * it is false.
     */
    private boolean isAgree = true;
    /**
     * Four clickable labels; onClick writes LOGIN_TYPE for each, and the two "second" labels also
     * open the main screen.
     */
    TextView shy1, shy2, dz1, dz2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity1_user_login);
        // Registering here and unregistering in onDestroy bounds the period in which onEvent
        // receives posted strings.
        EventBus.getDefault().register(this);

        setActionBarTitle(getString(R.string.title_login));

        shy1 = (TextView) findViewById(R.id.xsy_first);
        shy2 = (TextView) findViewById(R.id.xsy_second);
        dz1 = (TextView) findViewById(R.id.dz_first);
        dz2 = (TextView) findViewById(R.id.dz_second);

        shy1.setOnClickListener(this);
        shy2.setOnClickListener(this);
        dz1.setOnClickListener(this);
        dz2.setOnClickListener(this);


        etUserPhone = (EditText) findViewById(R.id.user_phone);
        etUserCaptcha = (EditText) findViewById(R.id.user_captcha);
        mGetCaptcha = (TextView) findViewById(R.id.login_phone_captcha);
        mDelete = (TextView) findViewById(R.id.login_delete);
        btnLogin = (TextView) findViewById(R.id.user_btn_login);
        tvUserProtocol = (TextView) findViewById(R.id.tv_use_protocol);
        cbAgree = (CheckBox) findViewById(R.id.cb_agree);

        btnLogin.setOnClickListener(this);
        mGetCaptcha.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        tvUserProtocol.setOnClickListener(this);
        // Keeps isAgree in step with the checkbox so onClick can test a plain field.
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgree = isChecked;
            }
        });

        mFasterbol = true;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // A missing extra does not match "1", so any value other than "1" hides the protocol row
        // and leaves the clerk section visible.
        if ("1".equals(getIntent().getStringExtra(USER_TYPE))) {
            findViewById(R.id.linear_clerk_first).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linear_protocol).setVisibility(View.GONE);
        }

        // Must run after the findViewById calls above, because the watchers and cursor moves it
        // sets up use these fields.
        initView();
    }

    private void initView() {
        // Puts the cursor after any existing text in both fields.
        etUserPhone.setSelection(etUserPhone.getText().length());
        etUserCaptcha.setSelection(etUserCaptcha.getText().length());
        // Example: the phone field holds "138" and the code field is empty, so isPwd is false and
        // the button stays grey and unclickable. Typing one code digit then makes the second
        // watcher see isName true and enable it. Clearing the phone always hides the delete button
        // and disables login.
        etUserPhone.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(etUserPhone.getText().toString())) {
                    mDelete.setVisibility(View.VISIBLE);
                    isName = true;
                    if (isPwd) {
                        btnLogin.setBackgroundResource(R.drawable.common_button_red_s);
                        btnLogin.setClickable(true);
                    } else {
                        btnLogin.setBackgroundResource(R.drawable.un_click_bg);
                        btnLogin.setClickable(false);
                    }
                } else {
                    mDelete.setVisibility(View.GONE);
                    isName = false;
                    btnLogin.setBackgroundResource(R.drawable.un_click_bg);
                    btnLogin.setClickable(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Mirror of the phone watcher. Clearing the code always disables login, and entering one
        // re-enables it only if the phone field was marked non-empty.
        etUserCaptcha.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(etUserCaptcha.getText().toString())) {
                    isPwd = true;
                    if (isName) {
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

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        if (isSelect == true) {
            etUserCaptcha.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        } else {
            etUserCaptcha.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        }

        // Moves the phone cursor to the end again through Selection, but only when the editable
        // text is a Spannable.
        CharSequence charSequence = etUserPhone.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * Phone number captured when a code is requested.
     */
    private String mFastPhonenum;

    /**
     * Returns early without a request when the activity is gone or the phone field is empty. The
     * reply is handled in the GETUSER_CHECKCODE branch of onHttpSuccess.
     */
    private void requestCaprcha() {
        if (getActivity() == null) {
            return;
        }
        mFastPhonenum = etUserPhone.getText().toString();
        if (TextUtils.isEmpty(mFastPhonenum)) {
            UiUtils.showCrouton(getActivity(), R.string.edit_tel_empty_hint);
            return;
        }
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("phone", mFastPhonenum);
        // USER_TYPE "1" maps to "SH_DL" and "0" to "SHY_DL"; any other value leaves type null, and
        // null is what goes into the map.
        String type = null;
        if ("1".equals(getIntent().getStringExtra(USER_TYPE))) {
            type = "SH_DL";
        } else if ("0".equals(getIntent().getStringExtra(USER_TYPE))) {
            type = "SHY_DL";
        }
        reqParams.put("type", type);
        requestHttpPost(Protocol.ProtocolType.GETUSER_CHECKCODE, reqParams, GetUserCheckCodeEntity.class);
        // The progress indicator is shown after the post is queued.
        setProgressShown(true);
    }

    /**
     * Input captured by requestLogin; onHttpSuccess re-reads the fields instead of these.
     */
    private String Phone;
    private String Captcha;

    /**
     * Validates the input, clears stored credentials, posts the login and locks the button until
     * onHttpSuccess or onHttpFailure unlocks it.
     */
    public void requestLogin() {
        Phone = etUserPhone.getText().toString();
        Captcha = etUserCaptcha.getText().toString();
        // An empty number shows a message. Eleven or more characters continue. Anything shorter,
        // for example "1380013" with 7 characters, returns with no message and no request.
        if (TextUtils.isEmpty(Phone)) {
            UiUtils.showCrouton(getActivity(), R.string.edit_tel_empty_hint);
            return;
        } else if (Phone.length() >= 11) {
        } else {
            return;
        }
        if (TextUtils.isEmpty(Captcha)) {
            UiUtils.showCrouton(getActivity(), R.string.user_pwd_hint);
            return;
        }
        // Stored credentials are blanked before the request and rewritten only on the success
        // path, so a failed login leaves them empty.
        PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "");
        PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, "");
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("userName", Phone);
        reqParams.put("pwd", Captcha);
        // The login type is always "SH_DL" whatever USER_TYPE holds; the raw USER_TYPE value
        // travels as "client".
        reqParams.put("type", "SH_DL");
        reqParams.put("client", getIntent().getStringExtra(USER_TYPE));
        requestHttpPost(Protocol.ProtocolType.USERYZM_LOGIN, reqParams, LoginEntity.class);
        // Prevents a second login tap while this request is in flight.
        btnLogin.setClickable(false);
        setProgressShown(true);
        imm.hideSoftInputFromWindow(etUserCaptcha.getWindowToken(), 0);
    }


    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);

        if (urlType.equals(Protocol.ProtocolType.USERYZM_LOGIN)) {
            LoginEntity entity = (LoginEntity) responseObj;

            // A success value of 1 means accepted; any other value shows the server's message.
            if (entity.success == 1) {
                D.loge("UserLoginActivity", "登录成功======" + entity.result.toString());
                // 清除应用的未读消息数
                BadgeUtil.resetBadgeCount(this);
                PreferenceSettings.setSettingBoolean(getActivity(), PreferenceSettings.SettingsField.IS_FASTER_LOGIN,
                        true);
                // The trimmed inputs are saved here, replacing the blanks written in requestLogin.
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME,
                        etUserPhone.getText().toString().trim());
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD,
                        etUserCaptcha.getText().toString().trim());
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.NAME,
                        entity.result.name);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID,
                        entity.result.userId);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PHONE,
                        entity.result.mobile);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ADDR,
                        entity.result.address);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LEVEL,
                        entity.result.level);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.TOKEN, entity.result.token);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID,
                        entity.result.storeId);
                // Kept in a field as well, for the GETSTORERUNINFO branch that runs after a later
                // reply.
                storeId = entity.result.storeId;
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LICENSE,
                        entity.result.license);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.CUSTOMER_NAME,
                        entity.result.storeName);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE,
                        entity.result.userRoleType);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.FRIENDNO,
                        entity.result.friendNo);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.ROLE,
                        entity.result.role);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.STOREFINISH,
                        entity.result.storeFinish);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.QR_PREFIX_URL,
                        entity.result.qrcodeUrl);

                // The alias is the prefix plus the USER_NAME saved a few lines above, so this call
                // must stay after that save; it uses sequence 0.
                JPushInterface.setAlias(getApplicationContext(), 0, Protocol.JG_ALIAS_PREFIX + PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, ""));

                // Three string events notify other subscribers that login state changed.
                EventBus.getDefault().post("red_dot_changed");
                EventBus.getDefault().post("DeliverAllFragment_refresh_reddot");
                EventBus.getDefault().post("order_status_change");
                if (getIntent().getStringExtra(USER_TYPE).equals("1")) {
                    // Located only when locateFinish is non-empty and not "0": "1" gives true,
                    // while "" or "0" gives false.
                    if (!TextUtils.isEmpty(entity.result.locateFinish) && !entity.result.locateFinish.equals("0")) {
                        isShopLocate = true;
                    } else {
                        isShopLocate = false;
                    }

                    // The flag must be set before this request, because the GETSTORERUNINFO branch
                    // reads it when the reply arrives. The request carries no parameters.
                    Map<String, String> reqParams = new HashMap<String, String>();
                    requestHttpPost(Protocol.ProtocolType.GETSTORERUNINFO, reqParams, ShopRunInfoEntity.class);
                } else if (getIntent().getStringExtra(USER_TYPE).equals("0")) {
                    // If any of name, mobile, idCode or jobExper is empty, the user goes to
                    // UserShyFillInfo with TYPE "0". Otherwise they go to the main screen.
                    if (TextUtils.isEmpty(entity.result.name) || TextUtils.isEmpty(entity.result.mobile) || TextUtils.isEmpty(entity.result.idCode) || TextUtils.isEmpty(entity.result.jobExper)) {
                        Intent shy1 = new Intent(mContext, UserShyFillInfo.class);
                        shy1.putExtra(UserShyFillInfo.TYPE, "0");
                        UiUtils.startActivity(getActivity(), shy1);
                        finish();
                    } else {
                        Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                        intent.putExtra("value", "login");
                        UiUtils.startActivity(getActivity(), intent);

                        EventBus.getDefault().post("home_check");
                        finish();
                    }
                }
                // Reached on the success path for both user types, undoing the lock set in
                // requestLogin.
                btnLogin.setClickable(true);
            } else {
                // On a rejected login, nothing is touched if the activity is no longer available.
                if (getActivity() == null) {
                    return;
                }
                btnLogin.setClickable(true);
                UiUtils.showCrouton(getActivity(), entity.message);
            }
        } else if (urlType.equals(Protocol.ProtocolType.GETUSER_CHECKCODE)) {
            GetUserCheckCodeEntity entity = (GetUserCheckCodeEntity) responseObj;
            if (entity.success == 1) {
                mGetCaptcha.setClickable(true);
                // The timer is built on the code button with a 60000 ms total and a 1000 ms step,
                // so it starts a 60-step countdown after each accepted request.
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mGetCaptcha, 60000L, 1000L);
                mCountDownTimerUtils.start();
                UiUtils.showCrouton(getActivity(), entity.message);
            } else {
                mGetCaptcha.setClickable(true);
                String msg = entity.message;
                // Falls back to the generic network-error string when the server sends no message.
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.common_network_error);
                }
                UiUtils.showCrouton(getActivity(), msg);
            }
        } else if (urlType.equals(Protocol.ProtocolType.GETSTORERUNINFO)) {
            ShopRunInfoEntity entity = (ShopRunInfoEntity) responseObj;
            // Posts FINISH_SELF to subscribers before choosing the destination.
            EventBus.getDefault().post("FINISH_SELF");
            // Run info counts as set only when curRunArea and curSendType are both non-empty and
            // curRunArea is not "0". For example, area "0" with any send type gives false.
            if (!TextUtils.isEmpty(entity.result.curRunArea) && !TextUtils.isEmpty(entity.result.curSendType) && !"0".equals(entity.result.curRunArea)) {
                isShopSetInfo = true;
            } else {
                isShopSetInfo = false;
            }


            // The four branches cover every pair of flag values: both true opens the main screen;
            // only info set opens the location screen with TO_MAIN_PAGE; only location set opens
            // UserDzWsjyInfo with "NoData" extras and TYPE "3"; neither opens the location screen
            // with TO_SHOP_INFO.
            if (isShopSetInfo && isShopLocate) {
                Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                intent.putExtra("value", "login");
                UiUtils.startActivity(getActivity(), intent);

                EventBus.getDefault().post("home_check");
                finish();
            } else if (!isShopLocate && isShopSetInfo) {
                // Coordinates are passed as empty strings, along with the saved store id.
                Intent intent = new Intent(getActivity(), ShopInfoLocationActivity.class);
                intent.putExtra("id", storeId);
                intent.putExtra("lat", "");
                intent.putExtra("lng", "");
                intent.putExtra("FINISH_TARGET", "TO_MAIN_PAGE");
                UiUtils.startActivity(getActivity(), intent);
                finish();
            } else if (isShopLocate && !isShopSetInfo) {
                Intent intentjy = new Intent(getActivity(), UserDzWsjyInfo.class);
                intentjy.putExtra("area", "NoData");
                intentjy.putExtra("time", "NoData");
                intentjy.putExtra("start_time", "NoData");
                intentjy.putExtra("end_time", "NoData");
                intentjy.putExtra(UserDzWanshan.TYPE, "3");
                UiUtils.startActivity(getActivity(), intentjy);
                finish();
            } else if (!isShopLocate && !isShopSetInfo) {
                Intent intent = new Intent(getActivity(), ShopInfoLocationActivity.class);
                intent.putExtra("id", storeId);
                intent.putExtra("lat", "");
                intent.putExtra("lng", "");
                intent.putExtra("FINISH_TARGET", "TO_SHOP_INFO");
                UiUtils.startActivity(getActivity(), intent);
                finish();
            }
        }
    }

    @Override
    protected void onHttpFailure(String url, String params) {
        super.onHttpFailure(url, params);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        mGetCaptcha.setClickable(true);
        btnLogin.setClickable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Clearing the text also fires the phone watcher. The lines after it set the same
            // hidden, disabled state directly.
            case R.id.login_delete:
                etUserPhone.setText("");
                mDelete.setVisibility(View.GONE);
                isName = false;
                btnLogin.setBackgroundResource(R.drawable.un_click_bg);
                btnLogin.setClickable(false);
                break;
            case R.id.login_phone_captcha:
                requestCaprcha();
                break;
            case R.id.user_btn_login:
                // With the checkbox unticked, a message is shown and requestLogin is not called.
                if (!isAgree) {
                    UiUtils.showCrouton(this, "请勾选用户协议");
                } else {
                    requestLogin();
                }
                break;
            case R.id.tv_use_protocol:
                // Opens a generic container activity, passing a title and the class name of the
                // fragment to show.
                Intent intentProtocol = new Intent(mContext, GeneralSubActivity.class);
                intentProtocol.putExtra("key_title", "《街对面用户使用协议》");
                intentProtocol.putExtra("key_class", UserProtocolFragment.class.getName());
                UiUtils.startActivity(getActivity(), intentProtocol);
                break;
            // Writes LOGIN_TYPE "0" and stays on this screen.
            case R.id.xsy_first:
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LOGIN_TYPE, "0");
                break;
            // Writes LOGIN_TYPE "1" and opens the main screen without finishing this activity.
            case R.id.xsy_second:
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LOGIN_TYPE, "1");
                Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                intent.putExtra("value", "login");
                startActivity(intent);
                break;

            case R.id.dz_first:
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LOGIN_TYPE, "0");
                break;
            // Same as the xsy_second case: writes "1" and opens the main screen.
            case R.id.dz_second:
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LOGIN_TYPE, "1");
                Intent intentdzz = new Intent(getActivity(), MainFragmentActivity.class);
                intentdzz.putExtra("value", "login");
                startActivity(intentdzz);
                break;
            default:
                break;

        }
    }

    /**
     * EventBus delivers every posted String here. EVENT_EXIT, the UserFindPassword_2 string and
     * "finish" each close the screen; other strings are ignored.
     */
    public void onEvent(String event) {
        if (event.equals(EVENT_EXIT)) {
            finish();
        } else if (event.equals(UserFindPassword.UserFindPassword_2)) {
            getActivity().finish();
        } else if (event.equals("finish")) {
            getActivity().finish();
        }
    }
}
