/*
 * Lists extra-goods records requested with goodsStatus "2", page by page, with pull-to-refresh and
 * pull-up loading. Creating the view shows the rows already held or sends a request for the
 * current page. Refreshing or selecting the tab resets to page 1, and loading more advances the
 * page. onHttpSuccess replaces or extends result, uses the size of the returned page to set the
 * footer and whether more can load, and rebuilds the adapter. When more rows are added it scrolls
 * to the first of them.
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

public class YiWanChengFragment extends BaseRefreshListFragment {
	/**
	 * Every row fetched so far, kept across view recreation so rows can be shown again without a
	 * request.
	 */
	private List<ExtraGoodsEntity.ExtraGoods> result=new ArrayList<ExtraGoodsEntity.ExtraGoods>();
	private View mView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (isAdded() && getActivity() != null) {
			if (result != null && result.size() > 0) {
				refreshListView(result);
			} else {
				requestNetwork(true);
			}
			if (getActivity() != null) {
				// The footer is inflated after the first request is sent and is later added or
				// removed by the response handling.
				mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
			}

		}

	}

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		if (isAdded() && getActivity() != null) {
			listView.removeFooterView(mView);
			// Page 1 tells onHttpSuccess to drop the old rows rather than append.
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
		// Raised before the request so the response is treated as a later page and appended.
		currentPage++;
		requestNetwork(false);
	}

	private void requestNetwork(boolean showProgress) {
		HashMap<String, String> requestParams = new HashMap<String, String> ();
		requestParams.put("page", String.valueOf(currentPage));
		requestParams.put("pageSize", String.valueOf(pageSize));
		// Status "2" is the only request parameter that differs between the two record lists.
		requestParams.put("goodsStatus", "2");

		requestHttpPost(Protocol.ProtocolType.LISTEXTRAGOODS, requestParams, ExtraGoodsEntity.class);
		setProgressShown(showProgress);

	}
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String responseString) {
		super.onHttpSuccess(urlType, responseObj, responseString);
		ExtraGoodsEntity entity = (ExtraGoodsEntity)responseObj;

		if (entity.success == 1) {
			int size = 0;
			if (entity.result != null) {
				if (currentPage == 1) {
					result.clear();
				}
				// Taken before appending so it marks the first new row; 30 rows held plus 10 new
				// gives a selection of 30.
				size = result.size();
				result.addAll(entity.result);

				// Fewer rows than pageSize means the last page: a non-empty short page adds the
				// footer, and any short page turns pull-up loading off.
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
			refreshListView(result);

			if (size > 0) {
				setListSelection(size);
			}

		}else if (getActivity() != null &&isAdded()) {
			// Non-success codes and messages go to UiUtils.updateAndLogin, only while attached to
			// an activity.
			UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
		}
	}

	private void addFooterView() {
		// Remove-then-add keeps at most one copy of mView in the list.
		listView.removeFooterView(mView);
		if(listView.getFooterViewsCount()<=1){
			listView.addFooterView(mView);
		}

	}

	@Override
	protected void onHttpFailure(int httpCode, Throwable error) {
		super.onHttpFailure(httpCode, error);
		// A failed request leaves result unchanged and only updates the empty hint.
		showNoDataHint();
	}

	private void refreshListView(List<ExtraGoodsEntity.ExtraGoods> result){
		showNoDataHint();
		// Uses the record-list row layout with the flag false, and builds a fresh adapter on each
		// call.
		BuHuoJiLuAdapter adapter = new BuHuoJiLuAdapter(getActivity(), R.layout.buhuojilu_list_item, result,false);
		listView.setAdapter(adapter);
	}

	private void showNoDataHint() {
		// Shows the no-data text for an empty list when attached; with rows present it hides that
		// layout.
		if(result!=null&&result.size()<=0){
			if(isAdded()){
				showNoDatasHint(getString(R.string.list_no_data));
			}	
		}else{
			setNoDatasLayoutVisibility(View.GONE);
		}	
	}
}
