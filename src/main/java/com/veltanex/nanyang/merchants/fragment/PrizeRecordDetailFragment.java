/*
 * Shows one prize record, loaded by the id in the host activity's "prizeRecord_id" intent extra,
 * and offers a submit button that updates the order. onCreateView binds the views before
 * onViewCreated sends the detail request. The detail reply fills the views, stores addressId and
 * shows the submit button only when the order status equals a status string resource. Submit posts
 * status "YSH" with the stored addressId. A successful submit requests the detail again, so the
 * views and the button show the new state. Both replies arrive in onHttpSuccess and are told apart
 * by ProtocolType.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.PrizeRecordDetailEntitiy;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

public class PrizeRecordDetailFragment extends BaseHttpFragment {

	public final static String STATUS = "status";
	private View view;
	private ImageView prizeImg;
	private TextView prizeName;
	private TextView prizeShName;
	private TextView prizeShPhone;
	private TextView prizeShAddress;
	private TextView prizeOrderNo;
	private TextView prizeOrderTime;
	private TextView prizeOrderStatus;
	private TextView prizeOrderPhone;
	private TextView submit;
	private DisplayImageOptions imageOptions;
	/**
	 * Set only by a detail reply. It stays null until one arrives, and submit sends it as
	 * "addrId".
	 */
	private String addressId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_prize_record_detail, null);
		initView();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The detail is requested here because initView has already bound the views the reply
		// writes into.
		requestNetwork();
	}

	private void initView() {
		prizeImg = (ImageView) view.findViewById(R.id.prize_record_detail_img);
		prizeName = (TextView) view.findViewById(R.id.prize_record_detail_prize_name);
		// Makes the prize name look bold through its paint, without changing the typeface.
		prizeName.getPaint().setFakeBoldText(true);
		prizeShName = (TextView) view.findViewById(R.id.prize_record_detail_name);
		prizeShPhone = (TextView) view.findViewById(R.id.prize_record_detail_phone);
		prizeShAddress = (TextView) view.findViewById(R.id.prize_record_detail_address);
		prizeOrderNo = (TextView) view.findViewById(R.id.prize_record_detail_order_no);
		prizeOrderTime = (TextView) view.findViewById(R.id.prize_record_detail_order_time);
		prizeOrderStatus = (TextView) view.findViewById(R.id.prize_record_detail_order_status);
		prizeOrderPhone = (TextView) view.findViewById(R.id.prize_record_detail_service_phone);

		submit = (TextView) view.findViewById(R.id.fragment_shophours_save);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address id is the one of the record's address, as the detail reply gave it.
				requestSubmitNetwork(addressId);
			}
		});

		// One placeholder image covers loading, empty URI and failure. RGB_565 stores 2 bytes per
		// pixel instead of 4 for ARGB_8888, and images are cached both in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
		// 加载图片时显示的默认图片
				.showImageOnLoading(R.drawable.yan)
				// 加载图片 地址为null时显示的默认图片
				.showImageForEmptyUri(R.drawable.yan)
				// 加载图片出错时显示的默认图片
				.showImageOnFail(R.drawable.yan).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).cacheInMemory(true).build();
	}

	private void requestNetwork() {
		Map<String, String> requestParams = new HashMap<String, String>();
		// The fragment must be hosted by an activity started with the "prizeRecord_id" extra.
		requestParams.put("id", getActivity().getIntent().getStringExtra("prizeRecord_id"));
		requestHttpPost(ProtocolType.GETLOTTERYDRAWLOGDETAIL, requestParams, PrizeRecordDetailEntitiy.class);
		setProgressShown(true);
	}

	private void requestSubmitNetwork(String addId) {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("id", getActivity().getIntent().getStringExtra("prizeRecord_id"));
		// Sends the fixed status "YSH" along with the record id from the intent.
		requestParams.put("status", "YSH");
		requestParams.put("addrId", addId);
		requestHttpPost(ProtocolType.UPDATAORDERSTATUS, requestParams, PrizeRecordDetailEntitiy.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object responseObj, String rawString) {
		super.onHttpSuccess(urlType, responseObj, rawString);

		if (urlType == ProtocolType.GETLOTTERYDRAWLOGDETAIL) {
			PrizeRecordDetailEntitiy entity = (PrizeRecordDetailEntitiy) responseObj;
			if (entity.success == 1) {
				if (entity.result != null) {
					prizeShName.setText(getString(R.string.fragment_prize_record_detail_username) + entity.result.userName);
					prizeShPhone.setText(entity.result.mobilePhone);
					prizeShAddress.setText(getString(R.string.fragment_prize_record_detail_address) + entity.result.addressee);
					addressId = entity.result.addressId;
					prizeOrderNo.setText(getString(R.string.fragment_prize_record_detail_orderid) + entity.result.orderCode);
					// orderTime must be a decimal long string; otherwise Long.valueOf throws
					// NumberFormatException before DateUtils formats it.
					prizeOrderTime.setText(getString(R.string.fragment_prize_record_detail_ordertime) + DateUtils.getDate1(Long.valueOf(entity.result.orderTime)));
					prizeOrderStatus.setText(entity.result.orderStatus);
					prizeOrderPhone.setText(entity.result.serTelephone);
					// The number to call is read from the view's text at click time and trimmed.
					prizeOrderPhone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UiUtils.call1(getActivity(), prizeOrderPhone.getText().toString().trim());
						}
					});
					ImageLoader.getInstance().displayImage(entity.result.imagePath, prizeImg, imageOptions);
					prizeName.setText(entity.result.name);

					// TextUtils.equals returns false for a null status, so the button is hidden in
					// that case. It is shown only for an exact match with status1.
					if (TextUtils.equals(entity.result.orderStatus, getString(R.string.fragment_prize_record_detail_status1))) {
						submit.setVisibility(View.VISIBLE);
					} else {
						submit.setVisibility(View.GONE);
					}
				}
			} else {
				// Non-success codes go to UiUtils.updateAndLogin only while an activity is
				// present.
				if (getActivity() != null)
					UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}

		if (urlType == ProtocolType.UPDATAORDERSTATUS) {
			PrizeRecordDetailEntitiy entity = (PrizeRecordDetailEntitiy) responseObj;
			if (entity.success == 1) {
				// The reload runs only while attached, since requestNetwork reads the activity's
				// intent.
				if (isAdded() && getActivity() != null) {
					requestNetwork();
				}
			} else {
				if (getActivity() != null)
					UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}
	}

	@Override
	protected void getDataFromServer() {

	}
}
