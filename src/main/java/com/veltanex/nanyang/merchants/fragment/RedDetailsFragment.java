/*
 * Shows details of one red packet, with a header built in onViewCreated and a list of grab records
 * under it. A single POST carries the redId from the arguments. On success the header gets the
 * user's icon and name from preferences, a count line with its labels colored black, and a
 * grabbed/total ratio, while the records are added to the list. The list allows only
 * pull-from-end, with no paging counter.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.RedDetailsAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.RedDetailEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedDetailsFragment extends BaseRefreshListFragment
{
	public static final String KEY_REDID = "redId";
	/**
	 * Records kept on the fragment, so a recreated view redraws them without a request.
	 */
	private List<RedDetailEntity.RedDetail.RobRecord> robRecords = new ArrayList<>();
	private ImageView mRedIcon;
	private LinearLayout mRedDetail;
	private TextView mRedNum, mRedDetailNum, mFaNum;
	private TextView mRedIntegral, mRedLevel;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The guard is needed because inflating the header uses the activity context.
		if (getActivity() == null || !this.isAdded())
			return;

		// Must be added to the list before any adapter is set by refreshListView.
		View headerView = LinearLayout.inflate(getActivity(), R.layout.fragment_red_packet, null);
		mRedIcon = (ImageView) headerView.findViewById(R.id.red_icon);
		mRedDetail = (LinearLayout) headerView.findViewById(R.id.red_detail);
		mRedNum = (TextView) headerView.findViewById(R.id.red_leave_num);
		mRedDetailNum = (TextView) headerView.findViewById(R.id.detail_red_num);
		mFaNum = (TextView) headerView.findViewById(R.id.detail_fa_num);
		mRedIntegral = (TextView) headerView.findViewById(R.id.red_leave_integral);
		mRedLevel = (TextView) headerView.findViewById(R.id.red_leave_level);

		listView.addHeaderView(headerView);

		// 设置下拉刷新模式
		this.setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_END);

		if (robRecords != null && robRecords.size() > 0)
		{
			refreshListView(robRecords);
		}
		else
		{
			requestNetwork(true);
		}

	}

	private void requestNetwork(boolean progress)
	{
		// A missing argument becomes 0 through the Bundle.getLong default.
		Long redId = getArguments().getLong(KEY_REDID);

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("redId", String.valueOf(redId));

		this.requestHttpPost(Protocol.ProtocolType.PUSH_GOLD_DETAIL, requestParams, RedDetailEntity.class);
		setProgressShown(progress);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString)
	{
		super.onHttpSuccess(urlType, responseObj, rawString);

		if (getActivity() == null || !this.isAdded())
			return;

		RedDetailEntity entity = (RedDetailEntity) responseObj;

		if (entity.success == 1)
		{

			if (entity.result != null)
			{
				// HEADER_PIC defaults to 1, which selects the base picture with offset 0; for
				// example, 3 selects base plus 2.
				int header = PreferenceSettings.getSettingInt(getActivity(), PreferenceSettings.SettingsField.HEADER_PIC, 1);
				String name = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "");

				// header pictures are consecutive drawable ids starting at the first one
				mRedIcon.setImageResource(2130837690 + (header - 1));
				// Puts the stored user name, or an empty string, into the gold_name format.
				mRedNum.setText(String.format(getString(R.string.gold_name), name));

				// This screen hides the integral and level views and shows the detail block
				// instead.
				mRedIntegral.setVisibility(View.GONE);
				mRedLevel.setVisibility(View.GONE);
				mRedDetail.setVisibility(View.VISIBLE);

				// Records are appended to the existing list rather than replacing it.
				robRecords.addAll(entity.result.robRecords);

				// The text has the form number, label, number, label; for example, redNum 5 and
				// pushGoldNum 3 give "5", the first label, "3", then the second label.
				String str = entity.result.redNum + getString(R.string.red_detail_num) + entity.result.pushGoldNum
						+ getString(R.string.red_detail_level_num);

				// indexOf finds the first place each label appears, and its length gives the end;
				// only the labels are colored black, and the numbers keep the default color.
				int bstart = str.indexOf(getString(R.string.red_detail_num));
				int bend = bstart + getString(R.string.red_detail_num).length();

				int fstart = str.indexOf(getString(R.string.red_detail_level_num));
				int fend = fstart + getString(R.string.red_detail_level_num).length();

				SpannableStringBuilder style = new SpannableStringBuilder(str);

				int black = getResources().getColor(R.color.common_black);
				style.setSpan(new ForegroundColorSpan(black), bstart, bend,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// EXCLUSIVE_INCLUSIVE means text inserted right after the last label would also
				// take the black color.
				style.setSpan(new ForegroundColorSpan(black), fstart, fend,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				mRedDetailNum.setText(style);

				// Shows grabbed over total, for example "2/5".
				mFaNum.setText(entity.result.robNum + "/" + entity.result.redNum);

				refreshListView(robRecords);
			}
		}
		else
		{
			String msg = entity.message;

			if (TextUtils.isEmpty(msg))
			{
				msg = getString(R.string.common_network_error);
			}

			UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
		}
	}

	private void refreshListView(List<RedDetailEntity.RedDetail.RobRecord> goldRecords)
	{
		if (getActivity() == null || !this.isAdded())
			return;

		// A new adapter is set each time, so the list always shows the full record list.
		RedDetailsAdapter<RedDetailEntity.RedDetail.RobRecord> adapter = new RedDetailsAdapter<RedDetailEntity.RedDetail.RobRecord>(
				getActivity(), goldRecords);
		listView.setAdapter(adapter);
	}

}
