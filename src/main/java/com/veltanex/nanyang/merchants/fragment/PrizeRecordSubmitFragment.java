/*
 * Lets the user confirm a delivery address for one prize record and submit the claim. On view
 * creation it posts GETLOTTERYDRAWLOGDETAIL for the host intent's "prizeRecord_id" extra and fills
 * the prize card; when the detail has isDefault "1" it also preselects that address and enables
 * submit. Otherwise the user opens AddressSelectFragment, and the picked address arrives over
 * EventBus as an EventMsg that sets addressId and the address card, while a "isClearAddress"
 * string event returns to the no-address state. Submitting posts UPDATAORDERSTATUS with addressId
 * and, on success, replaces this screen with PrizeRecordSubmitSuccessFragment.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.Address;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.PrizeRecordDetailEntitiy;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class PrizeRecordSubmitFragment extends BaseHttpFragment {

    private View view;
    private TextView prizeShName;
    private TextView prizeShPhone;
    private TextView prizeShAddress;
    private ImageView prizeImg;
    private TextView prizeType;
    private TextView prizeName;
    private TextView prizeNum;
    private TextView submit;
    private LinearLayout shLayout;
    private TextView chooseAddress;
    private DisplayImageOptions imageOptions;
    /**
     * Last address received from the picker, kept only to fill the address card.
     */
    private Address address;
    /**
     * Address id that submit sends; set from the default address in the detail response or from a
     * picker event, and null until either happens.
     */
    private String addressId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取相应的控件对象并进行设置
        view = inflater.inflate(R.layout.fragment_prize_record_submit, null);
        // EventBus registration and view lookup happen only while attached; if they are skipped,
        // the view fields stay null. onDestroy holds the matching unregister.
        if (isAdded() && getActivity() != null) {
            EventBus.getDefault().register(this);
            initView();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requestNetwork reads getActivity().getIntent(), so it only runs while attached.
        if (isAdded() && getActivity() != null)
            requestNetwork();
    }

    // 清空已选择界面
    public void onEvent(String type) {
        // By EventBus naming, onEvent runs on the posting thread. This event hides the address
        // card, shows the choose prompt, and greys out and disables submit; addressId keeps its
        // last value.
        if (type.equals("isClearAddress")) {
            shLayout.setVisibility(View.GONE);
            chooseAddress.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
            submit.setBackgroundResource(R.drawable.shophours_save_btn_grey);
            submit.setEnabled(false);
        }
    }

    //选择过数据后已选择界面创建
    public void onEventMainThread(EventMsg event) {
        // By EventBus naming, onEventMainThread runs on the main thread. Only events whose
        // getFrom() is "AddressSelectFragment" are handled, the same string this screen sends as
        // an extra when it opens the picker; a null address leaves the screen unchanged.
        if (TextUtils.equals("AddressSelectFragment", event.getFrom())) {
            address = event.getMsg();
            if(address != null){
                addressId = address.id;
                prizeShName.setText(getActivity().getString(R.string.fragment_prize_record_detail_username)+address.userName);
                prizeShPhone.setText(address.phone);
                // The address line is the address label followed by the province, city, area and
                // town names and then the street address, joined with no separators; Java string
                // concatenation turns any null part into the text "null".
                prizeShAddress.setText(getActivity().getString(R.string.fragment_prize_record_detail_address)+address.storeAddressDto.provinceName+address.storeAddressDto.cityName+address.storeAddressDto.areaName+address.storeAddressDto.townName+address.address);
                shLayout.setVisibility(View.VISIBLE);
                chooseAddress.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                submit.setBackgroundResource(R.drawable.shophours_save_btn);
                submit.setEnabled(true);
            }
        }
    }

    private void initView() {
        shLayout = (LinearLayout) view.findViewById(R.id.prize_record_submit_llayout);

        //已选择地址
        shLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentShoppingAddress = new Intent(getActivity(), GeneralSubActivity.class);
                intentShoppingAddress.putExtra("key_title",getActivity().getResources().getString(R.string.activity_jinjibuhuo_choose_shopping_address));
                intentShoppingAddress.putExtra("key_class",AddressSelectFragment.class.getName());
                intentShoppingAddress.putExtra("id",PrizeRecordSubmitFragment.this.getActivity().getIntent().getStringExtra("id"));
                intentShoppingAddress.putExtra("AddressSelectFragment", "AddressSelectFragment");
                intentShoppingAddress.putExtra("address_id",addressId);
                UiUtils.startActivity(getActivity(), intentShoppingAddress);
            }
        });
        chooseAddress = (TextView) view.findViewById(R.id.prize_record_submit_chooseaddress);
        chooseAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooseAddressIntent = new Intent(getActivity(), GeneralSubActivity.class);
                chooseAddressIntent.putExtra("key_title",getActivity().getResources().getString(R.string.activity_jinjibuhuo_choose_shopping_address));
                chooseAddressIntent.putExtra("key_class",AddressSelectFragment.class.getName());
                chooseAddressIntent.putExtra("id",PrizeRecordSubmitFragment.this.getActivity().getIntent().getStringExtra("id"));
                chooseAddressIntent.putExtra("AddressSelectFragment", "AddressSelectFragment");
                chooseAddressIntent.putExtra("address_id",addressId);
                UiUtils.startActivity(getActivity(), chooseAddressIntent);
            }
        });
        prizeShName = (TextView) view.findViewById(R.id.prize_record_submit_name);
        prizeShPhone = (TextView) view.findViewById(R.id.prize_record_submit_phone);
        prizeShAddress = (TextView) view.findViewById(R.id.prize_record_submit_address);
        prizeImg = (ImageView) view.findViewById(R.id.fragment_prize_record_submit_img);
        prizeType = (TextView) view.findViewById(R.id.fragment_prize_record_submit_type);
        // Fake bold draws the prize type heavier without needing a bold typeface.
        prizeType.getPaint().setFakeBoldText(true);
        prizeName = (TextView) view.findViewById(R.id.fragment_prize_record_submit_prizename);
        prizeNum = (TextView) view.findViewById(R.id.fragment_prize_record_submit_num);

        //确定按钮
        submit = (TextView) view.findViewById(R.id.fragment_prize_record_submit);
        // Sends whatever addressId holds at click time; within this class, each path that enables
        // the button sets addressId just before doing so.
        submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSubmitNetwork(addressId);
                }
        });

        // The same drawable stands in while loading, for an empty URI and on failure; RGB_565 uses
        // 2 bytes per pixel instead of ARGB_8888's 4, IN_SAMPLE_INT lets the image be decoded
        // scaled down by a whole-number factor, and memory and disk caching spare a repeat
        // download.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yan)
                .showImageForEmptyUri(R.drawable.yan)
                .showImageOnFail(R.drawable.yan)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(true).build();
    }

    private void requestNetwork() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // PrizeRecordFragment puts the record id under this key through its ID constant.
        requestParams.put("id", getActivity().getIntent().getStringExtra("prizeRecord_id"));
        requestHttpPost(ProtocolType.GETLOTTERYDRAWLOGDETAIL, requestParams, PrizeRecordDetailEntitiy.class);
        setProgressShown(true);
    }

    //已选地址进行确定领奖
    private void requestSubmitNetwork(String addId) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("id", getActivity().getIntent().getStringExtra("prizeRecord_id"));
        // The status value and the "addrId" key are sent exactly as written; addrId is null if no
        // address was ever set.
        requestParams.put("status", "WCL");
        requestParams.put("addrId", addId);
        requestHttpPost(ProtocolType.UPDATAORDERSTATUS, requestParams, PrizeRecordDetailEntitiy.class);
        setProgressShown(true);
    }

    @Override
    protected void getDataFromServer() {

    }

    @Override
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj, String rawString) {
        super.onHttpSuccess(urlType, responseObj, rawString);

        if (urlType == ProtocolType.GETLOTTERYDRAWLOGDETAIL) {
            // The detail response is cast to PrizeRecordDetailEntitiy, the class this request was
            // posted with.
            PrizeRecordDetailEntitiy entity = (PrizeRecordDetailEntitiy) responseObj;
            if (entity.success == 1) {
                if (entity.result != null) {
                    ImageLoader.getInstance().displayImage(entity.result.imagePath,prizeImg,imageOptions);
                    prizeType.setText(entity.result.jpType);
                    prizeName.setText(entity.result.name);
                    // The count is shown with an "x" prefix, so a productNum of 3 reads "x3".
                    prizeNum.setText("x"+entity.result.productNum);
                    //有地址信息
                    if (TextUtils.equals(entity.result.isDefault, "1")) {
                        addressId = entity.result.addressId;
                        prizeShName.setText(getActivity().getString(R.string.fragment_prize_record_detail_username)+entity.result.userName);
                        prizeShPhone.setText(entity.result.mobilePhone);
                        prizeShAddress.setText(getActivity().getString(R.string.fragment_prize_record_detail_address)+entity.result.addressee);
                        shLayout.setVisibility(View.VISIBLE);
                        chooseAddress.setVisibility(View.GONE);
                        submit.setVisibility(View.VISIBLE);
                        submit.setBackgroundResource(R.drawable.shophours_save_btn);
                        submit.setEnabled(true);
                    }
                    //没有地址信息
                    else {
                        shLayout.setVisibility(View.GONE);
                        chooseAddress.setVisibility(View.VISIBLE);
                        submit.setVisibility(View.VISIBLE);
                        submit.setBackgroundResource(R.drawable.shophours_save_btn_grey);
                        submit.setEnabled(false);
                    }
                }
            } else {
                if (getActivity() != null)
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }

        if (urlType == ProtocolType.UPDATAORDERSTATUS) {
            PrizeRecordDetailEntitiy entity = (PrizeRecordDetailEntitiy) responseObj;
            if (entity.success == 1) {
                // The success screen is opened only while attached, because building the intent
                // needs the activity and its intent extras.
                if (isAdded() && getActivity() != null) {
                    Intent intentShopInfo = new Intent(getActivity(), GeneralSubActivity.class);
                    intentShopInfo.putExtra("key_title",getActivity().getResources().getString(R.string.fragment_prize_record_submit_success));
                    intentShopInfo.putExtra("key_class",PrizeRecordSubmitSuccessFragment.class.getName());
                    // Passes the same record id on, so the success screen fetches the detail for
                    // the prize just claimed.
                    intentShopInfo.putExtra("prizeRecord_id",getActivity().getIntent().getStringExtra("prizeRecord_id"));
                    UiUtils.startActivity(getActivity(), intentShopInfo);
                    // Finishing the host activity takes this form off the back stack, so Back from
                    // the success screen does not return to it.
                    getActivity().finish();
                }
            } else {
                if (getActivity() != null)
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView, so EventBus stops delivering to this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
