/*
 * Shows the saved addresses of the store whose id is the host activity's "id" extra, and lets the
 * user add, edit, delete, set as default or pick one. Each request goes out through
 * requestHttpPost, and its reply comes back in onHttpSuccess, which branches on the protocol type.
 * A list reply rebuilds the list and its adapter in initView. Adapter callbacks either open
 * AddAddressActivity, show a confirm dialog, or send a request, keeping the values the later reply
 * or click needs in fields. The fragment stays registered on EventBus until onDestroy, where the
 * two flags decide which event reports what happened to the address in the host's "address_id"
 * extra.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.AddAddressActivity;
import com.veltanex.nanyang.merchants.adapter.AddressAdapter;
import com.veltanex.nanyang.merchants.adapter.AddressAdapter.CallBack;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.Address;
import com.veltanex.nanyang.merchants.network.response.AddressEntity;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class AddressSelectFragment extends BaseHttpFragment {
	public static final String TAG = "AddressSelectFragment";
	/**
	 * Null until the first successful list reply; initView reads its size, so it is only called
	 * after this is set.
	 */
	private List<Address> userAddList;
	/**
	 * Adapter row of the pending default change, read when the CHANGE_DEFAULT_ADDRESS reply
	 * succeeds.
	 */
	private int mPosition;
	private AddressAdapter addressAdapter;
	private TextView addAddress;
	/**
	 * Read only in onDestroy: when true, a plain "isClearAddress" string is posted because the
	 * caller's address was deleted.
	 */
	private boolean isClearAddress;
	/**
	 * Read only in onDestroy: when true, updateAddress is posted as an EventMsg.
	 */
	private boolean isUpdateAddress;
	/**
	 * Entry of the latest list whose id matches the host's "address_id" extra.
	 */
	private Address updateAddress;
	/**
	 * This and isDefault hold the row chosen for deletion between the adapter callback and the
	 * dialog's confirm click.
	 */
	private String addressId;
	private String isDefault;
	private String addId;
	private ListView addressList;
	private TextView empty;
	/**
	 * Dialog last opened by showTwoDialog; each call replaces it, and both dialog buttons dismiss
	 * it through this field.
	 */
	private AlertDialog builder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_address_fragment, null);
		// 注册EventBus
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		addAddress = (TextView) view.findViewById(R.id.btn_add_address);

		addAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Repeat taps are skipped so only one add screen opens.
				if (!UiUtils.isFastDoubleClick()) {
					// 添加地址
					Intent intent = new Intent(getActivity(), AddAddressActivity.class);
					intent.putExtra("key_title", getString(R.string.add_address));
					intent.putExtra("address_type", "is_add");
					// Passes the host's own "AddressSelectFragment" and "id" extras through, so
					// the add screen works for the same store.
					intent.putExtra("AddressSelectFragment", getActivity().getIntent().getStringExtra("AddressSelectFragment"));
					intent.putExtra("id", getActivity().getIntent().getStringExtra("id"));
					UiUtils.startActivity(getActivity(), intent);
				}
			}
		});

		// First load; the list views are set up only when this reply arrives.
		requestAddress(true);
	}

	/**
	 * 获取地址列表
	 *
	 * @param isShown
	 */

	private void requestAddress(boolean isShown) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// All three requests take storeId from the host's "id" extra.
		requestParams.put("storeId", getActivity().getIntent().getStringExtra("id"));
		requestHttpPost(Protocol.ProtocolType.GET_ADDRESS, requestParams, AddressEntity.class);
		setProgressShown(isShown);
	}

	/**
	 * 切换默认地址
	 *
	 * @param isShown
	 * @param addressId
	 */

	private void requestChangeDefaultAddress(boolean isShown, String addressId) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("storeId", getActivity().getIntent().getStringExtra("id"));
		requestParams.put("id", addressId);
		requestHttpPost(Protocol.ProtocolType.CHANGE_DEFAULT_ADDRESS, requestParams, BaseEntity.class);
		setProgressShown(isShown);
	}

	/**
	 * 删除地址
	 *
	 * @param isShown
	 * @param addressId
	 * @param isDefault
	 */

	private void requestDelAddress(boolean isShown, String addressId, String isDefault) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("storeId", getActivity().getIntent().getStringExtra("id"));
		requestParams.put("id", addressId);
		// Sent along so the server knows whether the deleted address was the default one.
		requestParams.put("isDefault", isDefault);
		requestHttpPost(Protocol.ProtocolType.DEL_ADDRESS, requestParams, BaseEntity.class);
		setProgressShown(isShown);
	}

	private void initView() {
		View view = getView();
		if (view != null) {
			addressList = (ListView) view.findViewById(R.id.address_list);
			empty = (TextView) view.findViewById(R.id.address_list_empty);
			// A new adapter is built on every list reply, so the callback below is set again each
			// time.
			addressAdapter = new AddressAdapter(getActivity(), userAddList);
			addressList.setAdapter(addressAdapter);
			// With no addresses, the empty text is shown instead of the list.
			if (userAddList.size() == 0) {
				empty.setVisibility(View.VISIBLE);
				addressList.setVisibility(View.GONE);
			} else {
				empty.setVisibility(View.GONE);
				addressList.setVisibility(View.VISIBLE);
			}

			CallBack callBack = new CallBack() {
				@Override
				public void deleteAddress(int position, String id, String isDefault) {
					// Saved in fields because the dialog's confirm listener sends the delete
					// later.
					addressId = id;
					AddressSelectFragment.this.isDefault = isDefault;
					showTwoDialog(getActivity(), getString(R.string.btn_sure), getString(R.string.btn_cancel), getString(R.string.fragment_shopping_address_delete_dialog), onClickListener);

				}

				@Override
				public void changeAddress(int position, Address userAddress) {
					// Editing the caller's current address marks it to be re-sent on destroy and
					// drops any pending clear flag.
					if (TextUtils.equals(userAddress.id, getActivity().getIntent().getStringExtra("address_id"))) {
						isClearAddress = false;
						isUpdateAddress = true;
					}
					Intent intent = new Intent(getActivity(), AddAddressActivity.class);
					intent.putExtra("key_title", getActivity().getResources().getString(R.string.change_address));
					intent.putExtra("address_type", "change");
					intent.putExtra("user_address", userAddress.address);
					intent.putExtra("address_id", userAddress.id);
					intent.putExtra("user_phone", userAddress.phone);
					// Each region extra is "name,code"; for example, name "A" with code "11" gives
					// "A,11". The bare codes go in the _id extras below.
					intent.putExtra("province_name", userAddress.storeAddressDto.provinceName + "," + userAddress.storeAddressDto.province);
					intent.putExtra("city_name", userAddress.storeAddressDto.cityName + "," + userAddress.storeAddressDto.city);
					intent.putExtra("town_name", userAddress.storeAddressDto.areaName + "," + userAddress.storeAddressDto.area);
					intent.putExtra("area_name", userAddress.storeAddressDto.townName + "," + userAddress.storeAddressDto.town);
					intent.putExtra("province_name_id", userAddress.storeAddressDto.province);
					intent.putExtra("city_name_id", userAddress.storeAddressDto.city);
					intent.putExtra("area_name_id", userAddress.storeAddressDto.area);
					intent.putExtra("town_name_id", userAddress.storeAddressDto.town);
					intent.putExtra("user_name", userAddress.userName);
					intent.putExtra("id", getActivity().getIntent().getStringExtra("id"));
					intent.putExtra("is_default", userAddress.isDefault);
					UiUtils.startActivity(getActivity(), intent);
				}

				@Override
				public void changeDefaultAddress(int position, String id) {
					requestChangeDefaultAddress(true, id);
					// Remembered so the success reply can mark this row.
					mPosition = position;
				}

				@Override
				public void chooseAddress(int position, Address userAddress) {
					// Picking works only when the "style" argument is empty or absent. Both flags
					// are cleared because the choice is posted right here, so onDestroy posts
					// nothing more.
					if (TextUtils.isEmpty(getArguments().getString("style"))) {
						isClearAddress = false;
						isUpdateAddress = false;
						EventBus.getDefault().post(new EventMsg("AddressSelectFragment", userAddress));
						getActivity().finish();
					}
				}
			};
			addressAdapter.setCallBack(callBack);
		}
	}

	// 删除对话框的确定键：删除选中的地址
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Uses the addressId and isDefault saved by the deleteAddress callback.
			requestDelAddress(true, addressId, isDefault);
			builder.dismiss();
		}
	};

	/**
	 * 自定义的AlertDialog
	 *
	 * @param ctx
	 * @param btnLeftText
	 * @param btnReftText
	 * @param message
	 * @param leftListener
	 */
	public void showTwoDialog(Context ctx, String btnLeftText, String btnReftText, String message, OnClickListener leftListener) {

		// The transparent theme lets the custom layout below draw its own background.
		builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.Theme_Transparent)).create();

		// 显示对话框
		builder.show();
		// The content is set after show(), and the findViewById lookups below search this layout.
		builder.getWindow().setContentView(R.layout.alert_two_dialog); // 设置窗口的内容页面,alert_two_dialog.xml文件中定义view内容
		Button btn_sure = (Button) builder.findViewById(R.id.btn_sure);
		Button btn_cancel = (Button) builder.findViewById(R.id.btn_cancel);

		btn_sure.setText(btnLeftText);
		btn_cancel.setText(btnReftText);

		TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
		tv1.setText(message);

		// 确定键监听器
		btn_sure.setOnClickListener(leftListener);
		// 取消键监听器
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				builder.dismiss();
			}
		});

		// Back key or an outside tap also closes the dialog without deleting.
		builder.setCancelable(true);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType == Protocol.ProtocolType.GET_ADDRESS) {
			AddressEntity addressEntity = (AddressEntity) responseObj;
			// A success value of 1 means the call worked; any other code and its message go to
			// updateAndLogin.
			if (addressEntity.success == 1) {
				if (addressEntity.result != null) {
					userAddList = addressEntity.result;
					isUpdateAddress = false;
					if (userAddList.size() > 0) {
						for (int i = 0; i < userAddList.size(); i++) {
							// Scans the new list for the caller's address; if it is found, the
							// latest copy is kept for onDestroy, and if not, isUpdateAddress stays
							// false. If several match, the last one wins.
							if (TextUtils.equals(userAddList.get(i).id, getActivity().getIntent().getStringExtra("address_id"))) {
								isUpdateAddress = true;
								updateAddress = userAddList.get(i);
							}
						}
					}
					initView();
				}
			} else {
				UiUtils.updateAndLogin(addressEntity.success,addressEntity.message,getActivity());
			}
		}

		if (urlType == Protocol.ProtocolType.CHANGE_DEFAULT_ADDRESS) {
			BaseEntity baseEntity = (BaseEntity) responseObj;
			if (baseEntity.success == 1) {
				if (addressAdapter != null) {
					// Marks the saved row as default in the adapter without reloading the list.
					addressAdapter.select(mPosition);
					UiUtils.updateAndLogin(baseEntity.success,baseEntity.message,getActivity());
				}
			} else {
				addId = "";
				UiUtils.updateAndLogin(baseEntity.success,baseEntity.message,getActivity());
			}

		}
		if (urlType == Protocol.ProtocolType.DEL_ADDRESS) {
			BaseEntity baseEntity = (BaseEntity) responseObj;
			if (baseEntity.success == 1) {
				if (addressAdapter != null) {
					// Deleting the caller's current address turns the destroy event from an update
					// into a clear.
					if (TextUtils.equals(addressId, getActivity().getIntent().getStringExtra("address_id"))) {
						isUpdateAddress = false;
						isClearAddress = true;
					}
					requestAddress(true);
				}
				UiUtils.updateAndLogin(baseEntity.success, baseEntity.message, getActivity());
				requestAddress(true);
			} else {
				UiUtils.updateAndLogin(baseEntity.success,baseEntity.message,getActivity());
			}
		}
	}

	// 接收EventBus传过来的数据
	public void onEvent(String event) {
		// Only the exact string "refresh" reloads; any other string on the bus, such as
		// "isClearAddress", is ignored here.
		if (event.equals("refresh")) {
			requestAddress(true);
		}
	}

	@Override
	protected void onHttpFailure(String url, String errorMsg) {
		super.onHttpFailure(url, errorMsg);
	}

	// fragment销毁时通知地址的变化
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both flags may be false, so nothing is posted when the caller's address was not touched.
		if (isClearAddress) {
			EventBus.getDefault().post("isClearAddress");
		}
		if (isUpdateAddress) {
			EventBus.getDefault().post(new EventMsg("AddressSelectFragment", updateAddress));
		}
		// 反注册EventBus
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void getDataFromServer() {
	}
}
