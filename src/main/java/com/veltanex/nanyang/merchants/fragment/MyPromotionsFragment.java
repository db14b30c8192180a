/*
 * Shows the store's own promotions from STORE_INACTIVITY, requested with the store id kept in
 * preferences. myPromotions backs the list: each successful reply with a non-null result is
 * appended to it, and a new MyPromotionsAdapter is bound over it. A network failure only evaluates
 * the empty-list hint again, and an unsuccessful reply shows an alert. Pull-to-refresh is turned
 * off, so the request in onViewCreated is the only one this class makes.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MyPromotionsAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.MyPromotionsEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * app门店-我的活动
 */

public class MyPromotionsFragment extends BaseRefreshListFragment {

    public static final String KEY_ACTIVITY_ID = "activity_id";
    private List<MyPromotionsEntity.MyPromotion> myPromotions = new ArrayList<MyPromotionsEntity.MyPromotion>();

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshListMode(PullToRefreshBase.Mode.DISABLED);

        // Entries held from an earlier view are redrawn instead of being requested again.
        if (null != myPromotions && myPromotions.size() > 0) {
            refreshListView(myPromotions);
        } else {
            requestNetwork(true);
        }
    }

    private void requestNetwork(final boolean isShowProgress) {
        if (getActivity() != null && isAdded()) {
            // A missing store id defaults to 0L and is still sent, as the string "0". A stored 42
            // would be sent as "42".
            final Long storeId = PreferenceSettings.
                    getSettingLong(getActivity(), PreferenceSettings.SettingsField.STORE_ID, 0L);
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("storeId", String.valueOf(storeId));
            requestHttpPost(Protocol.ProtocolType.STORE_INACTIVITY, params, MyPromotionsEntity.class);
            setProgressShown(isShowProgress);
        }
    }

    @Override
    protected void onHttpSuccess(final Protocol.ProtocolType urlType, final Object responseObj ,final String rawString) {
        super.onHttpSuccess(urlType, responseObj,rawString );
        if (getActivity() == null || !isAdded()) {
            return;
        }
        final MyPromotionsEntity reponsEntity = (MyPromotionsEntity) responseObj;
        if (reponsEntity.success == 1) {
            if (null != reponsEntity.result) {
                // Entries are appended to what is already held. Because of the check in
                // onViewCreated, the request runs only while the list is empty.
                myPromotions.addAll(reponsEntity.result);
                refreshListView(myPromotions);
            }
        } else {
            String msg = reponsEntity.message;
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.common_network_error);
            }

            UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
        }
    }

    @Override
    protected void onHttpFailure(final int statusCode, final Throwable error) {
        super.onHttpFailure(statusCode, error);
        showNoDataHint();
    }

    /**
     * 刷新listview
     */
    private void refreshListView(final List<MyPromotionsEntity.MyPromotion> result) {
        if (getActivity() != null && isAdded()) {
            // The hint is evaluated before the adapter is bound. The adapter wraps myPromotions,
            // not the parameter.
            showNoDataHint();
            final MyPromotionsAdapter<MyPromotionsEntity.MyPromotion> mAdapter = new MyPromotionsAdapter<MyPromotionsEntity.MyPromotion>(getActivity(), myPromotions);
            listView.setAdapter(mAdapter);
        }
    }

    /**
     * 没有数据提示
     */
    private void showNoDataHint() {
        // An empty list shows list_no_data. Any entries, or a null list, hide the no-data layout.
        if (null != myPromotions) {
            if (myPromotions.size() <= 0) {
                showNoDatasHint(getString(R.string.list_no_data));
            } else {
                setNoDatasLayoutVisibility(View.GONE);
            }
        } else {
            setNoDatasLayoutVisibility(View.GONE);
        }
    }

}
