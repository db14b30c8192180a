/*
 * Loads the bound store's activity feed once, when the screen is created, and shows it in a list.
 * requestNetwork posts the store id kept in preferences. onHttpSuccess branches on the response's
 * success code: 1 fills the list, -5 prompts the merchant to bind a store, and any other code
 * shows the server message.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.DynamicAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.DynamicEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态
 */

public class DynamicActivity extends BaseHttpActivity {

    private ListView mListView;
    private DynamicEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        setActionBarTitle("动态");
        initView();
        requestNetwork(true);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.myListView);
    }

    private void requestNetwork(boolean progress) {
        Map<String, String> requestParams = new HashMap<>();
        // The store id defaults to an empty string when none is saved, and the request is still
        // sent.
        requestParams.put("storeId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, ""));
        requestHttpPost(Protocol.ProtocolType.GET_STORE_DYNAMIC, requestParams, DynamicEntity.class);
        setProgressShown(progress);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Returns early when the activity is no longer available, so no dialog, crouton or view is
        // touched after it has gone.
        if (getActivity() == null) {
            return;
        }
        if (urlType.equals(Protocol.ProtocolType.GET_STORE_DYNAMIC)) {
            DynamicEntity entity = (DynamicEntity) responseObj;
            if (entity.success == 1) {
                mEntity = entity;
                initDate();
            } else if (entity.success == -5) {
                //未绑定店铺
                UiUtils.showDialogTwoBtnCallBack(getActivity(), "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
                // The dialog is shown first and its button callback is registered afterwards
                // through UiUtils.setCallback. The left button does nothing, and the right one
                // opens UserShyBingCust with TYPE set to 1001.
                UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {
                    @Override
                    public void leftClickListener() {
                    }

                    @Override
                    public void rightClickListener() {
                        Intent it = new Intent(getActivity(), UserShyBingCust.class);
                        it.putExtra(UserShyBingCust.TYPE, 1001);
                        UiUtils.startActivity(getActivity(), it);
                    }
                };
                UiUtils.setCallback(callback);
            } else {
                String msg = entity.message;
                // Falls back to the common network error string when the server sends no message.
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.common_network_error);
                }
                UiUtils.showCrouton(getActivity(), msg);
            }
        }
    }

    private void initDate() {
        // A new adapter is built for each successful response, and the empty-state text is shown
        // when the result list is null or empty.
        DynamicAdapter adapter = new DynamicAdapter(getActivity(), mEntity.result);
        mListView.setAdapter(adapter);
        if (mEntity.result == null || mEntity.result.size() == 0) {
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        }
    }
}
