/*
 * Shows the store name, owner name and address passed in the launching Intent, and lets the user
 * confirm and apply to join that store. Ticking the checkbox turns the submit button on.
 * Submitting posts the store id as a JOINSTOREAPPLY request. A success reply opens the main
 * screen, posts "home_check" on the EventBus and closes this screen; any other reply shows the
 * server message. The protocol link opens the user agreement inside a generic host activity.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 店铺信息确认
 */
public class UserShyVerifyInfo extends BaseHttpActivity implements View.OnClickListener{
    /**
     * Keys for the Intent extras read below; the caller launching this activity must put each one,
     * or the labels show "null" and the request sends a null storeId.
     */
    public static String NAME = "name";
    public static String LEGAL = "legal";
    public static String ADDRESS = "address";
    public static String STOREID = "storeId";
    private TextView mCustName;
    private TextView mName;
    private TextView mAdd;
    private CheckBox mCheckBox;
    private Button mBtn;
    /**
     * Mirrors the checkbox state; it stays null until the checkbox first changes.
     */
    private Boolean mCheckStr;
    private TextView mxieyi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verify_info);
        setActionBarTitle("确认信息");
        initView();
        initRegister();
    }

    private void initView() {
        mCustName = (TextView) findViewById(R.id.custname);
        mName = (TextView) findViewById(R.id.name);
        mAdd = (TextView) findViewById(R.id.add);
        mxieyi = (TextView) findViewById(R.id.user_protocol);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mBtn = (Button) findViewById(R.id.verify_submit);
    }

    /**
     * Must run after initView, because it uses the views that initView looks up.
     */
    private void initRegister() {
        mCustName.setText("店铺名称："+getIntent().getStringExtra(NAME));
        mName.setText("店主姓名："+getIntent().getStringExtra(LEGAL));
        // TextUtils.isEmpty is true for both a missing extra (null) and "", so either case shows
        // the not-set placeholder.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(ADDRESS))) {
            mAdd.setText("店铺地址："+getIntent().getStringExtra(ADDRESS));
        } else {
            mAdd.setText("店铺地址："+"（店主未设置）");
        }
        // Only this listener changes the submit button's enabled state and background: checked
        // gives click_bg and enabled, unchecked gives un_click_bg and disabled.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCheckBox.isChecked()) {//选中
                    mCheckStr = true;
                }else{
                    mCheckStr = false;
                }
                //提交按钮样式
                if (mCheckStr) {
                    mBtn.setBackgroundResource(R.drawable.click_bg);
                    mBtn.setEnabled(true);
                }else{
                    mBtn.setBackgroundResource(R.drawable.un_click_bg);
                    mBtn.setEnabled(false);
                }
            }
        });
        mBtn.setOnClickListener(this);
        mxieyi.setOnClickListener(this);
    }

    /**
     * Sends the store id under the key "storeId"; the reply comes back in onHttpSuccess as a
     * BaseEntity.
     */
    private void requset() {
        if (getActivity() != null) {
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("storeId", getIntent().getStringExtra(STOREID));
            requestHttpPost(Protocol.ProtocolType.JOINSTOREAPPLY, reqParams, BaseEntity.class);
            setProgressShown(true);
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        // The base class handles the reply first; this method then acts only on the join-store
        // reply.
        super.onHttpSuccess(urlType, responseObj);
        if (getActivity() != null) {
            if (urlType.equals(Protocol.ProtocolType.JOINSTOREAPPLY)) {
                BaseEntity mEntity = (BaseEntity) responseObj;
                // Only success == 1 counts as accepted; any other value goes to the error branch.
                if (mEntity.success == 1) {
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("value", "login");
                    startActivity(intent);
                    // Posted after the main activity has started, so that its EventBus subscribers
                    // receive the "home_check" string.
                    EventBus.getDefault().post("home_check");
                    finish();
                }else {
                    String msg = mEntity.message;
                    // An empty or null server message falls back to the generic network-error
                    // text.
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.common_network_error);
                    }
                    UiUtils.showCrouton(getActivity(), msg);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_submit:
                requset();
                break;
                case R.id.user_protocol:
                    // GeneralSubActivity gets a title and a fragment class name through extras,
                    // and shows UserProtocolFragment under that title.
                    Intent intentProtocol = new Intent(getActivity(), GeneralSubActivity.class);
                    intentProtocol.putExtra("key_title", getString(R.string.txt_protocol));
                    intentProtocol.putExtra("key_class", UserProtocolFragment.class.getName());
                    UiUtils.startActivity(getActivity(), intentProtocol);
                    break;
            default:
                break;
        }
    }
}
