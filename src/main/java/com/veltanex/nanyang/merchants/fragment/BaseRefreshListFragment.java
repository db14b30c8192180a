/*
 * Base for paged list screens built on a pull-to-refresh ListView. Pulling down from the top calls
 * requestRefresh and pulling up from the bottom calls requestLoadMore, and isLoadMore records
 * which of the two started the current request. Subclasses override those two empty hooks to post
 * requests through BaseHttpFragment. The HTTP callbacks overridden here call onRefreshComplete on
 * success and on both kinds of failure, so the spinner stops either way. The currentPage and
 * pageSize fields are protected and never read in this class.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;

/**
 * 下拉刷新
 */
public class BaseRefreshListFragment extends BaseHttpFragment {
	
	
	protected LinearLayout noLoginLay;
	protected TextView noLoginView;

	protected PullToRefreshListView pullRefreshListView;
	protected ListView listView;
	protected TextView noDataView;
	/**
	 * Starts at 1 and is never changed in this class.
	 */
	protected int currentPage = 1;
	protected int pageSize = 10;
	/**
	 * Set just before requestRefresh (false) or requestLoadMore (true), so subclass code that runs
	 * after the request can tell which pull started it.
	 */
	protected boolean isLoadMore;

	/**
	 * Left empty because loading here is started from the pull listener, not from this hook.
	 */
	@Override
	protected void getDataFromServer() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout_* attributes are not resolved against
		// container. The layout must contain pull_refresh_list, which is cast and used below
		// without a null check.
		View view = inflater.inflate(R.layout.fragment_base_refresh_listview, null);
		initPullRefreshListView(view);
		return view;
	}

	protected void initPullRefreshListView(View view) {
		pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// BOTH allows pulls from either end; pullFromEndEnable can later narrow this to the top
		// only.
		pullRefreshListView.setMode(Mode.BOTH);
		// Both refresh listeners are empty; requests are actually issued from the pull-event
		// listener once the state reaches REFRESHING.
		pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {	
			}
		});
		pullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		/**
		 * 下拉和上提监听事件
		 */
		pullRefreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
				// While the user is still dragging down from the top, the label shows the current
				// time, not the time of the previous load. For example, it reads the last_updated
				// string followed by an abbreviated date and time.
				if (state.equals(State.PULL_TO_REFRESH)) {
					String label = null;
					String timeLabel = null;
					if (direction == Mode.PULL_FROM_START) {
						label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						timeLabel = getString(R.string.last_updated) + label;
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(timeLabel);
					} else {
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(timeLabel);
					}
				}
				// The direction tells which end was released. The flag is set before the hook runs
				// so the hook and its response handling see the right value.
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

		// This is the inner ListView, which setListSelection scrolls.
		listView = (ListView) pullRefreshListView.getRefreshableView();
	}

	/**
	 * Does nothing if the view has not been created yet or the layout has no no_data_hint view.
	 * The hint is looked up on each call rather than cached.
	 */
	protected void showNoDatasHint(String nodata) {
		View view = getView();
		if (view != null) {
			TextView noDataView = (TextView) view.findViewById(R.id.no_data_hint);
			if (noDataView != null) {
				noDataView.setText(nodata);
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void requestRefresh() {
	}

	protected void requestLoadMore() {
	}

	protected void setRefreshListMode(Mode mode) {
		pullRefreshListView.setMode(mode);
	}

	/**
	 * Passing false removes the pull-up load-more gesture but keeps pull-down refresh.
	 */
	protected void pullFromEndEnable(boolean enable) {
		if (enable) {
			setRefreshListMode(Mode.BOTH);
		} else {
			setRefreshListMode(Mode.PULL_FROM_START);
		}
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	protected void setRefreshListVisibility(int visible) {
		pullRefreshListView.setVisibility(visible);
	}

	protected void setNoDatasLayoutVisibility(int visible) {
		View view = getView();
		if (view != null) {
			TextView noDataView = (TextView) view.findViewById(R.id.no_data_hint);
			if (noDataView != null) {
				noDataView.setVisibility(visible);
			}
		}
	}

	protected void setListSelection(int position) {
		listView.setSelection(position);
	}

	@Override
	protected void onHttpFailure(int status, Throwable throwable) {
		super.onHttpFailure(status, throwable);
		// Ends the refresh animation so the list does not stay in its loading state after a failed
		// request.
		pullRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		// Guards against a response arriving while initPullRefreshListView has not yet assigned
		// the list.
		if (pullRefreshListView != null) {
			pullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	protected void onHttpFailure(String url, String errorMsg) {
		super.onHttpFailure(url, errorMsg);
		if (pullRefreshListView != null) {
			pullRefreshListView.onRefreshComplete();
		}
	}
}
