/*
 * Lists cancelled exchange records page by page by posting GETEXCHANGE with status and state both
 * set to "CANCEL", and renders the accumulated result list. onViewCreated reuses cached rows or
 * fetches the first page. onFragmentSelected and pull-down refresh reset currentPage to 1 and
 * remove the footer, while load-more advances the page. onHttpSuccess clears on page 1, appends,
 * and sets the footer and pull-from-end from the page size. It then rebuilds the adapter and
 * scrolls to the first newly loaded row.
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
 * 换货页面 - 已取消
 *
 */
public class ExChangeYQXFragment extends BaseRefreshListFragment {
    private View mView;
    /**
     * Outlives view recreation, so onViewCreated can show it without a request.
     */
    private List<ExchangeRecordEntity.ExchangeRecord> result = new ArrayList<>();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (result != null && result.size() > 0)
            refreshListView(result);
        else
            requestNetwork(true);

        // The footer is inflated after the first request, and the same instance is reused by each
        // add and remove.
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
        // Nothing is cleared on load-more, so the next response is appended.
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
        requestParams.put("status", "CANCEL");//已取消的换货
        requestParams.put("state", "CANCEL");
        requestHttpPost(Protocol.ProtocolType.GETEXCHANGE, requestParams, ExchangeRecordEntity.class);

        // The progress indicator is shown on each request.
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
        super.onHttpSuccess(urlType, responseObj, rawString);
        ExchangeRecordEntity entity = (ExchangeRecordEntity) responseObj;

        if (entity.success == 1) {
            int offset = 0;
            if (entity.result != null) {
                if (currentPage == 1) result.clear();
                // offset counts the rows before appending. For example, with pageSize 10 and 10
                // rows held, page 2 gives offset 10 and the list scrolls to row 10; on page 1 it
                // is 0.
                offset = result.size();
                result.addAll(entity.result);

                // A short page disables pull-from-end and, if non-empty, adds the footer;
                // a full page keeps pull-from-end enabled.
                if (entity.result.size() < pageSize) {
                    if (entity.result.size() > 0) {
                        addFooterView();
                    }
                    pullFromEndEnable(false);

                } else {
                    // A full page leaves any existing footer in place and keeps load-more on.
                    pullFromEndEnable(true);
                }
            }
            // Also runs when entity.result is null, redrawing the current rows.
            refreshListView(result);
            if (offset > 0) setListSelection(offset);
        } else {
            if (getActivity() != null && isAdded()) {
                // Other codes are passed with their message to UiUtils.updateAndLogin, only while
                // attached.
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }

    //添加底部 view
    private void addFooterView() {
        // Removing first keeps the footer from being added twice; it is added only while at most
        // one footer remains.
        listView.removeFooterView(mView);
        if (listView.getFooterViewsCount() <= 1) {
            listView.addFooterView(mView);
        }
    }

    @Override
    protected void onHttpFailure(int statusCode, Throwable throwable) {
        super.onHttpFailure(statusCode, throwable);
        // On failure the rows stay and only the no-data hint is updated.
        showNoDataHint();
    }


    private void refreshListView(List<ExchangeRecordEntity.ExchangeRecord> result) {
        showNoDataHint();

        // A fresh adapter wraps the shared result list on every render.
        ExchangeRecordAdapter adapter = new ExchangeRecordAdapter<>(getActivity(), result);
        listView.setAdapter(adapter);
    }

    private void showNoDataHint() {
        // An empty list shows the no-data string when attached; a non-empty or null list hides the
        // layout.
        if (result != null && result.size() <= 0) {
            if (isAdded())
                showNoDatasHint(getString(R.string.list_no_data));
        } else {
            setNoDatasLayoutVisibility(View.GONE);
        }
    }

}
