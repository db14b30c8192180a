/*
 * Shows exchange records as a paged list with pull-to-refresh. Each request posts currentPage,
 * pageSize and the fixed value JXZ under both status and state to GETEXCHANGE. A success on page 1
 * clears the shared result list before appending; later pages append and then scroll to where the
 * new rows begin. Resume, tab selection and pull-to-refresh all remove the footer and reset to
 * page 1, while load-more only moves to the next page. Whether a page came back full decides
 * whether pull-up stays on and whether the end-of-list footer appears, and an empty list shows a
 * no-data hint.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.ExchangeRecordAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.ExchangeRecordEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 等待收货
 */
public class WaitingGoodsReceiptFragment extends BaseRefreshListFragment {
    /**
     * Gathers rows across pages and is also what showNoDataHint checks. Every adapter is built on
     * this same list instance.
     */
    private List<ExchangeRecordEntity.ExchangeRecord> result = new ArrayList<>();
    /**
     * The end-of-list footer. It is inflated in onViewCreated, so it is null before then.
     */
    private View mView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAdded() && getActivity() != null) {
            // If the view is rebuilt while this instance keeps its rows, those rows are shown
            // again instead of being fetched anew.
            if (result != null && result.size() > 0) {
                refreshListView(result);
            } else {
                requestNetwork(true);
            }
            if(getActivity()!=null){
                mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded() && getActivity() != null) {
            // Removing the footer before resetting to page 1 stops an end-of-list marker from
            // staying under a fresh first page.
            listView.removeFooterView(mView);
            currentPage = 1;
            requestNetwork(false);
        }
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        if (isAdded() && getActivity() != null) {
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
        // The page number goes up before posting, so the request asks for the next page.
        currentPage++;
        requestNetwork(false);
    }

    private void requestNetwork(boolean progress) {
        /**
         *等待收货
         */
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("page", String.valueOf(currentPage));
        requestParams.put("pageSize", String.valueOf(pageSize));
        requestParams.put("status", "JXZ");
        requestParams.put("state", "JXZ");
        requestHttpPost(Protocol.ProtocolType.GETEXCHANGE, requestParams, ExchangeRecordEntity.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String headJson) {
        super.onHttpSuccess(urlType, responseObj, headJson);
        ExchangeRecordEntity entity = (ExchangeRecordEntity) responseObj;
        if (entity.success == 1) {
            int offset = 0;
            if (entity.result != null) {
                if (currentPage == 1) {
                    result.clear();
                }
                // offset is the row count before appending. For example, it is 10 after a full
                // first page of 10, so the list can scroll to the first new row. On page 1 it is 0
                // because the list was just cleared.
                offset = result.size();
                result.addAll(entity.result);

                // A full page keeps pulling up for more enabled; otherwise it is turned off and the
                // footer appears unless a later page returned nothing.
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
            // When the response has no result array, the list is rebuilt from the rows already
            // held.
            refreshListView(result);
            // No scroll happens on page 1, since offset is 0 after the clear.
            if (offset > 0) {
                setListSelection(offset);
            }
        } else {
            if (getActivity() != null && isAdded()) {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }

    private void addFooterView() {
        listView.removeFooterView(mView);
        // The removal first drops any earlier copy of mView. It is then added back only if no more
        // than one other footer is present.
        if (listView.getFooterViewsCount() <= 1) {
            listView.addFooterView(mView);
        }
    }

    @Override
    protected void onHttpFailure(int statusCode, Throwable throwable) {
        super.onHttpFailure(statusCode, throwable);
        // On failure the list is left as it is, and only the hint's visibility is updated from the
        // rows already held.
        showNoDataHint();
    }

    /**
     * The parameter shadows the field. Both callers pass the field, so the hint and the adapter
     * see the same rows.
     */
    private void refreshListView(List<ExchangeRecordEntity.ExchangeRecord> result) {
        showNoDataHint();
        ExchangeRecordAdapter adapter = new ExchangeRecordAdapter(getActivity(), result);
        listView.setAdapter(adapter);
    }

    private void showNoDataHint() {
        // The hint shows only for an empty list while attached, because getString needs a context.
        // A null list takes the else branch and hides the no-data layout.
        if (result != null && result.size() <= 0) {
            if (isAdded()) {
                showNoDatasHint(getString(R.string.list_no_data));
            }
        } else {
            setNoDatasLayoutVisibility(View.GONE);
        }
    }
}
