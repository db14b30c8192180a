/*
 * Shows a paged list of gold records below a header with the avatar, gold count, integral and
 * level. A refresh resets currentPage to 1 and a pull from the end advances it. Both then call
 * requestNetwork, which posts page and pageSize. onHttpSuccess merges the reply into goldRecords
 * and rebuilds the adapter. currentPage is shared state: it moves before each request and is
 * stepped back when a later page fails, so the next pull asks for that page again.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.RedPacketLogsAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.RedPacketLogsEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedPacketLogsFragment extends BaseRefreshListFragment
{
	private ImageView mRedIcon;
	private TextView mRedNum;
	private TextView mRedIntegral;
	/**
	 * Lives as long as the fragment instance, so when the view is created again with records
	 * already here, they are shown without a new request.
	 */
	private List<RedPacketLogsEntity.RedPacketLogs.GoldRecord> goldRecords = new ArrayList<RedPacketLogsEntity.RedPacketLogs.GoldRecord>();
	private TextView mRedLevel;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		if (getActivity() == null || !isAdded())
		{
			return;
		}
        // 加载红包记录头布局
		View headerView = (View) LinearLayout.inflate(getActivity(), R.layout.fragment_red_packet, null);
		mRedIcon = (ImageView) headerView.findViewById(R.id.red_icon);
		mRedNum = (TextView) headerView.findViewById(R.id.red_leave_num);
		mRedIntegral = (TextView) headerView.findViewById(R.id.red_leave_integral);
		mRedLevel = (TextView) headerView.findViewById(R.id.red_leave_level);
		listView.addHeaderView(headerView);

		// Only pulling from the end is enabled, and onHttpSuccess switches even that off when a
		// page comes back short.
		this.setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_END);
		if (goldRecords != null && goldRecords.size() > 0)
		{
			this.refreshListView(goldRecords);
		}
		else
		{
			// Only this first load shows the progress indicator; refresh and load-more pass false.
			requestNetwork(true);
		}
	}

	@Override
	protected void requestRefresh()
	{
		this.currentPage = 1;
		requestNetwork(false);
	}

	@Override
	protected void requestLoadMore()
	{
		this.currentPage++;
		requestNetwork(false);
	}

	private void requestNetwork(boolean isProgressShown)
	{
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(currentPage));
		requestParams.put("pageSize", String.valueOf(pageSize));

		this.requestHttpPost(Protocol.ProtocolType.MY_GOLD_RECORDS, requestParams, RedPacketLogsEntity.class);
		this.setProgressShown(isProgressShown);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, final String rawString)
	{
		super.onHttpSuccess(urlType, responseObj, rawString);

		if (getActivity() == null || !isAdded())
		{
			return;
		}

		// Stays 0 on page 1, where the list was just cleared, or when result is null, so no
		// selection is set in those cases.
		int prePosition = 0;
		RedPacketLogsEntity entity = (RedPacketLogsEntity) responseObj;
		if (entity.success == 1)
		{
			if (entity.result != null)
			{
				int settingInt = PreferenceSettings.getSettingInt(getActivity(), PreferenceSettings.SettingsField.HEADER_PIC, 1);
				// 头像资源按编号连续排列
				mRedIcon.setImageResource(settingInt - 1 + 2130837690);

				mRedNum.setText(String.format(getString(R.string.gold_num), entity.result.goldNum));
				mRedIntegral.setText(String.format(getString(R.string.gold_integral), entity.result.goldIntegral));
				mRedLevel.setText(String.format(getString(R.string.gold_level), entity.result.level));
				// 第一页清空集合
				if (currentPage == 1)
				{
					goldRecords.clear();
				}
				// Example: page 2 with 10 records already held gives prePosition 10, the index of
				// the first newly added record.
				prePosition = goldRecords.size();
				goldRecords.addAll(entity.result.goldRecords);

				// 返回条数不足一页时关闭上拉加载
				if (entity.result.goldRecords.size() < pageSize)
				{
					pullFromEndEnable(false);
				}
				else
				{
					pullFromEndEnable(true);
				}
			}

			// 设置ListView的数据及停留的位置
			this.refreshListView(goldRecords);
			if (prePosition > 0)
			{
				this.setListSelection(prePosition);
			}
		}
		else
		{
			// Undo the increment from requestLoadMore so the failed page is requested again; page
			// 1 is never decremented.
			if (currentPage > 1)
			{
				currentPage--;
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
	protected void onHttpFailure(String url, String params)
	{
		super.onHttpFailure(url, params);

		if (currentPage > 1)
		{
			currentPage--;
		}
	}

	private void refreshListView(List<RedPacketLogsEntity.RedPacketLogs.GoldRecord> goldRecords)
	{
		if (getActivity() == null || !isAdded())
		{
			return;
		}

		RedPacketLogsAdapter<RedPacketLogsEntity.RedPacketLogs.GoldRecord> adapter =
				new RedPacketLogsAdapter<RedPacketLogsEntity.RedPacketLogs.GoldRecord>(getActivity(), goldRecords);
		this.listView.setAdapter(adapter);
	}
}
