/*
 * Lists the user's points-gift entries from MY_INTEGRALGIFTS in a list with pull-to-refresh turned
 * off, under a header row that opens the receiving-address screen. myGifts is the single backing
 * list: a successful reply replaces its contents, and refreshListView binds a new MyIntegerAdapter
 * over it. The empty-list hint is evaluated again after each success and each failure. If myGifts
 * still holds entries when the view is created again, they are redrawn without a request.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.adapter.MyIntegerAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.MyIntegerEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * app门店-个人积分-<兑礼>
 */

public class MyIntegralFragment extends BaseRefreshListFragment {

    /**
     * This list belongs to the fragment, not the view, so it survives view recreation, and the
     * adapter always wraps it.
     */
    private List<MyIntegerEntity.MyOther> myGifts = new ArrayList<MyIntegerEntity.MyOther>();

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        if (getActivity() != null && isAdded()) {
            // 添加地址
            final View view1 = LinearLayout.inflate(getActivity(), R.layout.view_textview, null);
            final TextView getInteger = (TextView) view1.findViewById(R.id.tv_post_details_title);
            getInteger.setPadding(10, 20, 10, 20);
            getInteger.setText(getString(R.string.award_addr));
            // textSpan colours the award_addr text common_orange after setText has placed the
            // plain string.
            UiUtils.textSpan(getInteger, getString(R.string.award_addr), getResources().getColor(R.color.common_orange));
            // The list can't be pulled to refresh, so only the request below fills it.
            setRefreshListMode(PullToRefreshBase.Mode.DISABLED);
            getInteger.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
                    intent.putExtra("key_class", ReceiveAddresFragment.class.getName());
                    intent.putExtra("key_title", getString(R.string.awary_addres_title));
                    UiUtils.startActivity(getActivity(), intent);
                }
            });
            // The header is added before any adapter is set, and older ListView releases require
            // addHeaderView to come first.
            listView.addHeaderView(view1);

            if (null != myGifts && myGifts.size() > 0) {
                refreshListView(myGifts);
            } else {
                requestNetwork(true);
            }
        }
    }

    private void requestNetwork(final boolean isShowProgress) {
        final HashMap<String, String> params = new HashMap<String, String>();
        requestHttpPost(Protocol.ProtocolType.MY_INTEGRALGIFTS, params, MyIntegerEntity.class);

        setProgressShown(isShowProgress);
    }

    @Override
    protected void onHttpSuccess(final Protocol.ProtocolType urlType, final Object responseObj , final String rawString) {
        super.onHttpSuccess(urlType, responseObj,rawString );
        if (getActivity() == null || !isAdded()) {
            return;
        }
        final MyIntegerEntity reponsEntity = (MyIntegerEntity) responseObj;
        if (reponsEntity.success == 1) {
            // clear followed by addAll replaces the entries instead of appending, so repeated
            // replies do not duplicate rows.
            myGifts.clear();
            myGifts.addAll(reponsEntity.result);
            refreshListView(myGifts);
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
        // On failure myGifts keeps its earlier contents, so the no-data hint appears only if it
        // was already empty.
        showNoDataHint();
    }

    /**
     * 刷新listview
     */
    private void refreshListView(final List<MyIntegerEntity.MyOther> result) {
        if (getActivity() != null && isAdded()) {
            // The hint is decided before the adapter is bound. The adapter is built on myGifts,
            // not on the parameter.
            showNoDataHint();
            final MyIntegerAdapter<MyIntegerEntity.MyOther> mAdapter = new MyIntegerAdapter<MyIntegerEntity.MyOther>(getActivity(), myGifts);
            listView.setAdapter(mAdapter);
        }
    }

    /**
     * 没有数据提示
     */
    private void showNoDataHint() {
        if (getActivity() != null && isAdded()) {
            // myGifts is created at declaration, so the null branch here only guards.
            if (null != myGifts) {
                if (myGifts.size() <= 0) {
                    showNoDatasHint(getString(R.string.list_no_data));
                } else {
                    setNoDatasLayoutVisibility(View.GONE);
                }
            } else {
                setNoDatasLayoutVisibility(View.GONE);
            }
        }

    }
}
