/*
 * Pages through seckill records with status "DJH". Resuming, being selected, or pulling down
 * resets currentPage to 1 and fetches again, while pulling up fetches the next page. Replies
 * accumulate in result, and a page-1 reply clears it first. A page shorter than pageSize turns off
 * pull-up loading and may show the end footer. A full page removes the footer and turns loading
 * back on. Each reply rebuilds the adapter over all records and scrolls to the first newly added
 * row.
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
 *未申领界面
 */
public class NotInStockFragment extends BaseRefreshListFragment {
	private View mView;
	/**
	 * Kept as a field, so when the view is recreated onViewCreated can show these records without
	 * a new request.
	 */
	private List<SpikeRecordEntity.SpikeRecord> result = new ArrayList<>();
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(isAdded() && getActivity() != null) {
			if(result != null && result.size() > 0) {
				refreshListView(result);//第一次进来展示第一页数据
			} else{
				requestNetwork(true);
			}
			if(getActivity() != null) {
				// The end-of-list footer is inflated once per view creation and reused by
				// addFooterView and removeFooterView.
				mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null); //滑倒最底部的显示
			}
		}
	}

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		if(isAdded() && getActivity() != null) {
			// The footer is removed before page 1 reloads, so an earlier end-of-list marker does
			// not stay on a fresh list.
			listView.removeFooterView(mView);
			currentPage = 1;
			requestNetwork(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isAdded() && getActivity() != null) {
			listView.removeFooterView(mView);
			currentPage = 1;
			requestNetwork(true);
		}
	}

	//重写了该方法  下拉刷新
	@Override
	protected void requestRefresh() {
		listView.removeFooterView(mView);
		currentPage = 1;
		requestNetwork(false);
	}
	
	//重写了该方法  上拉加载更多
	@Override
	protected void requestLoadMore() {
		currentPage++;
		requestNetwork(false);
	}
	private void requestNetwork(boolean progress) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Page numbers are sent as strings, and the fixed status "DJH" selects this list.
		requestParams.put("page", String.valueOf(currentPage));
		requestParams.put("pageSize", String.valueOf(pageSize));
		requestParams.put("status","DJH");
		requestHttpPost(Protocol.ProtocolType.GETSECKILLLOGLOG, requestParams, SpikeRecordEntity.class);
		setProgressShown(true);
	}
	
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
		super.onHttpSuccess(urlType, responseObj, rawString);
		SpikeRecordEntity stockAllocationEntity = (SpikeRecordEntity) responseObj;
		if (stockAllocationEntity.success == 1) {// 成功
			int offset = 0;
			if(stockAllocationEntity.result != null){
				// Example with pageSize 10: result holds 10 records and page 2 returns 4. offset
				// becomes 10, result grows to 14, and since 4 < 10 the footer is added and pull-up
				// is disabled. The rebuilt list then jumps to row 10.
				if(currentPage == 1) {
					result.clear();
				}
				// offset is the record count before appending, which is the index of the first new
				// row.
				offset = result.size();
				result.addAll(stockAllocationEntity.result);
				// Only a short page turns off pull-up loading. The footer is added unless the last
				// page came back empty.
				if(stockAllocationEntity.result.size() < pageSize) {
					if(stockAllocationEntity.result.size() > 0) {
						addFooterView();
					}
					pullFromEndEnable(false);
				} else {
					listView.removeFooterView(mView);
					pullFromEndEnable(true);
				}
			}
			refreshListView(result);
			// A page-1 load leaves offset at 0, so the list stays at the top.
			if(offset > 0) {
				setListSelection(offset);
			}
		} else {// 异常
			if(getActivity() != null && isAdded()) {
				UiUtils.updateAndLogin(stockAllocationEntity.success, stockAllocationEntity.message, getActivity());
			}
		}
	}
	
	private void addFooterView() {
		// Removing first keeps the footer from being added twice. It is re-added only while the
		// list reports at most one footer.
		listView.removeFooterView(mView);
		if(listView.getFooterViewsCount()<=1) {
			listView.addFooterView(mView);
		}
	}
	
	@Override
	protected void onHttpFailure(int statusCode, Throwable error) {
		super.onHttpFailure(statusCode, error);
		// On failure the hint reflects whatever records are already held, so an empty list shows
		// the no-data message.
		showNoDataHint();
	}

	private void refreshListView(List<SpikeRecordEntity.SpikeRecord> result) {
		showNoDataHint();
		// A new adapter is set on every call, which resets the scroll position. That is why the
		// success path calls setListSelection afterwards.
		SpikeRecordAdapter<SpikeRecordEntity.SpikeRecord> adapter = new SpikeRecordAdapter<SpikeRecordEntity.SpikeRecord>(getActivity(), result, "DJH");
		listView.setAdapter(adapter);
	}
	private void showNoDataHint() {
		if(result != null && result.size() <= 0) {
			// getString needs an attached fragment, so the hint is skipped when it is not added.
			if(isAdded()) {
				showNoDatasHint(getString(R.string.list_no_data));
			}
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}
}
