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
 * 秒杀记录
 *
 */
public class UntreatedFragment extends BaseRefreshListFragment {

	private View mView;

	private List<SpikeRecordEntity.SpikeRecord> result = new ArrayList<>();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!isAdded() || getActivity() == null) {
			return;
		}
		// Records that are already loaded are shown again without a new request. A fresh fragment
		// fetches the first page.
		if (result != null && result.size() > 0) {
			refreshListView(result);
		} else {
			requestNetwork(true);
		}
		if (getActivity() != null) {
			// The footer view is inflated once here and reused. addFooterView removes it before
			// adding, so it is never listed twice.
			mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
		}
	}

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		if (!isAdded() || getActivity() == null) {
			return;
		}
		listView.removeFooterView(mView);
		// Selecting the page always reloads from page 1 and drops the footer. Page 1 clears the
		// old records on success.
		currentPage = 1;
		requestNetwork(true);
	}

	@Override
	protected void requestRefresh() {
		listView.removeFooterView(mView);
		currentPage = 1;
		requestNetwork(true);
	}

	@Override
	protected void requestLoadMore() {
		// The page advances before the request. The response then appends to the existing records
		// instead of replacing them.
		currentPage++;
		requestNetwork(true);
	}

	/**
	 * 秒杀记录
	 */
	private void requestNetwork(final boolean progress) {

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(currentPage));
		requestParams.put("pageSize", String.valueOf(pageSize));
		// Only records with status "YTJ" are requested.
		requestParams.put("status", "YTJ");
		requestHttpPost(Protocol.ProtocolType.GETSECKILLLOGLOG, requestParams, SpikeRecordEntity.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
		super.onHttpSuccess(urlType, responseObj, rawString);

		SpikeRecordEntity entity = (SpikeRecordEntity) responseObj;

		if (entity.success == 1) {

			// The adapter is rebuilt on every response, which scrolls to the top. The old size is
			// used to jump back to the first new row, e.g. with 20 rows held, page 2 reopens at
			// row 20.
			int lastIndex = 0; // 防止刷新列表后，列表跳回至顶部

			if (entity.result != null) {

				if (currentPage == 1) {
					result.clear();
				}

				lastIndex = result.size();
				result.addAll(entity.result);

				// A page shorter than pageSize is the last one. The footer is added only if that
				// page brought rows, so an empty last page shows none.
				if (entity.result.size() < pageSize) {
					// 已经加载完最后一页
					if (entity.result.size() > 0) {
						addFooterView();
					}
					pullFromEndEnable(false);
				} else {
					listView.removeFooterView(mView);
					pullFromEndEnable(true);
				}
			}

			refreshListView(result);
			if (lastIndex > 0) {
				setListSelection(lastIndex);// 使列表的显示的item回到刷新前的item
			}

		} else if (getActivity() != null && isAdded()) {
			UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
		}
	}

	private void addFooterView() {
		listView.removeFooterView(mView);
		// The footer is added only while at most one footer remains after removing this one.
		if (listView.getFooterViewsCount() <= 1) {
			listView.addFooterView(mView);
		}
	}

	@Override
	protected void onHttpFailure(int errorNo, Throwable e) {
		super.onHttpFailure(errorNo, e);
		showNoDataHint();
	}

	private void refreshListView(List<SpikeRecordEntity.SpikeRecord> result) {

		showNoDataHint();

		SpikeRecordAdapter<SpikeRecordEntity.SpikeRecord> spu = new SpikeRecordAdapter<SpikeRecordEntity.SpikeRecord>(this.getActivity(), result, "DCL");
		listView.setAdapter(spu);
	}

	/**
	 * 显示没有订单数据的提示
	 */
	private void showNoDataHint() {
		// An empty record list shows the no-data text, but only while the fragment is attached,
		// since getString needs a context.
		if (result != null && result.size() <= 0) {
			if (isAdded()) {
				showNoDatasHint(getString(R.string.list_no_data));
			}
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

}
