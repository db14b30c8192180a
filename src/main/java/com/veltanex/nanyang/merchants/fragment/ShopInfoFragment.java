/*
 * Shows a merchant's store settings page and lets the user open an editor for each setting. On
 * every resume it posts a GETMYSTOREINFO request, and onHttpSuccess fills one row per setting
 * (alias, delivery mode, fee, surrounding tags, area, location, phone, photos, announcement) and
 * keeps the response in entity. Tapping a row opens the matching activity, or GeneralSubActivity
 * hosting a fragment, with storeId and values read from that stored entity, so taps do nothing
 * until a load has set storeId. The role string in preferences decides, at view creation and on
 * each tap, whether the page can be edited. A clerk can confirm an unbind dialog that sends a
 * JBSHY request; on success it clears the saved store id, posts an event and finishes the host
 * activity.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.DiscountSetting;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.activity.ShopAnotherNameActivity;
import com.veltanex.nanyang.merchants.activity.ShopInfoLocationActivity;
import com.veltanex.nanyang.merchants.activity.ShopPhoneActivity;
import com.veltanex.nanyang.merchants.activity.ShopSendFeeSetActivity;
import com.veltanex.nanyang.merchants.activity.UserDzWanshan;
import com.veltanex.nanyang.merchants.activity.UserDzWsjyInfo;
import com.veltanex.nanyang.merchants.activity.UserDzWszb;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.GetMyStoreInfoEntity;
import com.veltanex.nanyang.merchants.tools.BadgeView;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 门店信息
 */
public class ShopInfoFragment extends BaseHttpFragment implements View.OnClickListener {
	/**
	 * Intent extra keys; PHONE carries the alias to ShopAnotherNameActivity and the phone number
	 * to ShopPhoneActivity.
	 */
	public static final String ID = "id";
	public static final String PHONE = "phoe";
	public static final String START_FEE = "START_FEE";
	public static final String RANGE = "RANGE";
	/**
	 * Keys for the coordinates passed to ShopInfoLocationActivity.
	 */
	public static final String LNG = "lng";
	public static final String LAT = "lat";
	/**
	 * Root view from onCreateView; initView finds every row through it, so it must be set before
	 * onViewCreated runs.
	 */
	private View view;
	private TextView tvDeliveryFee, areaTv, zhoubianTv, telPhoneTv, anotherShopNameTv, statusTv, pictureTv, locationTv, deliverSupport;
	private LinearLayout zhoubian, jingying, dianhua, zhaopian;
	private TextView tvShopAddr, tvDiscount, mtvTabSetDpggTv;
	/**
	 * Set only from a successful response with a non-null result; every edit row checks that it is
	 * non-empty before opening an editor.
	 */
	private String storeId;
	/**
	 * Latest store-info response; onClick reads entity.result for the values handed to each
	 * editor.
	 */
	private GetMyStoreInfoEntity entity;
	/**
	 * Badge attached to the location row while the store has no usable coordinates and hidden once
	 * it is located.
	 */
	private Badge qbvOrder;
	/**
	 * Area row text built from the delivery mode and storeArea in onHttpSuccess and applied later
	 * in the same method.
	 */
	private String areaTime;
	private Button btClerkUnbind;
	/**
	 * Kept in a field so the confirm and cancel listeners can dismiss it.
	 */
	private AlertDialog dialog;
	private TextView tvClerkTip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the root is kept in view for initView.
		view = inflater.inflate(R.layout.fragment_shopinfo, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Must run before the role check, which uses the views initView finds.
		initView();
		String userRoleType =
				PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "");
		// The clerk role sees a read-only page. The trailing drawables are removed from every row
		// and the tip is shown, matching the early return in onClick; only the clerk can unbind.
		if (userRoleType.equals("clerk")) {
			tvClerkTip.setVisibility(View.VISIBLE);
			btClerkUnbind.setVisibility(View.VISIBLE);
			anotherShopNameTv.setCompoundDrawables(null, null, null, null);
			mtvTabSetDpggTv.setCompoundDrawables(null, null, null, null);
			deliverSupport.setCompoundDrawables(null, null, null, null);
			tvDeliveryFee.setCompoundDrawables(null, null, null, null);
			tvShopAddr.setCompoundDrawables(null, null, null, null);
			zhoubianTv.setCompoundDrawables(null, null, null, null);
			areaTv.setCompoundDrawables(null, null, null, null);
			locationTv.setCompoundDrawables(null, null, null, null);
			telPhoneTv.setCompoundDrawables(null, null, null, null);
			pictureTv.setCompoundDrawables(null, null, null, null);
			tvDiscount.setCompoundDrawables(null, null, null, null);
		} else {
			tvClerkTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so values changed in a launched editor show when the user comes
		// back.
		requestNetwork();
	}

	private void initView() {
		// Created unbound; it is attached to locationTv only when a response has no coordinates.
		qbvOrder = new QBadgeView(getActivity());
		tvClerkTip = (TextView) view.findViewById(R.id.tv_clerk_show_tip);

		anotherShopNameTv = (TextView) view.findViewById(R.id.fragment_shopinfo_another_shopname_tv);
		deliverSupport = (TextView) view.findViewById(R.id.fragment_shopinfo_deliver_support_tv);
		// The click goes to the container row while the inner text view shows the value; the
		// address and discount rows use the text view itself as the click target.
		view.findViewById(R.id.fragment_shopinfo_deliver_support).setOnClickListener(this);
		tvDeliveryFee = (TextView) view.findViewById(R.id.fragment_shopinfo_deliver_fee_tv);
		view.findViewById(R.id.fragment_shopinfo_deliver_fee).setOnClickListener(this);

		// 另一门店名
		view.findViewById(R.id.fragment_shopinfo_another_shopname).setOnClickListener(this);
		statusTv = (TextView) view.findViewById(R.id.fragment_shopinfo_status_tv);
		tvShopAddr = (TextView) view.findViewById(R.id.fragment_shopinfo_shopping_address);
		tvShopAddr.setOnClickListener(this);
		tvDiscount = (TextView) view.findViewById(R.id.fragment_shopinfo_discount_set);
		tvDiscount.setOnClickListener(this);
		// 周边
		view.findViewById(R.id.fragment_shopinfo_zhoubian).setOnClickListener(this);
		zhoubianTv = (TextView) view.findViewById(R.id.fragment_shopinfo_zhoubian_tv);
		// 区域
		view.findViewById(R.id.fragment_shopinfo_area).setOnClickListener(this);
		areaTv = (TextView) view.findViewById(R.id.fragment_shopinfo_area_tv);
		// 地图定位
		view.findViewById(R.id.fragment_shopinfo_location).setOnClickListener(this);
		locationTv = (TextView) view.findViewById(R.id.fragment_shopinfo_location_tv);
		// 店铺电话
		view.findViewById(R.id.fragment_shopinfo_telphone).setOnClickListener(this);
		telPhoneTv = (TextView) view.findViewById(R.id.fragment_shopinfo_telphone_tv);
		// 店铺照片
		view.findViewById(R.id.fragment_shopinfo_picture).setOnClickListener(this);
		pictureTv = (TextView) view.findViewById(R.id.fragment_shopinfo_picture_tv);

		btClerkUnbind = (Button) view.findViewById(R.id.bt_clerk_unbind_shop);
		btClerkUnbind.setOnClickListener(this);

		// 店铺公告
		mtvTabSetDpggTv = (TextView) view.findViewById(R.id.fragment_shopinfo_anouncement_tv);
		view.findViewById(R.id.fragment_shopinfo_anouncement).setOnClickListener(this);
	}

	private void requestNetwork() {
		// 请求网络
		Map<String, String> requestParams = new HashMap<String, String>();
		// No parameters are sent; the answer arrives in onHttpSuccess with the GETMYSTOREINFO
		// type.
		requestHttpPost(Protocol.ProtocolType.GETMYSTOREINFO, requestParams, GetMyStoreInfoEntity.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(final Protocol.ProtocolType urlType, Object responseObj, String rawString) {
		super.onHttpSuccess(urlType, responseObj, rawString);

		// A response can arrive after the fragment has been detached; touching views or calling
		// getString then is avoided by returning early.
		if (getActivity() == null || !isAdded()) {
			return;
		}

		if (urlType == Protocol.ProtocolType.GETMYSTOREINFO) {
			entity = (GetMyStoreInfoEntity) responseObj;

			// A success code of 1 means data is present; any other code is handed with the message
			// to UiUtils.updateAndLogin.
			if (entity.success == 1) {
				if (entity.result != null) {
					storeId = entity.result.storeId;
					anotherShopNameTv.setText(entity.result.alias);
					statusTv.setText(entity.result.cusClassify);


					// 配送方式: 24小时配送 / 固定时间配送 / 不配送
					if (!TextUtils.isEmpty(entity.result.isTransGoods)) {
						// Maps isTransGoods to a label; for fixedSend the times are joined, so
						// start 08:00 and end 20:00 give 固定时间08:00-20:00配送, and an empty or
						// unknown mode shows 未设置.
						if (entity.result.isTransGoods.equals("24Send")) {
							deliverSupport.setText("24小时配送");
						} else if (entity.result.isTransGoods.equals("fixedSend")) {
							deliverSupport.setText(
									"固定时间" + entity.result.sendStartTime + "-" + entity.result.sendEndTime +
											"配送");
						} else if (entity.result.isTransGoods.equals("noSend")) {
							deliverSupport.setText("不配送");
						} else {
							deliverSupport.setText("未设置");
						}

					} else {
						deliverSupport.setText("未设置");
					}
					// An empty fee shows 未设置; otherwise the string is parsed and passed through
					// doubleTrans, so "5.0" shows ¥5 and "5.5" shows ¥5.5.
					if (TextUtils.isEmpty(entity.result.sendFee)) {
						tvDeliveryFee.setText("未设置");
					} else {
						tvDeliveryFee.setText("¥" + doubleTrans(Double.parseDouble(entity.result.sendFee)));
					}


					// Gathers the rim names and trims the brackets from Arrays.toString, so names
					// Park and Mall give "[Park, Mall]" and then "Park, Mall"; an empty list gives
					// an empty row, and a null name appears as "null". onClick later sends this
					// text back as rim_info.
					String[] arr = null;
					if (entity.result.selectRim.user_rim_info != null) {
						arr = new String[entity.result.selectRim.user_rim_info.size()];
						for (int i = 0; i < entity.result.selectRim.user_rim_info.size(); i++) {
							String rim_name = entity.result.selectRim.user_rim_info.get(i).getRim_name();
							arr[i] = rim_name;
						}
						if (Arrays.toString(arr).contains("[") && Arrays.toString(arr).contains("]")) {
							zhoubianTv.setText(Arrays.toString(arr)
									.substring(1, Arrays.toString(arr).length() - 1));

						}

					}
						// Prefixes storeArea with the delivery label and a full-width comma; for
						// an empty or unknown mode areaTime is not assigned here.
						if (!TextUtils.isEmpty(entity.result.isTransGoods)) {
							if (entity.result.isTransGoods.equals("24Send")) {
								areaTime ="24小时配送，"+entity.result.storeArea;
								areaTv.setText("24小时配送，"+entity.result.storeArea);
							} else if (entity.result.isTransGoods.equals("fixedSend")) {
								areaTime ="固定时间" + entity.result.sendStartTime + "-" + entity.result.sendEndTime +
										"配送，"+entity.result.storeArea ;
								areaTv.setText("固定时间" + entity.result.sendStartTime + "-" + entity.result.sendEndTime +
										"配送，"+entity.result.storeArea );
							} else if (entity.result.isTransGoods.equals("noSend")) {
								areaTime ="不配送，"+entity.result.storeArea;
								areaTv.setText("不配送，"+entity.result.storeArea);
							}

						}


					// Missing lat or lng, or the exact string "0.0" in either, counts as not
					// located; "0" or "0.00" would count as located.
					if (!TextUtils.isEmpty(entity.result.lat) && !TextUtils.isEmpty(entity.result.lng) && !"0.0".equals(entity.result.lat)
							&& !"0.0".equals(entity.result.lng)) {
						locationTv.setText("已定位");
						qbvOrder.hide(true);
					} else {
						locationTv.setText(getString(R.string.shop_info_shopping_location_no));
						// Binds the badge to the location row with zero offset and empty text.
						qbvOrder.bindTarget(locationTv)
								.setGravityOffset(0, 0, true)
								.setBadgeText("");
					}
					// Applies areaTime over the text set in the branch above, which those branches
					// set to the same string.
					areaTv.setText(areaTime);
					telPhoneTv.setText(entity.result.phone);
					// The photo row depends only on frontImgUrl being non-empty; fullImgUrl is not
					// checked.
					if (!TextUtils.isEmpty(entity.result.frontImgUrl)) {
						pictureTv.setText(getString(R.string.shop_info_shopping_picture_yes));
					} else {
						pictureTv.setText(getString(R.string.shop_info_shopping_picture_no));
					}

					// Announcement preview: YTG shows the content cut to 10 characters plus "...",
					// so 12 characters show the first 10 then "..."; DSH shows a pending label;
					// empty status and WTG show nothing; any other status leaves the previous
					// text.
					if (TextUtils.isEmpty(entity.result.status)) {
						mtvTabSetDpggTv.setText("");

					} else if (entity.result.status.equals("YTG")) {
						if (entity.result.cotent.length() > 10) {
							mtvTabSetDpggTv.setText(entity.result.cotent.substring(0, 10) + "..."); // 显示预览
						} else {
							mtvTabSetDpggTv.setText(entity.result.cotent); // 显示预览
						}

					} else if (entity.result.status.equals("DSH")) {
						mtvTabSetDpggTv.setText("待审核");

					} else if (entity.result.status.equals("WTG")) {
						mtvTabSetDpggTv.setText("");
					}

				}
			} else {
				if (getActivity() != null) {
					// Given the failing code and server message; skipped when the activity is
					// gone.
					UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
				}
			}
		} else if (urlType == Protocol.ProtocolType.JBSHY) {
			// Logs the raw unbind response.
			Log.i("11111", rawString);
			BaseEntity result = (BaseEntity) responseObj;
			// On success the saved STORE_ID is cleared, the string "home_check" is posted on the
			// default EventBus for its subscribers, and the host activity is finished; getActivity
			// is non-null here because of the early return above.
			if (result.success == 1) {
				PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, "");
				UiUtils.showCrouton(getActivity(), "解绑成功！");
				EventBus.getDefault().post("home_check");
				getActivity().finish();
			} else {
				UiUtils.showCrouton(getActivity(), "解绑失败！");
			}


		}
	}

	/**
	 * Left empty; loading is driven by requestNetwork in onResume.
	 */
	@Override
	protected void getDataFromServer() {
	}

	// 整数时去掉小数部分
	public static String doubleTrans(double num) {
		// num % 1.0 is zero only for whole values, which print without a fraction: 3.0 gives "3",
		// -2.0 gives "-2", 2.75 gives "2.75".
		if (num % 1.0 == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	/**
	 * Each call creates a separate BadgeView, attaches it to tv_text at the top right and sets its
	 * visibility from isShow.
	 */
	public void SetBadgeView(TextView tv_text, Boolean isShow) {
		BadgeView mBadgeView = new BadgeView(getActivity());
		mBadgeView.setTargetView(tv_text);
		mBadgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
		if (isShow) {
			mBadgeView.setVisibility(View.VISIBLE);
		} else {
			mBadgeView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// The role is read on every tap, so a changed preference takes effect without recreating
		// the view.
		String userRoleType =
				PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "");
		// Every tap is ignored for the clerk role, except the tap on the unbind button.
		if (userRoleType.equals("clerk") && v.getId() != R.id.bt_clerk_unbind_shop) {
			return;
		}
		switch (v.getId()) {
			case R.id.fragment_shopinfo_another_shopname:
				// 另一门店名
				if (isAdded() && getActivity() != null && !TextUtils.isEmpty(storeId)) {
					Intent intentShopArea = new Intent(getActivity(), ShopAnotherNameActivity.class);
					intentShopArea.putExtra(ID, storeId);
					// The alias goes under the PHONE key; an empty or null alias is sent as "".
					if (TextUtils.isEmpty(entity.result.alias)) {
						intentShopArea.putExtra(PHONE, "");
					} else {
						intentShopArea.putExtra(PHONE, entity.result.alias);
					}
					UiUtils.startActivity(getActivity(), intentShopArea);
				}

				break;

			case R.id.fragment_shopinfo_anouncement: // 店铺公告
				if (isAdded() && getActivity() != null && !TextUtils.isEmpty(storeId)) {
					// Empty status opens the editor blank; YTG passes the approved content for
					// preview; DSH blocks with a message; WTG passes a status flag and blank
					// content; any other status does nothing.
					if (TextUtils.isEmpty(entity.result.status)) {
						Intent intentShopInfo = new Intent(getActivity(), GeneralSubActivity.class);
						intentShopInfo.putExtra("key_title",
								getActivity().getResources().getString(R.string.tab_user_set_dpgg));
						intentShopInfo.putExtra("key_class", ShopGongGaoFragment.class.getName());
						intentShopInfo.putExtra("id", storeId);
						intentShopInfo.putExtra("TabSetDpggTv", "");
						UiUtils.startActivity(getActivity(), intentShopInfo);
					} else if (entity.result.status.equals("YTG")) {
						Intent intentShopInfo = new Intent(getActivity(), GeneralSubActivity.class);
						intentShopInfo.putExtra("key_title",
								getActivity().getResources().getString(R.string.tab_user_set_dpgg));
						intentShopInfo.putExtra("key_class", ShopGongGaoFragment.class.getName());
						intentShopInfo.putExtra("id", storeId);
						intentShopInfo.putExtra("TabSetDpggTv",
								entity.result.cotent); // 显示预览
						UiUtils.startActivity(getActivity(), intentShopInfo);

					} else if (entity.result.status.equals("DSH")) {
						UiUtils.showCrouton(getActivity(), "您的公告已进入人工审核,审核通过后才能再次提交");
					} else if (entity.result.status.equals("WTG")) {
						Intent intentShopInfo = new Intent(getActivity(), GeneralSubActivity.class);
						intentShopInfo.putExtra("key_title",
								getActivity().getResources().getString(R.string.tab_user_set_dpgg));
						intentShopInfo.putExtra("key_class", ShopGongGaoFragment.class.getName());
						intentShopInfo.putExtra("id", storeId);
						intentShopInfo.putExtra("status", "WTG");
						intentShopInfo.putExtra("TabSetDpggTv", "");
						UiUtils.startActivity(getActivity(), intentShopInfo);
					}

				}

				break;

			// This row and the area row open UserDzWsjyInfo with the same extras; TYPE "1" is
			// passed to that screen.
			case R.id.fragment_shopinfo_deliver_support: // 配送设置
				if (isAdded() && getActivity() != null && !TextUtils.isEmpty(storeId)) {
					Intent intentjy = new Intent(getActivity(), UserDzWsjyInfo.class);
					intentjy.putExtra("area", entity.result.storeArea);
					intentjy.putExtra("time", entity.result.transGoodsType);
					intentjy.putExtra("start_time", entity.result.sendStartTime);
					intentjy.putExtra("end_time", entity.result.sendEndTime);
					intentjy.putExtra(UserDzWanshan.TYPE, "1");
					UiUtils.startActivity(getActivity(), intentjy);
				}
				break;
			case R.id.fragment_shopinfo_deliver_fee:
				if (isAdded() && getActivity() != null && !TextUtils.isEmpty(storeId)) {
					Intent intentShopArea = new Intent(getActivity(), ShopSendFeeSetActivity.class); // 跳转到配送起送费
					intentShopArea.putExtra(ID, storeId);
					// An empty fee or the exact string "0.0" is sent as "", so the editor starts
					// blank; startFee follows the same rule and range is only checked for empty.
					if (TextUtils.isEmpty(entity.result.sendFee) || TextUtils.equals("0.0", entity.result.sendFee)) {
						intentShopArea.putExtra("sendFee", "");
					} else {
						intentShopArea.putExtra("sendFee", entity.result.sendFee);
					}

					if (TextUtils.isEmpty(entity.result.startFee) || TextUtils.equals("0.0", entity.result.startFee)) {
						intentShopArea.putExtra(START_FEE, "");
					} else {
						intentShopArea.putExtra(START_FEE, entity.result.startFee);
					}

					if (TextUtils.isEmpty(entity.result.range)) {
						intentShopArea.putExtra(RANGE, "");
					} else {
						intentShopArea.putExtra(RANGE, entity.result.range);
					}

					UiUtils.startActivity(getActivity(), intentShopArea);
				}
				break;
			case R.id.fragment_shopinfo_shopping_address: // 购物地址
				if (isAdded() && getActivity() != null && !TextUtils.isEmpty(storeId)) {
					Intent intentShoppingAddress = new Intent(getActivity(), GeneralSubActivity.class); // 跳转到选择购物地址
					intentShoppingAddress.putExtra("key_title",
							getActivity().getResources()
									.getString(R.string.activity_jinjibuhuo_choose_shopping_address));
					// The address picker fragment is hosted in GeneralSubActivity with style "1"
					// and the store id.
					intentShoppingAddress.putExtra("key_class", AddressSelectFragment.class.getName());
					intentShoppingAddress.putExtra("style", "1");
					intentShoppingAddress.putExtra("id", storeId);

					UiUtils.startActivity(getActivity(), intentShoppingAddress);

				}

				break;
			case R.id.fragment_shopinfo_discount_set:
				if (isAdded() && getActivity() != null && !TextUtils.isEmpty(storeId)) {
					// Sends the same delivery time extras as the delivery row, without the area.
					Intent intentjy = new Intent(getActivity(), DiscountSetting.class);
					intentjy.putExtra("time", entity.result.transGoodsType);
					intentjy.putExtra("start_time", entity.result.sendStartTime);
					intentjy.putExtra("end_time", entity.result.sendEndTime);
					intentjy.putExtra(UserDzWanshan.TYPE, "1");
					UiUtils.startActivity(getActivity(), intentjy);
				}
				break;
			case R.id.fragment_shopinfo_zhoubian: // 周边
				if (isAdded() && getActivity() != null && !TextUtils.isEmpty(storeId)) {
								Intent intentzb = new Intent(getActivity(), UserDzWszb.class);
								intentzb.putExtra(UserDzWanshan.TYPE, "1");
								// rim_info is added only when the row shows text, so an empty tag
								// list sends no extra.
								if(!TextUtils.isEmpty(zhoubianTv.getText().toString())){
									intentzb.putExtra("rim_info", zhoubianTv.getText().toString());
								}
								UiUtils.startActivity(getActivity(), intentzb);
				}

				break;
			case R.id.fragment_shopinfo_area: // 区域
				if (isAdded() && getActivity() != null && !TextUtils.isEmpty(storeId)) {
					Intent intentjy = new Intent(getActivity(), UserDzWsjyInfo.class); // 跳转到 地址经营信息
					intentjy.putExtra("area", entity.result.storeArea);
					intentjy.putExtra("time", entity.result.transGoodsType);
					intentjy.putExtra("start_time", entity.result.sendStartTime);
					intentjy.putExtra("end_time", entity.result.sendEndTime);
					intentjy.putExtra(UserDzWanshan.TYPE, "1");
					UiUtils.startActivity(getActivity(), intentjy);

				}
				break;

			case R.id.fragment_shopinfo_location: // 地图定位
				if (isAdded() && getActivity() != null && !TextUtils.isEmpty(storeId)) {
					Intent intent = new Intent(getActivity(), ShopInfoLocationActivity.class);
					intent.putExtra(ID, storeId);

					// A null lat or lng is sent as ""; unlike the display check, "0.0" is passed
					// on as it is.
					if (entity.result.lat != null) {
						intent.putExtra(LAT, entity.result.lat);
					} else {
						intent.putExtra(LAT, "");
					}

					if (entity.result.lng != null) {
						intent.putExtra(LNG, entity.result.lng);
					} else {
						intent.putExtra(LNG, "");
					}

					UiUtils.startActivity(getActivity(), intent);

				}

				break;
			case R.id.fragment_shopinfo_telphone: // 店铺电话
				if (isAdded() && getActivity() != null && !TextUtils.isEmpty(storeId)) {
					Intent intentShopArea = new Intent(getActivity(), ShopPhoneActivity.class);
					intentShopArea.putExtra(ID, storeId);
					if (TextUtils.isEmpty(entity.result.phone)) {
						intentShopArea.putExtra(PHONE, "");
					} else {
						intentShopArea.putExtra(PHONE, entity.result.phone);
					}
					UiUtils.startActivity(getActivity(), intentShopArea);
				}

				break;

			case R.id.fragment_shopinfo_picture: // 门店环境

				if (isAdded() && getActivity() != null && !TextUtils.isEmpty(storeId)) {
					// The photo screen gets the check flag and URL for the front and full images
					// plus isUpload.
					Intent intentShoppingAddress = new Intent(getActivity(), GeneralSubActivity.class); // 跳转到店铺照片
					intentShoppingAddress.putExtra("key_title",
							"店铺照片");
					intentShoppingAddress.putExtra("id", storeId);
					intentShoppingAddress.putExtra("head_type", entity.result.frontImgCheck);
					intentShoppingAddress.putExtra("head_path", entity.result.frontImgUrl);
					intentShoppingAddress.putExtra("all_type", entity.result.fullImgCheck);
					intentShoppingAddress.putExtra("all_path", entity.result.fullImgUrl);
					intentShoppingAddress.putExtra("isHave", entity.result.isUpload);
					intentShoppingAddress.putExtra("key_class", ShopPictureFragment.class.getName());
					UiUtils.startActivity(getActivity(), intentShoppingAddress);
				}

				break;
			case R.id.bt_clerk_unbind_shop:
				// A new dialog is built on each tap; the clerk filter above lets this button
				// through.
				dialog = new AlertDialog.Builder(getActivity()).create();
				View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_clerk_unbind_shop, null);
				View queren = dialogView.findViewById(R.id.queren);
				View quxiao = dialogView.findViewById(R.id.quxiao);
				dialog.setView(dialogView);

				queren.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismisses before sending, and the reply is handled in the JBSHY branch
						// of onHttpSuccess.
						dialog.dismiss();
						Request2();

					}
				});
				quxiao.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				break;

			default:
				break;
		}
	}

	/**
	 * Posts JBSHY with clerkId from the USER_ID preference, or "" when unset; nothing is sent once
	 * detached, and no progress indicator is shown, unlike requestNetwork.
	 */
	private void Request2() {
		// 请求网络
		if (getActivity() != null) {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("clerkId",
					PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""));
			requestHttpPost(Protocol.ProtocolType.JBSHY, requestParams, BaseEntity.class);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the base class.
		super.onActivityResult(requestCode, resultCode, data);

	}

}
