/*
 * Lets the merchant send a red packet of leaves to a number of people within a range around their
 * current position. When the view is created it reads the stored leaf balance into totalLeaves,
 * starts location so that coordinates are ready at send time, and shows the balance. The send
 * button reads three text fields and passes them to requestNetwork, which checks them against the
 * balance before posting PUBLISH_REDPACKET. onHttpSuccess then subtracts the amount held in
 * curLeaf from the stored balance, so curLeaf must be set before the request goes out.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.MapLocationProxy;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

/**
 * 发红包页面
 *
 */
public class SubRedPacketFragment extends BaseHttpFragment
{
	/**
	 * totalLeaves is the balance read once when the view is created. curLeaf is the amount of the
	 * last request sent, and it is read when that request succeeds.
	 */
	int totalLeaves, curLeaf;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_sub_redpacket, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

	    if(getActivity() != null && isAdded())
	    {
	    	//还有的树叶数量
	    	totalLeaves = PreferenceSettings.getSettingInt(getActivity(), PreferenceSettings.SettingsField.MY_TOTAL_LEAVES, 0);

	    	//开始定位
	    	MapLocationProxy.getInstance().startLocation(getActivity());

	    	// getView() inside updateView is usable here because onViewCreated runs after
	    	// onCreateView has returned the view.
	    	updateView();
	    }
	}

	private void updateView()
	{
		TextView leafCountView = (TextView) getView().findViewById(R.id.leaf_count);

		StringBuilder builder = new StringBuilder();
		// The label is followed by the bare balance, so a balance of 30 ends the text with "30".
		builder.append(getString(R.string.available_leaf_count)).append(totalLeaves);
		UiUtils.textSpanColor(leafCountView, builder.toString(), Color.RED, 9);
	}

	@Override
	protected void bindClickEvent()
	{
		// The view is final so the click listener can reach the fields, which are read at click
		// time and so give their current text.
		final View view = getView();
		//发送红包
		view.findViewById(R.id.btn_send_redpacket).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				EditText editLeaf = (EditText) view.findViewById(R.id.edit_leaf);
				EditText editPeople = (EditText) view.findViewById(R.id.edit_people);
				EditText edit_yxjl = (EditText) view.findViewById(R.id.edit_yxjl);

				//树叶数目
				String numberLeaf = editLeaf.getEditableText().toString().trim();
				//人数
				String numberPeople = editPeople.getEditableText().toString().trim();
				//范围
				String yxjl = edit_yxjl.getEditableText().toString().trim();

				// Empty strings are passed on as they are, because all checking happens in
				// requestNetwork.
				requestNetwork(numberLeaf, numberPeople, yxjl);
			}
		});
	}

	/**
	 * 请求发布红包网络请求
	 * @param numberLeaf
	 * @param numberPeople
	 */
	private void requestNetwork(String numberLeaf, String numberPeople, String unit)
	{
		 if(getActivity() != null && isAdded())
		 {
			 // Checks run in a fixed order, and only the first failed check shows its message.
			 if(TextUtils.isEmpty(numberLeaf))
			 {
				 UiUtils.showCrouton(getActivity(), R.string.input_leaf_in_packet, Style.ALERT);
			 }
			 else if(TextUtils.isEmpty(numberPeople))
			 {
				 UiUtils.showCrouton(getActivity(), R.string.input_people_in_packet, Style.ALERT);
			 }
			 else if(TextUtils.isEmpty(unit))
			 {
				 UiUtils.showCrouton(getActivity(), R.string.yxjl_empty_hint, Style.ALERT);
			 }
			 else
			 {
				 // Parsing happens only after all three fields are known to be non-empty.
				 int leaf = Integer.parseInt(numberLeaf);
				 int people = Integer.parseInt(numberPeople);

				 // Example with a balance of 10, 5 leaves and 8 people: the balance check passes,
				 // and people > leaf then shows people_more_leaf. Because people may not exceed
				 // leaf, every person can get at least one leaf.
				 if(leaf > totalLeaves)
				 {
					 UiUtils.showCrouton(getActivity(), R.string.not_enough_leaf, Style.ALERT);
				 }
				 else if(people > leaf)
				 {
					 UiUtils.showCrouton(getActivity(), R.string.people_more_leaf, Style.ALERT);
				 }
				 else if(leaf == 0)
				 {
					 // With 0 leaves and 0 people against a balance of 10, the first two checks
					 // pass and this branch fires. people == 0 is reached only when leaf is not 0.
					 UiUtils.showCrouton(getActivity(), R.string.leaf_is_zero, Style.ALERT);
				 }
				 else if(people == 0)
				 {
					 UiUtils.showCrouton(getActivity(), R.string.people_is_zero, Style.ALERT);
				 }
				 else
				 {
					 //保存当前的树叶数量
					 curLeaf = leaf;

					 // The trimmed strings are sent as typed, not the parsed ints.
					 Map<String, String> requestParams = new HashMap<String, String>();
					 //树叶数目
					 requestParams.put("goldNum", numberLeaf);
					 //人数
					 requestParams.put("num", numberPeople);
					 //发送范围
					 requestParams.put("distance", unit);
					 //当前经纬度
					 requestParams.put("lng", String.valueOf(MapLocationProxy.getInstance().getGeoLng()));
					 // The coordinates are whatever the location proxy holds at this moment.
					 // Location was started in onViewCreated.
					 requestParams.put("lat", String.valueOf(MapLocationProxy.getInstance().getGeoLat()));

					 // The reply comes back through onHttpSuccess, where curLeaf is used.
					 requestHttpPost(Protocol.ProtocolType.PUBLISH_REDPACKET, requestParams, BaseEntity.class);

					 setProgressShown(true, 1);
				 }
			 }
		 }
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj)
	{
		super.onHttpSuccess(urlType, responseObj);

		if(getActivity() != null && isAdded())
		{
			BaseEntity entity = (BaseEntity) responseObj;

			// Only success == 1 counts as a sent packet, and any other value shows an error.
			if(entity.success == 1)
			{
				//弹出提示对话框
				UiUtils.showDialog(getActivity(), entity.message);

				//设置剩余的树叶
				PreferenceSettings.setSettingInt(getActivity(), PreferenceSettings.SettingsField.MY_TOTAL_LEAVES, totalLeaves - curLeaf);

				// Example: a balance of 30 and a packet of 12 stores 18 before this string event
				// is posted on the default EventBus.
				EventBus.getDefault().post("packet");
				finishAfterCrouton();
			}
			else
			{
				String msg = entity.message;

				// An empty server message falls back to the generic network error text.
				if(TextUtils.isEmpty(msg))
				{
					msg = getString(R.string.common_network_error);
				}

				UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
			}
	    }
	}
}
