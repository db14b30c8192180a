/*
 * Lists the user's message groups fetched from the server and opens a detail screen for the tapped
 * row. Every onResume posts GETMAINMSG. A reply with success 1 is kept in mEntity and rebuilds the
 * adapter and click listener, while other codes go to UiUtils.updateAndLogin. The tapped row's
 * notice type picks the screen from JBDZ, HDMSG, MRJZ or SYSTEM, and each gets the row id under
 * MessageGoldActivity.MAINID.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.MessageEventActivity;
import com.veltanex.nanyang.merchants.activity.MessageGoldActivity;
import com.veltanex.nanyang.merchants.activity.MessageKeepActivity;
import com.veltanex.nanyang.merchants.activity.MessageSystemActivity;
import com.veltanex.nanyang.merchants.adapter.MessageAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetMainMsgEntity;
import com.veltanex.nanyang.merchants.network.response.MessageEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息管理
 * 
 */
public class MessageCenterFragment extends BaseHttpFragment {

	private ListView mDelSlideListView;
	int msgCount;
	/**
	 * Any result carrying this request code finishes the host activity, whatever the result code.
	 */
	public static final int REQ_FINISH = 101;
	TextView alert_tv;
	GetMainMsgEntity mEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the list layout's root params are not applied against
		// the container.
		View view = inflater.inflate(R.layout.activity_message_center_fragment, null);
		mDelSlideListView = (ListView) view.findViewById(R.id.message_list);
		alert_tv = (TextView) view.findViewById(R.id.alert_tv);
		// Posts the string "event_hide" on the default EventBus each time a view is created,
		// reaching subscribers of String events.
		EventBus.getDefault().post("event_hide");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching on every resume refreshes the list after returning from a detail screen.
		requestNetWork();
	}

	/* 网络请求 */
	private void requestNetWork() {
		Map<String, String> reqParams = new HashMap<String, String>();
		requestHttpPost(Protocol.ProtocolType.GETMAINMSG, reqParams,
				GetMainMsgEntity.class);

		setProgressShown(true);
	}

	/* 删除网络请求 */
	private void requestDelete(String id) {
		// Posts DEL_NEWS with the message id, parsed as MessageEntity; onHttpSuccess only acts on
		// GETMAINMSG.
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("id", id);
		requestHttpPost(Protocol.ProtocolType.DEL_NEWS, reqParams,
				MessageEntity.class);
		setProgressShown(true);
	}

	/*
	 * 网络请求成功回调
	 */
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType == Protocol.ProtocolType.GETMAINMSG) {
			GetMainMsgEntity entity = (GetMainMsgEntity) responseObj;

			if (entity.success == 1) {
				mEntity = entity;

				// The reply can arrive after the fragment detaches, so the list is rebuilt only
				// while it is attached.
				if (isAdded() && getActivity() != null) {
					// 刷新列表
					refreshList(mEntity.result);
				}
			} else {
				if (getActivity() != null && isAdded()) {
					UiUtils.updateAndLogin(entity.success, entity.message,
							getActivity());
				}
			}
		}
	}

	@Override
	protected void onHttpFailure(int arg0, Throwable arg3) {
		super.onHttpFailure(arg0, arg3);
	}

	/* 数据列表刷新 */
	/* 获取请求到的信息列表，list并且布置给相应的Adapter */
	private void refreshList(final List<GetMainMsgEntity.GetMainMsg> mMessageList) {
		// A new adapter and listener are set on each refresh; the listener captures this list, so
		// a tapped position indexes the same data the adapter shows.
		final MessageAdapter<GetMainMsgEntity.GetMainMsg> adapter = new MessageAdapter<GetMainMsgEntity.GetMainMsg>(
				getActivity(), mMessageList);
		mDelSlideListView.setAdapter(adapter);

		mDelSlideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Each type is checked on its own; a row whose type matches none of the four opens
				// nothing.
				if (mMessageList.get(position).getNoticeType().equals("JBDZ")) {
					Intent intent = new Intent(getActivity(),
							MessageGoldActivity.class);
					intent.putExtra(MessageGoldActivity.MAINID,
							mMessageList.get(position).getId());
					UiUtils.startActivity(getActivity(), intent);
				}

				if (mMessageList.get(position).getNoticeType().equals("HDMSG")) {
					Intent intent = new Intent(getActivity(),
							MessageEventActivity.class);
					intent.putExtra(MessageGoldActivity.MAINID,
							mMessageList.get(position).getId());
					UiUtils.startActivity(getActivity(), intent);
				}

				if (mMessageList.get(position).getNoticeType().equals("MRJZ")) {
					Intent intent = new Intent(getActivity(),
							MessageKeepActivity.class);
					intent.putExtra(MessageGoldActivity.MAINID,
							mMessageList.get(position).getId());
					UiUtils.startActivity(getActivity(), intent);
				}
				
				if (mMessageList.get(position).getNoticeType().equals("SYSTEM")) {
					Intent intent = new Intent(getActivity(),
							MessageSystemActivity.class);
					intent.putExtra(MessageGoldActivity.MAINID,
							mMessageList.get(position).getId());
					UiUtils.startActivity(getActivity(), intent);
				}

			}
		});

	}

	/**
	 * Left empty; loading is driven by onResume instead.
	 */
	@Override
	protected void getDataFromServer() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQ_FINISH) {
			if(getActivity() != null){
				getActivity().finish();
			}
		}
	}
}
