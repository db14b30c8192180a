/*
 * Shows the outcome of a submitted prize claim: the delivery contact, order number and time, order
 * status, service phone and the prize card. On view creation it posts GETLOTTERYDRAWLOGDETAIL for
 * the host intent's "prizeRecord_id" extra, which PrizeRecordSubmitFragment sets when it opens
 * this screen. onHttpSuccess then fills every view from the single result, and the service phone
 * number can only be tapped to call after that response succeeds.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class PrizeRecordSubmitSuccessFragment extends BaseHttpFragment{

    private View view;
    private TextView prizeShName;
    private TextView prizeShPhone;
    private TextView prizeShAddress;
    private TextView prizeOrderId;
    private TextView prizeOrderTime;
    private TextView prizeOrderStatus;
    private TextView prizeOrderPhone;
    private LinearLayout shLayout;
    private ImageView prizeImg;
    private TextView prizeType;
    private TextView prizeName;
    private TextView prizeNum;
    private DisplayImageOptions imageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_prize_record_submit_success, null);
        // initView looks its children up inside the view inflated just above, so it must run after
        // the inflate.
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The detail is fetched only once, when the view is created; there is no onResume reload
        // here.
        requestNetwork();
    }

    private void initView() {
        shLayout = (LinearLayout) view.findViewById(R.id.prize_record_submit_success_llayout);
        prizeShName = (TextView) view.findViewById(R.id.prize_record_submit_success_name);
        prizeShPhone = (TextView) view.findViewById(R.id.prize_record_submit_success_phone);
        prizeShAddress = (TextView) view.findViewById(R.id.prize_record_submit_success_address);
        prizeOrderId = (TextView) view.findViewById(R.id.prize_record_submit_success_order_no);
        prizeOrderTime = (TextView) view.findViewById(R.id.prize_record_submit_success_order_time);
        prizeOrderStatus = (TextView) view.findViewById(R.id.prize_record_submit_success_order_status);
        prizeOrderPhone = (TextView) view.findViewById(R.id.prize_record_submit_success_service_phone);
        prizeImg = (ImageView) view.findViewById(R.id.fragment_prize_record_submit_success_img);
        prizeType = (TextView) view.findViewById(R.id.fragment_prize_record_submit_success_type);
        // The prize type and prize name are drawn with fake bold, which thickens the stroke
        // without a bold typeface.
        prizeType.getPaint().setFakeBoldText(true);
        prizeName = (TextView) view.findViewById(R.id.fragment_prize_record_submit_success_prizename);
        prizeName.getPaint().setFakeBoldText(true);
        prizeNum = (TextView) view.findViewById(R.id.fragment_prize_record_submit_success_num);

        // The same drawable stands in while loading, for an empty URI and on failure; images are
        // decoded as RGB_565, scaled down by a whole-number factor, and cached in memory and on
        // disk.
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
        // The record id is read from the host intent under the key PrizeRecordSubmitFragment
        // writes it to.
        requestParams.put("id", getActivity().getIntent().getStringExtra("prizeRecord_id"));
        requestHttpPost(ProtocolType.GETLOTTERYDRAWLOGDETAIL, requestParams, PrizeRecordDetailEntitiy.class);
        setProgressShown(true);
    }

    @Override
    protected void getDataFromServer() {

    }

    @Override
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj, String rawString) {
        // Base handling runs first; the detail response is then cast to PrizeRecordDetailEntitiy,
        // the class the request was posted with.
        super.onHttpSuccess(urlType, responseObj, rawString);

        if (urlType == ProtocolType.GETLOTTERYDRAWLOGDETAIL) {
            PrizeRecordDetailEntitiy entity = (PrizeRecordDetailEntitiy) responseObj;
            // A success code of 1 with a non-null result fills the views; a null result leaves
            // them untouched, and any other code goes with the message to UiUtils.updateAndLogin
            // while an activity is present.
            if (entity.success == 1) {
                if (entity.result != null) {
                    prizeShName.setText(getString(R.string.fragment_prize_record_detail_username)+entity.result.userName);
                    prizeShPhone.setText(entity.result.mobilePhone);
                    prizeShAddress.setText(getString(R.string.fragment_prize_record_detail_address)+entity.result.addressee);
                    prizeOrderId.setText(getString(R.string.fragment_prize_record_detail_orderid)+ entity.result.orderCode);
                    // orderTime is converted with Long.valueOf and then formatted by
                    // DateUtils.getDate1, after the order time label.
                    prizeOrderTime.setText(getString(R.string.fragment_prize_record_detail_ordertime)+DateUtils.getDate1(Long.valueOf(entity.result.orderTime)));
                    prizeOrderStatus.setText(entity.result.orderStatus);
                    prizeOrderPhone.setText(entity.result.serTelephone);
                    prizeOrderPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dials whatever number the view shows at tap time, trimmed of
                            // surrounding spaces.
                            UiUtils.call1(getActivity(),prizeOrderPhone.getText().toString().trim());
                        }
                    });
                    ImageLoader.getInstance().displayImage(entity.result.imagePath,prizeImg,imageOptions);
                    prizeType.setText(entity.result.jpType);
                    prizeName.setText(entity.result.name);
                    // The count is shown with an "x" prefix, so a productNum of 1 reads "x1".
                    prizeNum.setText("x"+entity.result.productNum);
                }
            } else {
                if(getActivity() != null )
                    UiUtils.updateAndLogin(entity.success,entity.message,getActivity());
            }
        }

    }
}
