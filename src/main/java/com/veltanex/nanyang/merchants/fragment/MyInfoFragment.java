/*
 * Shows the store's own profile (icon, name, address and phone) and opens editors for the icon,
 * address and phone. onCreateView registers on the default EventBus and reads a cached STORE_INFO
 * response. onViewCreated then either draws that cached profile or posts a STORE_INFO request. A
 * successful reply redraws the views, copies name, address and phone into PreferenceSettings, and
 * overwrites the cache entry with the raw response, so a later creation can draw without waiting.
 * A "refresh" string posted on the bus triggers a request without a progress indicator, and the
 * registration is undone in onDestroy.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.activity.MyInfoEditActivity;
import com.veltanex.nanyang.merchants.dbcache.HttpResponseCache;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.TabUserEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.SystemInfo;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;

/**
 * app我的-个人-功能实现
 */

public class MyInfoFragment extends BaseHttpFragment {
    private static final String TAG = "MyInfoFragment";

    /**
     * Cache key, set in loadItemsFromDBCache and reused in onHttpSuccess so that the reply
     * overwrites the same entry it was read from.
     */
    private String cachedUrl;
    /**
     * Profile parsed from the cache. It stays null when there is no entry, the entry fails to
     * parse, or its success flag is not 1.
     */
    private TabUserEntity.TabUser result;

    private TextView mInfoName;
    private TextView mInfoAddr;
    private TextView mInfoTel;
    private ImageView mInfoIcon;
    private RelativeLayout mRlQr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_info, null);
        EventBus.getDefault().register(this);

        // The cache is read before the view is returned, so result is already decided when
        // onViewCreated chooses between drawing and requesting.
        loadItemsFromDBCache();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v(TAG, "onViewCreated");
        // In this class a cached profile suppresses the request here, and requestNetwork is
        // otherwise called only from onEvent.
        if (result != null) {
            Log.v(TAG, "result");
            initView(result);
         } else {
            // true shows the progress indicator, because nothing has been drawn yet.
            requestNetwork(true);
        }
    }

    /**
     * 从数据库种加载缓存文件
     */
    private void loadItemsFromDBCache() {
        Log.v(TAG, "loadItemsFromDBCache");
        // The key is the protocol constant's string followed by the fixed suffix "myInfo". With
        // the default enum toString this gives "STORE_INFO" + "myInfo" = "STORE_INFOmyInfo".
        cachedUrl = Protocol.ProtocolType.STORE_INFO.toString() + "myInfo";
        final String cachedData = HttpResponseCache.getInstance().geHttpDataResonse(cachedUrl);
        // 解析网络缓存数据
        if (!TextUtils.isEmpty(cachedData)) {
            final TabUserEntity reponEntity = (TabUserEntity) parseObjFromJson(cachedData, TabUserEntity.class);
            if (null != reponEntity) {
                // Only a cached response flagged success == 1 is kept. Any other value leaves
                // result null, which sends onViewCreated to the network.
                if (reponEntity.success == 1) {
                    result = reponEntity.result;
                }
            }
        }
    }

    @Override
    protected void bindClickEvent() {
        // getView() returns null before onCreateView has returned or after the view is gone. In
        // that case no fields are bound, and initView's null checks then skip drawing.
        final View view = getView();
        if (null != view) {
            mInfoIcon = (ImageView) view.findViewById(R.id.info_icon);
            mInfoName = (TextView) view.findViewById(R.id.info_name);
            mInfoAddr = (TextView) view.findViewById(R.id.info_addr);
            mInfoTel = (TextView) view.findViewById(R.id.info_tel);
            mRlQr = (RelativeLayout) view.findViewById(R.id.layout_qr);
            // 头像更新
            final View headerLayout = view.findViewById(R.id.layout_icon);
            headerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click can arrive after the fragment is detached, and getString or
                    // getActivity would then fail.
                    if (getActivity() != null && isAdded()) {
                        Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
                        intent.putExtra("key_title", getString(R.string.edit_title_icon));
                        // The avatar editor is chosen by passing UpdateAvatarFragment's class
                        // name, not an instance, in the key_class extra.
                        intent.putExtra("key_class", UpdateAvatarFragment.class.getName());
                        UiUtils.startActivity(getActivity(), intent);
                    }
                }
            });
            // 地址更新
            final View addrLayout = view.findViewById(R.id.layout_addr);
            addrLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getActivity() != null && isAdded()) {
                        Intent intent2 = new Intent(getActivity(), MyInfoEditActivity.class);
                        intent2.putExtra("title", getString(R.string.edit_title_addr));
                        // The editor starts from the address currently on screen rather than from
                        // result.
                        intent2.putExtra("value", mInfoAddr.getText().toString());
                        // MyInfoEditActivity serves both the address and the phone editor, and the
                        // type extra ("addr" here, "tel" below) is what tells them apart.
                        intent2.putExtra("type", "addr");
                        UiUtils.startActivity(getActivity(), intent2);
                    }
                }
            });
            // 电话号码更新
            final View telLayout = view.findViewById(R.id.layout_tel);
            telLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getActivity() != null && isAdded()) {
                        Intent intent3 = new Intent(getActivity(), MyInfoEditActivity.class);
                        intent3.putExtra("title", getString(R.string.edit_title_tel));
                        intent3.putExtra("value", mInfoTel.getText().toString());
                        intent3.putExtra("type", "tel");
                        UiUtils.startActivity(getActivity(), intent3);
                    }

                }
            });

        }
    }

    /**
     * 显示界面
     *
     * @param result 返回结果
     */
    private void initView(final TabUserEntity.TabUser result) {
        if (null != mInfoIcon) {
            // The icon resource id is an offset from a fixed base: headerPic 1 gives the base
            // itself and headerPic 3 gives base + 2, so headerPic is expected to start at 1.
            mInfoIcon.setImageResource(result.headerPic - 1 + 2130837690);
        }
        // mInfoName is used as the sign that bindClickEvent has run. A null field in result leaves
        // the previous text in place instead of clearing it.
        if (null != mInfoName) {
            if (null != result.userName) {
                mInfoName.setText(result.userName);
            }
            if (null != result.address) {
                mInfoAddr.setText(result.address);
            }
            if (null != result.phone) {
                mInfoTel.setText(result.phone);
            }
            // The QR row gets its click handler only after profile data is drawn, so it does
            // nothing before then.
            mRlQr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getActivity() != null && isAdded()) {
                        Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
                        intent.putExtra("key_title", getString(R.string.info_qr));
                        intent.putExtra("key_class", MyBarCodeFragment.class.getName());
                        UiUtils.startActivity(getActivity(), intent);
                    }
                }
            });
        }

    }

    private void requestNetwork(final boolean isShowProgress) {
        final HashMap<String, String> requestParams = new HashMap<String, String>();

        // The request has no parameters. TabUserEntity.class is the type that onHttpSuccess later
        // casts responseObj to.
        requestHttpPost(Protocol.ProtocolType.STORE_INFO, requestParams, TabUserEntity.class);

        // false leaves the indicator hidden for refreshes triggered by events.
        setProgressShown(isShowProgress);
    }

    @Override
    protected void onHttpSuccess(final Protocol.ProtocolType urlType, final Object responseObj,final String rawString) {
        super.onHttpSuccess(urlType, responseObj,rawString );
        // A reply can land after the fragment is detached. Returning early avoids calling
        // getString and the preferences without an activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        Log.v(TAG, "onHttpSuccess");
        final TabUserEntity reponsEntity = (TabUserEntity) responseObj;

        if (reponsEntity.success == 1) {
            // 信息更新接口调用成功
            if (urlType.name().equals("CONSUMER_INFO_UPD")) {
                UiUtils.showCrouton(getActivity(), reponsEntity.message, Style.CONFIRM);
            } else {
                if (null != reponsEntity.result) {
                    //重新赋值用户信息
                    initView(reponsEntity.result);
                    // Each field goes through SystemInfo.filterNullString before being stored.
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.NAME, SystemInfo.filterNullString(reponsEntity.result.userName));
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.ADDRESS, SystemInfo.filterNullString(reponsEntity.result.address));
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.PHONE, SystemInfo.filterNullString(reponsEntity.result.phone));

                    // 修改数据库缓存
                    HttpResponseCache.getInstance().updateHttpResponseCache(cachedUrl, rawString);
                }
            }
        } else {
            String msg = reponsEntity.message;
            // An empty server message falls back to the generic network-error string, so the alert
            // is never blank.
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.common_network_error);
            }

            UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
        }
    }

    /**
     * EventBus 2 delivers String events to this method by its name onEvent. Only "refresh" starts
     * a request, and it runs without a progress indicator.
     */
    public void onEvent(final String msg) {
        if (msg.equals("refresh") || msg.equals("refresh")) {
            requestNetwork(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreateView. Without it the bus keeps a reference
        // to the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
