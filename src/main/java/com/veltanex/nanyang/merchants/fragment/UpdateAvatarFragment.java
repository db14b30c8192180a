/*
 * Lets the user pick one of twelve built-in avatar pictures from a grid and saves the choice to
 * the server. bindClickEvent reads the stored 1-based avatar number from preferences and builds
 * one adapter row per picture, each with a checked or unchecked radio icon. It then wires up the
 * confirm button and grid taps. Taps update typeLastItem and edit the adapter's row maps in place
 * through changeItemImg. The confirm button sends typeLastItem+1 through requestNetwork, and
 * onHttpSuccess announces the change over EventBus before closing.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateAvatarFragment extends BaseHttpFragment {
	private SimpleAdapter adapter;
	/**
	 * Posted as a String event on the default EventBus after a successful save; it is public so
	 * receivers can match the event against it.
	 */
	public static final String KEY_REFRESH = "refresh";
	/**
	 * Zero-based index of the currently marked grid row; it starts at the stored avatar's row and
	 * is the value requestNetwork sends.
	 */
	private int typeLastItem = 0;
	/**
	 * Number of grid rows built; the loops index imgs and choose with it, so it must not exceed
	 * the twelve entries in imgs.
	 */
	private static final int TYPE_NUM = 12;
	/**
	 * Stored avatar number, 1-based, defaulting to 1 when no preference is saved; row headerPic-1
	 * is the saved avatar.
	 */
	int headerPic;
	/**
	 * Avatar drawables in grid order; avatar number n is drawn from imgs[n-1].
	 */
	private Integer[] imgs= new Integer[]{R.drawable.face_01,R.drawable.face_02,
												   R.drawable.face_03,R.drawable.face_04,
												   R.drawable.face_05,R.drawable.face_06,
												   R.drawable.face_07,R.drawable.face_08,
												   R.drawable.face_09,R.drawable.face_10,
												   R.drawable.face_11,R.drawable.face_12
	};
	private GridView gridView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_update_avatar, null);
		return view;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void bindClickEvent() {
		View view=getView();
		if(view==null) return ;
		if(getActivity()==null) return ;
		if(!isAdded()) return;		
		 // Example: a stored value of 3 marks row 2 and sets typeLastItem to 2.
		 headerPic=PreferenceSettings.getSettingInt(getActivity(),PreferenceSettings.SettingsField.HEADER_PIC, 1);
		typeLastItem = headerPic - 1;
		gridView = (GridView) view.findViewById(R.id.avatar_grid);
		TextView avatarSure = (TextView) view.findViewById(R.id.avatar_ok);

		avatarSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestNetwork();
			}
		});
		
		// Only the row matching the stored avatar starts with the checked radio icon.
		int[] choose = new int[TYPE_NUM];
		for (int i = 0; i < TYPE_NUM; i++) {
			if(headerPic-1 ==i){
				choose[i] = R.drawable.iv_radiobtn_checked;
			}else{
				choose[i] = R.drawable.iv_radiobtn_unchecked;
			}
		}
		
		// Each row map holds drawable resource ids under the two keys the adapter binds below;
		// getItem later returns these same map objects, which are edited in place.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < TYPE_NUM; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("radioIcon", imgs[i]);
			map.put("radioChoose",choose[i]);
			list.add(map);
		}

		// SimpleAdapter pairs "radioIcon" with avatar_icon and "radioChoose" with avatar_choose by
		// position in the two arrays, so their order must match.
		adapter = new SimpleAdapter(getActivity().getApplicationContext(),
				list, R.layout.list_item_avatar, new String[] { "radioIcon",
						"radioChoose" }, new int[] { R.id.avatar_icon,
						R.id.avatar_choose });
		if (gridView != null) {
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new MyTypeOnItemClick());
		}
	}
	
	private class MyTypeOnItemClick implements AdapterView.OnItemClickListener {		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Clears the previous mark before marking the tapped row. Example: stored avatar 3
			// (row 2), tap row 5: 2 differs from 5, so row 2 is unchecked, typeLastItem becomes 5,
			// and row 5 is checked.
			if ((typeLastItem != position || headerPic-1==position)&& typeLastItem >= 0) {
				changeItemImg(adapter, typeLastItem, false);
			}
			typeLastItem = position;
			changeItemImg(adapter, position, true);
		}

	}
	
	// Marks the given item and always clears the mark of the stored avatar
	@SuppressWarnings("unchecked")
	private void changeItemImg(SimpleAdapter sa, int selectedItem,
			boolean isOn) {
		// getItem returns the row's own map, so these puts change what the grid draws once
		// notifyDataSetChanged runs.
		Map<String,Object> map = (HashMap<String,Object>)sa.getItem(selectedItem);
		Map<String,Object> headerMap = (HashMap<String, Object>) sa.getItem(headerPic-1);
		if (isOn) {
			map.put("radioChoose", R.drawable.iv_radiobtn_checked);
		} else {
			map.put("radioChoose", R.drawable.iv_radiobtn_unchecked);
		}
		map.put("radioIcon", imgs[selectedItem]);
		headerMap.put("radioChoose",R.drawable.iv_radiobtn_unchecked );
		headerMap.put("radioIcon", imgs[headerPic-1]);
		
		// Without this call the grid keeps drawing the old radio icons.
		sa.notifyDataSetChanged();
	}
	
	private void requestNetwork() {
		if(getActivity()==null) return ;
		if(!isAdded()) return;	
			
		// Missing ids fall back to 0 and are sent as "0".
		long userId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.USER_ID, 0L);
		long storeId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.STORE_ID, 0L);
		Map<String, String> requestParams = new HashMap<String, String>();
		// The server expects the 1-based number, so a selected index of 4 is sent as "5". With no
		// tap, typeLastItem is still the stored avatar's index and its number is sent.
		requestParams.put("headerPic", String.valueOf(typeLastItem+ 1));
		requestParams.put("storeId", String.valueOf(storeId));
		requestParams.put("userId",String.valueOf(userId));
		requestHttpPost(Protocol.ProtocolType.STORE_INFO_UPD, requestParams, BaseEntity.class);
		setProgressShown(true,1);
	}
	
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if(getActivity()==null) return ;
		if(!isAdded()) return;			
		BaseEntity entity = (BaseEntity) responseObj;
		
			// Only a success response that also carries a non-empty message fires the events,
			// shows the confirmation and closes; a success with an empty message leaves the screen
			// unchanged.
			if (entity.success == 1) {
				if(!TextUtils.isEmpty(entity.message)){
				// Two String events go out, "join_user" first and then KEY_REFRESH.
				EventBus.getDefault().post("join_user");
				UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
				EventBus.getDefault().post(KEY_REFRESH);
				finishAfterCrouton();
			}
			} else {
				String msg = entity.message;
				// Error responses without a message fall back to the generic network error text.
				if (TextUtils.isEmpty(msg)) {
					msg = getString(R.string.common_network_error);
				}
				UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
			}
		
	}	
}
