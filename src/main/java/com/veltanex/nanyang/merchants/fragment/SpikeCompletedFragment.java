/*
 * Shows a paged list of spike records fetched from GETSECKILLLOGLOG with status "YWC".
 * onViewCreated either redraws records it already holds or fetches page one. Refresh and tab
 * selection reset currentPage to 1, load-more advances it, and each request goes through
 * requestNetwork. onHttpSuccess merges each page into the shared result list, sets the footer and
 * pull-to-load-more from the page size, and rebuilds the adapter through refreshListView.
 * showNoDataHint shows or hides the empty-state layout from that same list.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.SpikeRecordAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.SpikeRecordEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已完成列表
 *
 */
public class SpikeCompletedFragment extends BaseRefreshListFragment {
    /**
     * Accumulates records across pages. It lives on the fragment instance, so a recreated view can
     * redraw it without a new request.
     */
    private List<SpikeRecordEntity.SpikeRecord> result = new ArrayList<SpikeRecordEntity.SpikeRecord>();

    /**
     * Footer shown under the last page. It is null until onViewCreated inflates it.
     */
    private View mView;
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (result != null && result.size() > 0) { // 已有数据时直接恢复列表
            refreshListView(result);
        } else {
            requestNetwork(true);
        }
        if(getActivity()!=null) {
        	// Inflated with no parent, so the ListView supplies its layout params when the footer
        	// is attached.
        	mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
        }
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Selecting the tab reloads from page one. The footer is detached first so the fresh first
        // page starts without it.
        listView.removeFooterView(mView);
        currentPage = 1;
        requestNetwork(false);
    }

    @Override
    protected void requestRefresh() {
    	listView.removeFooterView(mView);
        currentPage = 1;
        requestNetwork(false);
    }

    @Override
    protected void requestLoadMore() {
        // Pre-increments so the request asks for the next page; for example, after page 2 has
        // loaded this requests page 3.
        ++currentPage;
        requestNetwork(false);
    }

    private void requestNetwork(boolean progress) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("page", currentPage + "");
        requestParams.put("pageSize", pageSize + "");
        requestParams.put("status", "YWC");
        // The response comes back through onHttpSuccess, cast to SpikeRecordEntity, or through
        // onHttpFailure.
        requestHttpPost(Protocol.ProtocolType.GETSECKILLLOGLOG, requestParams, SpikeRecordEntity.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj,String url) {
        super.onHttpSuccess(urlType, responseObj,url);
        SpikeRecordEntity entity = (SpikeRecordEntity) responseObj;
        if (entity.success == 1) {
            // offset is the number of rows held before this page, so the list can scroll to the
            // first new row. It stays 0 for page one; with 20 rows held, a second page starts at
            // row 20.
            int offset = 0;
            if (entity.result != null) {
                if (currentPage == 1) {
                    // Page one replaces the list, so a refresh or a reselected tab does not
                    // duplicate rows.
                    result.clear();
                }
                offset = result.size();
                result.addAll(entity.result);
                // A short page marks the end of the data. An empty page adds no footer, so the
                // no-data hint stands alone; a full page keeps pull-to-load-more switched on.
                if (entity.result.size() < pageSize) {
                	if(entity.result.size()>0) {
                		addFooterView();
                	}
                    pullFromEndEnable(false);
                } else {
                    listView.removeFooterView(mView);
                    pullFromEndEnable(true);
                }
            }
            // The list is redrawn even when the response carries no result, which also
            // re-evaluates the no-data hint.
            refreshListView(result);
            // Only later pages jump to the first new row; page one stays at the top.
            if (offset > 0) {
                setListSelection(offset);
            }
        } else {
            if (getActivity() != null && isAdded()) {
                // Non-success codes go to UiUtils.updateAndLogin with the server message, and only
                // while the fragment is attached.
                UiUtils.updateAndLogin(entity.success,entity.message, getActivity());
            }
        }
    }
    
    private void addFooterView(){
    	// Detaching first keeps mView from being attached twice. It is re-added only while
    	// getFooterViewsCount reports at most one footer.
    	listView.removeFooterView(mView);
    	if(listView.getFooterViewsCount()<=1) {
    		listView.addFooterView(mView);
    	}
    }

    @Override
    protected void onHttpFailure(int errorCode, Throwable errorEntity) {
        super.onHttpFailure(errorCode, errorEntity);
        // A failed request leaves result untouched and only updates the empty-state hint.
        showNoDataHint();
    }

    /**
     * 刷新列表
     * @param result 需要刷新的列表List
     */
    private void refreshListView(List<SpikeRecordEntity.SpikeRecord> result) {
        showNoDataHint();
        // A new adapter is built on every refresh over the same result list, with the "YWC" status
        // passed through.
        SpikeRecordAdapter<SpikeRecordEntity.SpikeRecord> adapter = new SpikeRecordAdapter<SpikeRecordEntity.SpikeRecord>(getActivity(),result,"YWC");
        listView.setAdapter(adapter);
    }

    private void showNoDataHint() {
        // An empty list shows the no-data text, but only while attached, because getString needs a
        // context. A non-empty list hides the no-data layout.
        if (result != null && result.size() <= 0) {
            if (isAdded()) {
                showNoDatasHint(getString(R.string.list_no_data));
            }
        } else {
            setNoDatasLayoutVisibility(View.GONE);
        }
    }
}
