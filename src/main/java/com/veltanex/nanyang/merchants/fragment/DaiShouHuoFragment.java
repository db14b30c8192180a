/*
 * Lists pending-receipt extra-goods records one page at a time by posting LISTEXTRAGOODS with
 * goodsStatus "1", and renders the accumulated result list. Loads start from onViewCreated,
 * onResume, onFragmentSelected, pull-down refresh and load-more. All of these except load-more
 * reset currentPage to 1 and remove the footer. onHttpSuccess clears result on page 1 and appends
 * the page. It then sets the footer and pull-from-end from the page size, rebuilds the adapter and
 * scrolls to the first new row.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.BuHuoJiLuAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.ExtraGoodsEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 补货页面 - 待收货
 *
 */
public class DaiShouHuoFragment extends BaseRefreshListFragment {
    private View mView;
    /**
     * Rows gathered across pages; the list outlives view recreation, so a recreated view can show
     * it without a new request.
     */
    private List<ExtraGoodsEntity.ExtraGoods> result = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!isAdded() || getActivity() == null) {
            return;
        }
        // A non-empty cached list is shown directly; otherwise the first page is requested with
        // the progress indicator.
        if (result != null && result.size() > 0)
            refreshListView(result);
        else
            requestNetwork(true);

        // The footer view is inflated here, after the first request is issued, and the same
        // instance is reused by every add and remove below.
        if (getActivity() != null)
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();

        if (!isAdded() || getActivity() == null) {
            return;
        }
        listView.removeFooterView(mView);
        currentPage = 1;
        requestNetwork(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isAdded() || getActivity() == null) {
            return;
        }
        listView.removeFooterView(mView);
        currentPage = 1;
        requestNetwork(true);
    }

    //下拉刷新列表
    @Override
    protected void requestRefresh() {
        listView.removeFooterView(mView);
        currentPage = 1;
        requestNetwork(false);
    }

    //加载更多
    @Override
    protected void requestLoadMore() {
        // Load-more advances the page without clearing, so onHttpSuccess appends the response.
        currentPage++;
        requestNetwork(false);
    }

    /**
     * 进行网络请求
     */
    private void requestNetwork(boolean progress) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("page", String.valueOf(currentPage));
        requestParams.put("pageSize", String.valueOf(pageSize));
        requestParams.put("goodsStatus", "1");
        requestHttpPost(Protocol.ProtocolType.LISTEXTRAGOODS, requestParams, ExtraGoodsEntity.class);
        setProgressShown(progress);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
        super.onHttpSuccess(urlType, responseObj, rawString);
        ExtraGoodsEntity entity = (ExtraGoodsEntity) responseObj;

        if (entity.success == 1) {
            int offset = 0;
            if (entity.result != null) {
                if (currentPage == 1) result.clear();
                // offset is the row count before appending. For example, with pageSize 10 and 10
                // rows already held, page 2 gives offset 10, and the list scrolls to row 10, the
                // first new row. On page 1 the list was just cleared, so offset is 0 and no scroll
                // happens.
                offset = result.size();
                result.addAll(entity.result);

                // A page shorter than pageSize adds the footer only if it holds items, so an empty
                // page shows the no-data hint without a footer. Pull-from-end is switched off for a
                // short page and kept on for a full page.
                if (entity.result.size() < pageSize) {
                    if (entity.result.size() > 0) {
                        addFooterView();
                    }
                    pullFromEndEnable(false);

                } else {
                    listView.removeFooterView(mView);
                    pullFromEndEnable(true);
                }
            }
            // Runs even when entity.result is null, redrawing the rows already held.
            refreshListView(result);
            if (offset > 0) setListSelection(offset);
        } else {
            if (getActivity() != null && isAdded()) {
                // Any other success code is passed with its message to UiUtils.updateAndLogin, but
                // only while the fragment is attached.
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }

    //添加底部 view
    private void addFooterView() {
        // Removing first keeps the same footer view from being added twice; it is re-added only
        // while at most one footer remains.
        listView.removeFooterView(mView);
        if (listView.getFooterViewsCount() <= 1) {
            listView.addFooterView(mView);
        }
    }

    @Override
    protected void onHttpFailure(int statusCode, Throwable throwable) {
        super.onHttpFailure(statusCode, throwable);
        // A failed request leaves the rows as they are and only updates the empty hint.
        showNoDataHint();
    }


    private void refreshListView(List<ExtraGoodsEntity.ExtraGoods> result) {
        showNoDataHint();
        // A new adapter is built on each call over the shared result list.
        BuHuoJiLuAdapter adapter = new BuHuoJiLuAdapter(getActivity(), R.layout.buhuojilu_list_item, result, false);
        listView.setAdapter(adapter);
    }

    private void showNoDataHint() {
        // An empty list shows the no-data string if the fragment is attached; a non-empty or null
        // list hides the no-data layout.
        if (result != null && result.size() <= 0) {
            if (isAdded())
                showNoDatasHint(getString(R.string.list_no_data));
        } else {
            setNoDatasLayoutVisibility(View.GONE);
        }
    }

}
