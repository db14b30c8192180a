/*
 * Lists restock records awaiting review from LISTEXTRAGOODS with goodsStatus "0", page by page.
 * The loaded rows are kept in a field, so a new view reuses them and fetches only when the list is
 * empty. Refresh and tab selection go back to page 1, and load-more moves forward one page. Each
 * reply is merged in onHttpSuccess, which manages the footer and pull-up, then shows the rows
 * through BuHuoJiLuAdapter.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.BuHuoJiLuAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.ExtraGoodsEntity;
import com.veltanex.nanyang.merchants.network.response.ExtraGoodsEntity.ExtraGoods;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 补货，待审核
 */
public class DaiShenHeFragment extends BaseRefreshListFragment {
    /**
     * All rows loaded so far. It is emptied only by a page-1 reply.
     */
    private List<ExtraGoods> result = new ArrayList<ExtraGoods>();
    /**
     * End-of-list footer, shown after a short page that still had rows.
     */
    private View mView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAdded() && getActivity() != null) {
            if (result != null && result.size() > 0) {// 界面切换时，复用之前界面的数据
                refreshListView(result);
            } else {
                // Only this first load passes true and shows the spinner. Refresh, load-more and
                // tab selection pass false.
                requestNetwork(true);
            }

            if (getActivity() != null) {
                mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
            }
        }
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        if (isAdded() && getActivity() != null) {
            // Removes the footer and resets to page 1 before reloading, so the reply clears the
            // old rows.
            listView.removeFooterView(mView);
            currentPage = 1;
            requestNetwork(false);
        }
    }

    @Override
    protected void requestRefresh() {
        listView.removeFooterView(mView);
        currentPage = 1;
        requestNetwork(false);
    }

    @Override
    protected void requestLoadMore() {
        // Moves to the next page first, so the reply appends to the rows already shown.
        currentPage++;
        requestNetwork(false);
    }

    private void requestNetwork(boolean progress) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // 页码从第一页开始。
        requestParams.put("page", String.valueOf(currentPage));
        requestParams.put("pageSize", String.valueOf(pageSize));
        requestParams.put("goodsStatus", "0");
        requestHttpPost(ProtocolType.LISTEXTRAGOODS, requestParams, ExtraGoodsEntity.class);
        // Unlike the other list fragments, this one honors the progress flag.
        setProgressShown(progress);
    }

    @Override
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj, String rawString) {
        super.onHttpSuccess(urlType, responseObj, rawString);

        ExtraGoodsEntity entity = (ExtraGoodsEntity) responseObj;
        if (entity.success == 1) {
            int offset = 0;
            if (entity.result != null) {
                // Example with pageSize 10: page 1 returns 10 rows, so the footer is removed and
                // pull-up stays on. Page 2 returns 3 rows, so offset is 10, the list grows to 13,
                // the footer appears and pull-up stops.
                if (currentPage == 1) {
                    result.clear();
                }
                // Index where the new rows start, used to scroll to them after the redraw.
                offset = result.size();
                result.addAll(entity.result);
                if (entity.result.size() < pageSize) {
                    // A page with no rows adds no footer but still ends pull-up.
                    if (entity.result.size() > 0) {
                        addFooterView();
                    }
                    pullFromEndEnable(false);
                } else {
                    listView.removeFooterView(mView);
                    pullFromEndEnable(true);
                }
            }
            // Runs even if the reply had no list, so the empty hint is updated.
            refreshListView(result);
            if (offset > 0) {
                // Scrolls to the first appended row, because the new adapter starts the list at
                // the top.
                setListSelection(offset);
            }
        } else {
            if (getActivity() != null && isAdded()) {
                // Other codes are handed to UiUtils.updateAndLogin with the message.
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }

    private void addFooterView() {
        // Removing and then adding keeps a single copy of mView. It is skipped if two or more
        // other footers are still attached.
        listView.removeFooterView(mView);
        if (listView.getFooterViewsCount() <= 1) {
            listView.addFooterView(mView);
        }
    }

    @Override
    protected void onHttpFailure(int statusCode, Throwable throwable) {
        super.onHttpFailure(statusCode, throwable);
        // A failed request keeps the current rows and refreshes only the hint.
        showNoDataHint();
    }

    private void refreshListView(List<ExtraGoods> result) {
        showNoDataHint();
        // Each redraw builds a new adapter with the buhuojilu_list_item row layout over the same
        // list.
        BuHuoJiLuAdapter adapter = new BuHuoJiLuAdapter(getActivity(), R.layout.buhuojilu_list_item, result, false);
        listView.setAdapter(adapter);
    }

    private void showNoDataHint() {
        // An empty list shows the no-data text while attached. A non-empty one hides the no-data
        // layout.
        if (result != null && result.size() <= 0) {
            if (isAdded())
                showNoDatasHint(getString(R.string.list_no_data));
        } else {
            setNoDatasLayoutVisibility(View.GONE);
        }

    }
}
