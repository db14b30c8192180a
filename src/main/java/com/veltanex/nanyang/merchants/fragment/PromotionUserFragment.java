/*
 * Shows a paged list of promotion users for one activity, loaded by POST with the activity id from
 * the fragment arguments and the store id from preferences. The page counter is shared state:
 * refresh resets it to 1, load-more raises it before requesting, and both failure paths and an
 * unsuccessful response lower it again. A successful response replaces the list on page 1 or
 * appends to it on later pages, then rebuilds the adapter and jumps to the first new row.
 * Pull-from-end loading stays enabled only while full pages keep arriving.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.PromotionUserAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.PromotionUserEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PromotionUserFragment extends BaseRefreshListFragment
{
	public static final String KEY_STORE_ID = "store_id";
	public static final String KEY_ACTIVITY_ID = "activity_id";
	/**
	 * Rows gathered across all loaded pages; the list lives on the fragment, so a recreated view
	 * can show them again without a new request.
	 */
	private List<PromotionUserEntity.PromotionUser> user = new ArrayList<>();

	/**
	 * Sent to the server and also compared with each page's size to decide whether more pages
	 * exist.
	 */
	private int pageSize = 10;
	private int page = 1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		pullFromEndEnable(true);
		// If rows are already held, they are redrawn without a request; otherwise page 1 is
		// fetched with the progress indicator shown.
		if (user != null && user.size() > 0)
		{
			refreshListView(user);
		}
		else
		{
			requestNetwork(true);
		}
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
		// Raised before the request is sent, so each failure path has to lower it again to keep
		// the counter matched to the pages actually loaded.
		page++;
		this.requestNetwork(false);
	}

	private void requestNetwork(boolean progress)
	{
		// getArguments and the preference lookup both need an attached activity.
		if (getActivity() == null || !this.isAdded())
		{
			return;
		}

		// Bundle.getLong returns 0 when the argument is missing, so the request then sends
		// activityId "0".
		Long activityId = getArguments().getLong(KEY_ACTIVITY_ID);

		Long storeId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.STORE_ID, 0L);

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("activityId", String.valueOf(activityId));

		requestParams.put("storeId", String.valueOf(storeId));
		requestParams.put("page", String.valueOf(page));
		requestParams.put("pageSize", String.valueOf(pageSize));
		this.requestHttpPost(Protocol.ProtocolType.CONSUMER_INSTORE, requestParams, PromotionUserEntity.class);
		setProgressShown(progress);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString)
	{
		super.onHttpSuccess(urlType, responseObj, rawString);

		if (getActivity() == null || !this.isAdded())
			return;

		PromotionUserEntity entity = (PromotionUserEntity) responseObj;

		if (entity.success == 1)
		{
			int offset = 0;

			if (entity.result != null)
			{
				// Page 1, whether from the first load or a refresh, replaces the list; later pages
				// append to it.
				if (page == 1)
				{
					user.clear();
				}

				// Index of the first appended row; for example, with 10 rows shown, page 2 starts
				// at index 10 and the selection jumps there; on page 1 it is 0, so there is no
				// jump.
				offset = user.size();
				user.addAll(entity.result);

				// A short page, such as 7 of 10, is treated as the last one; an exactly full page
				// keeps load-more enabled even if the next page turns out empty.
				if (entity.result.size() < pageSize)
				{
					pullFromEndEnable(false);
				}
				else
				{
					pullFromEndEnable(true);
				}
			}

			// Also runs when result is null, so the no-data hint still matches the current list.
			this.refreshListView(user);

			if (offset > 0)
			{
				setListSelection(offset);
			}
		}
		else
		{
			String msg = entity.message;

			// Undoes the increment from requestLoadMore so the next pull asks for the same page
			// again; page 1 is never lowered.
			if (page > 1)
			{
				page--;
			}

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

		// This overload only updates the empty hint; the page rollback is done in the other
		// failure overload.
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

	private void refreshListView(List<PromotionUserEntity.PromotionUser> result)
	{
		if (getActivity() == null || !this.isAdded())
			return;

		showNoDataHint();

		// Setting a new adapter resets the list position, which is why onHttpSuccess calls
		// setListSelection afterwards.
		PromotionUserAdapter<PromotionUserEntity.PromotionUser> adapter = new PromotionUserAdapter<PromotionUserEntity.PromotionUser>(
				getActivity(), user);

		listView.setAdapter(adapter);
	}

	private void showNoDataHint()
	{
		// The hint shows only for an empty list; otherwise the no-data layout is hidden.
		if (user != null && user.size() <= 0)
		{
			this.showNoDatasHint(getString(R.string.list_no_data));
		}
		else
		{
			this.setNoDatasLayoutVisibility(View.GONE);
		}
	}

}
