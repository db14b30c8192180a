/*
 * Stand-in for SmartRefreshLayout's RefreshLayout interface: the calls SeckillWebView,
 * WebViewFragment and TabUserHomeFragment make on their refresh layout.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

	void setRefreshHeader(ClassicsHeader header);

	void setOnRefreshListener(OnRefreshListener listener);

	void setEnableLoadmore(boolean enable);

	/** Ends the refresh started by a pull: the header closes. */
	void finishRefresh();
}
