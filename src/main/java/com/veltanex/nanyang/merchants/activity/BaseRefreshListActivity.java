/*
 * Sets up a screen built around a pull-to-refresh list. onCreate loads the shared layout, and the
 * pull-event listener turns a pull down into requestRefresh and a pull up into requestLoadMore,
 * recording which one in isLoadMore. Subclasses fill in those two hooks and send their requests.
 * When a reply reaches one of the overridden success callbacks, or a failure reaches the
 * two-argument failure callback, the base handling runs first and then the list's refresh
 * indicator is stopped. Helpers switch the pull modes and show or hide the list and the no-data
 * hint.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;

public class BaseRefreshListActivity extends BaseHttpActivity {

	/**
	 * False for a pull-down refresh and true for a pull-up load; set just before the matching hook
	 * is called.
	 */
	protected boolean isLoadMore;
	protected int currentPage = 1;
	protected int pageSize = 10;
	protected PullToRefreshListView pullRefreshListView;
	protected ListView listView;
	protected TextView noDataView;
	/** The bottom button of the layout, hidden; MyCouponsActivity shows it to scan a coupon to redeem. */
	protected TextView wdkq_kqhs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before initPullRefreshListView, whose findViewById calls depend
		// on it.
		setContentView(R.layout.activity_common_refresh_list);
		initPullRefreshListView();

	}

	protected void initPullRefreshListView() {
		pullRefreshListView = ((PullToRefreshListView) findViewById(R.id.pull_refresh_list));

		// BOTH allows pull-down and pull-up from the start; pullFromEndEnable can narrow this
		// later.
		pullRefreshListView.setMode(Mode.BOTH);

		// The refresh listener is left empty; requests are started from the pull-event listener
		// once the state becomes REFRESHING.
		pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
			}
		});

		pullRefreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(final PullToRefreshBase<ListView> refreshView, State state,
					Mode direction) {
				String label = null;
				// While pulling down, the label shows the last-updated text followed by the
				// current date and time; pulling from the end sets a null label.
				if (state.equals(State.PULL_TO_REFRESH)) {
					if (direction == Mode.PULL_FROM_START) {
						label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						label = getString(R.string.last_updated) + label;
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					} else {
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					}
				}

				if (state.equals(State.REFRESHING)) {
					if (direction == Mode.PULL_FROM_START) {
						isLoadMore = false;
						requestRefresh();
					} else if (direction == Mode.PULL_FROM_END) {
						isLoadMore = true;
						requestLoadMore();
					}
				}
			}
		});

		listView = pullRefreshListView.getRefreshableView();
		wdkq_kqhs = (TextView) findViewById(R.id.wdkq_kqhs);
	}

	/**
	 * Finds no_data_hint on first use and caches it for later calls.
	 */
	protected void showNoDatasHint(String nodata) {
		if (noDataView == null) {
			noDataView = (TextView) findViewById(R.id.no_data_hint);
		}
		noDataView.setText(nodata);
		noDataView.setVisibility(View.VISIBLE);
	}

	// 下拉刷新
	protected void requestRefresh() {

	}

	// 上拉加载更多
	protected void requestLoadMore() {

	}

	protected void pullFromEndEnable(boolean enable) {
		// Passing false keeps only pull-down, so load-more can no longer be triggered.
		if (enable) {
			setRefreshListMode(Mode.BOTH);
		} else {
			setRefreshListMode(Mode.PULL_FROM_START);
		}
	}

	protected void setRefreshListMode(final Mode mode) {
		pullRefreshListView.setMode(mode);
	}

	protected void setRefreshListVisibility(int visibility) {
		pullRefreshListView.setVisibility(visibility);
	}

	protected void setNoDatasLayoutVisibility(int visibility) {
		if (noDataView == null) {
			noDataView = (TextView) findViewById(R.id.no_data_hint);
		}
		noDataView.setVisibility(visibility);
	}

	protected void setListSelection(int position) {
		listView.setSelection(position);
	}

	// 失败时
	@Override
	protected void onHttpFailure(String url, String params) {
		super.onHttpFailure(url, params);
		// Ends the refresh indicator after the base shows its message; without this the list stays
		// in the refreshing state.
		pullRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object obj) {
		super.onHttpSuccess(urlType, obj);
		// Each success overload does the same, so the indicator stops whichever overload a reply
		// reaches.
		pullRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onHttpSuccess(String responseBody) {
		super.onHttpSuccess(responseBody);
		pullRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onHttpSuccess(Object obj) {
		super.onHttpSuccess(obj);
		pullRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, String responseBody) {
		super.onHttpSuccess(urlType, responseBody);
		pullRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object obj, String dbMetaKey) {
		super.onHttpSuccess(urlType, obj, dbMetaKey);
		pullRefreshListView.onRefreshComplete();
	}

}
