/*
 * Shows a paged list of exchange records requested with status and state "WCL", using the refresh
 * and load-more hooks of the base list fragment. currentPage drives each request. Each reply is
 * added to the result field, which is then bound to a new adapter, and a footer marks the last
 * page.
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

public class InProcessFragment extends BaseRefreshListFragment {
  private View mView;
  private List<ExchangeRecordEntity.ExchangeRecord> result = new ArrayList<>();

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Records already held are shown again when the view is recreated; otherwise the first page is
    // requested.
    if (isAdded() && getActivity() != null) {
      if (result != null && result.size() > 0) {
        refreshListView(result);
      } else {
        requestNetwork(true);
      }

      if (getActivity() != null) {
        // Footer view used as the end-of-list marker; a new one is inflated each time the view is
        // created.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
      }
    }
  }

  @Override
  public void onFragmentSelected() {
    super.onFragmentSelected();
    if (isAdded() && getActivity() != null) {
      // Selecting the tab or refreshing removes the footer and reloads from page 1, which makes
      // onHttpSuccess clear the old rows.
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
    currentPage++;
    requestNetwork(false);
  }

  private void requestNetwork(boolean progress) {
    HashMap<String, String> requestParams = new HashMap<>();
    requestParams.put("page", String.valueOf(currentPage));
    requestParams.put("pageSize", String.valueOf(pageSize));
    requestParams.put("status", "WCL");
    requestParams.put("state", "WCL");
    requestHttpPost(Protocol.ProtocolType.GETEXCHANGE, requestParams, ExchangeRecordEntity.class);
    setProgressShown(true);
  }

  @Override
  protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
    super.onHttpSuccess(urlType, responseObj, rawString);

    ExchangeRecordEntity entity = (ExchangeRecordEntity) responseObj;

    if (entity.success == 1) {
      int offset = 0;
      if (entity.result != null) {
        // offset is the row count before appending. Example: with pageSize 10, page 2 returning 4
        // rows gives offset 10, adds the footer, disables load-more and jumps the list to row 10,
        // the first new record.
        if (currentPage == 1) {
          result.clear();
        }
        offset = result.size();
        result.addAll(entity.result);
        if (entity.result.size() < pageSize) {// 没有下一页
          if (entity.result.size() > 0) {
            addFooterView();
          }
          pullFromEndEnable(false);
        } else {
          listView.removeFooterView(mView);
          // A full page means more may follow, so load-more from the end stays enabled.
          pullFromEndEnable(true);
        }
      }
      refreshListView(result);
      if (offset > 0)
        setListSelection(offset);
    } else {
      // Login handling is skipped when the fragment is detached, since it needs the activity.
      if (getActivity() == null || !isAdded())
        return;
      UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
    }
  }

  private void addFooterView() {
    // Removing first keeps mView from being attached twice; it is added back only if at most one
    // footer remains.
    listView.removeFooterView(mView);
    if (listView.getFooterViewsCount() <= 1) {
      listView.addFooterView(mView);
    }
  }

  @Override
  protected void onHttpFailure(int arg0, Throwable arg3) {
    super.onHttpFailure(arg0, arg3);
    // On failure the rows already held stay, and only the empty-list hint is updated.
    showNoDataHint();
  }

  /**
   * 显示或者隐藏无数据提示，并刷新列表
   */
  private void refreshListView(List<ExchangeRecordEntity.ExchangeRecord> result) {
    // The hint depends on the result field, not the argument; getString needs the fragment
    // attached, hence the isAdded check.
    showNoDataHint();
    ExchangeRecordAdapter adapter = new ExchangeRecordAdapter(getActivity(), result);
    listView.setAdapter(adapter);
  }

  private void showNoDataHint() {
    if (result == null || result.size() > 0) {
      setNoDatasLayoutVisibility(View.GONE);
    } else {
      if (isAdded())
        showNoDatasHint(getString(R.string.list_no_data));
    }
  }


}
