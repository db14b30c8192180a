/*
 * Shows a paged list of receive addresses loaded by POST, using only page and pageSize as
 * parameters. The page counter is shared state: refresh sets it to 1, load-more raises it first,
 * and an unsuccessful response or a URL-level failure lowers it again. A successful page 1
 * replaces the list and later pages append, after which the adapter is rebuilt and the view jumps
 * to the first new row. Load-more stays enabled only while full pages arrive.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.ReceiveAdddresAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.ReceiveAddresEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceiveAddresFragment extends BaseRefreshListFragment
{
	/**
	 * Rows from every loaded page, in request order.
	 */
	private List<ReceiveAddresEntity.ReceiveAddres> receiveAddres = new ArrayList<>();

	private int pageSize = 10;
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflates the shared refresh-list layout and sets up the pull-to-refresh list, which the
		// base class's listView and paging hooks depend on.
		View view = inflater.inflate(R.layout.fragment_common_refresh_list, null);

		this.initPullRefreshListView(view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Always requests on view creation, even if rows are already held, with the progress
		// indicator shown.
		requestNetwork(true);
	}

	@Override
	protected void requestRefresh()
	{
		page = 1;
		this.requestNetwork(false);
	}

	@Override
	protected void requestLoadMore()
	{
		// Raised before the request; failure paths lower it again so a retry asks for the same
		// page.
		page++;
		this.requestNetwork(false);
	}

	private void requestNetwork(boolean progress)
	{
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(page));
		requestParams.put("pageSize", String.valueOf(pageSize));
		this.requestHttpPost(Protocol.ProtocolType.CONSUMER_SORES, requestParams, ReceiveAddresEntity.class);
		setProgressShown(progress);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString)
	{
		super.onHttpSuccess(urlType, responseObj, rawString);

		if (getActivity() == null || !this.isAdded())
			return;

		ReceiveAddresEntity entity = (ReceiveAddresEntity) responseObj;

		if (entity.success == 1)
		{
			int offset = 0;

			if (entity.result != null)
			{
				// Page 1 from a first load or refresh drops old rows before new ones are added.
				if (page == 1)
				{
					receiveAddres.clear();
				}

				// Offset of the first new row; for example, 20 rows plus page 3 puts the selection
				// at index 20.
				offset = receiveAddres.size();
				receiveAddres.addAll(entity.result);

				// Fewer than 10 results marks the last page and disables pull-from-end.
				if (entity.result.size() < pageSize)
				{
					pullFromEndEnable(false);
				}
				else
				{
					pullFromEndEnable(true);
				}
			}

			this.refreshListView(receiveAddres);

			if (offset > 0)
			{
				setListSelection(offset);
			}
		}
		else
		{
			// Lowering only above 1 keeps the counter from reaching 0.
			if (page > 1)
			{
				page--;
			}

			String msg = entity.message;

			if (TextUtils.isEmpty(msg))
			{
				msg = getString(R.string.common_network_error);
			}

			UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
		}
	}

	@Override
	protected void onHttpFailure(int statusCode, Throwable throwable)
	{
		super.onHttpFailure(statusCode, throwable);

		// Status-code failures only refresh the empty hint; the page rollback happens in the
		// URL/params overload.
		showNoDataHint();
	}

	@Override
	protected void onHttpFailure(String url, String params)
	{
		super.onHttpFailure(url, params);

		if (page > 1)
		{
			page--;
		}
	}

	private void refreshListView(List<ReceiveAddresEntity.ReceiveAddres> result)
	{
		if (getActivity() == null || !this.isAdded())
			return;

		showNoDataHint();

		ReceiveAdddresAdapter<ReceiveAddresEntity.ReceiveAddres> adapter = new ReceiveAdddresAdapter<ReceiveAddresEntity.ReceiveAddres>(
				getActivity(), result);

		// A new adapter is set on every refresh, so the scroll position is restored separately by
		// the caller.
		listView.setAdapter(adapter);
	}

	private void showNoDataHint()
	{
		// The no-data hint appears only when the list holds zero rows.
		if (receiveAddres != null && receiveAddres.size() <= 0)
		{
			this.showNoDatasHint(getString(R.string.list_no_data));
		}
		else
		{
			this.setNoDatasLayoutVisibility(View.GONE);
		}
	}

}
