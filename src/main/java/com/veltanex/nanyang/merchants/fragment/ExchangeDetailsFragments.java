/*
 * Shows the details of one exchange order and lets the user move it forward from one particular
 * status. The order id comes from the host activity's intent extra under ID. onViewCreated binds
 * the views and posts GETEXCHANGEDETAIL, and onHttpSuccess fills every field from the reply. When
 * the reply's status equals the orderstatus2 string, the submit button appears; tapping it posts
 * UPDATAORDERSTATUS for the same id. A successful update shows the server message and fetches the
 * details again, so the status line and button follow the new state.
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
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.ExchangeDetailEntity;
import com.veltanex.nanyang.merchants.network.response.PrizeRecordDetailEntitiy;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;

public class ExchangeDetailsFragments extends BaseHttpFragment {
    /**
     * Intent extra key for the order id; the same value is sent as orderId when loading and as id
     * when updating the status.
     */
    public static final String ID = "id";
    private TextView orderTime, orderNum, orderState;
    private TextView mPhoneText, consigneeText, serviceCall;
    private TextView deliveryAddress;
    // 图片,商品名，价格，数量
    private ImageView imageView;
    private TextView name, price, num;
    private TextView submit;
    private DisplayImageOptions imageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange_details, null);
        return view;
    }

    /**
     * Left empty: loading starts from onViewCreated through requestNetwork instead.
     */
    @Override
    protected void getDataFromServer() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the request goes out, because onHttpSuccess writes straight
        // into these fields.
        initView();
        requestNetwork();
    }


    /**
     * Reads the views from getView(), which is set once onCreateView has returned; with a null
     * view no field is assigned.
     */
    private void initView() {
        View view = getView();
        if (view != null) {
            orderTime = (TextView) view.findViewById(R.id.order_time);// 下单时间
            orderNum = (TextView) view.findViewById(R.id.order_num);//订单编号
            orderState = (TextView) view.findViewById(R.id.order_state);// 订单状态
            mPhoneText = (TextView) view.findViewById(R.id.cat_phone);// 联系电话
            consigneeText = (TextView) view.findViewById(R.id.cat_name);//收货人
            serviceCall = (TextView) view.findViewById(R.id.service_del);//拨打服务专员
            deliveryAddress = (TextView) view.findViewById(R.id.cat_addr);// 快递地址

            //图片、商品名，价格，数量
            imageView = (ImageView) view.findViewById(R.id.fragment_exchange_detail_img);
            name = (TextView) view.findViewById(R.id.fragment_exchange_detail_name);
            price = (TextView) view.findViewById(R.id.fragment_exchange_detail_price);
            num = (TextView) view.findViewById(R.id.fragment_exchange_detail_num);

            // One placeholder drawable covers loading, an empty URL and a failed load. RGB_565
            // stores 2 bytes per pixel instead of the 4 of ARGB_8888, and IN_SAMPLE_INT lets the
            // loader decode a bitmap downsampled by an integer factor; results are cached both in
            // memory and on disk.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.yan)
                    .showImageForEmptyUri(R.drawable.yan)
                    .showImageOnFail(R.drawable.yan)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .build();

            //按钮－－提交按钮
            submit = (TextView) view.findViewById(R.id.fragment_exchange_detail_submit);
        }
    }

    /**
     * Needs a live activity, because the order id is read from its intent; the progress indicator
     * is shown right after the post is issued.
     */
    private void requestNetwork() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("orderId", getActivity().getIntent().getStringExtra(ID));
        requestHttpPost(Protocol.ProtocolType.GETEXCHANGEDETAIL, requestParams, ExchangeDetailEntity.class);
        setProgressShown(true);
    }

    /**
     * Sends the order id as id together with the fixed status "YSH" and an empty addrId; the reply
     * is parsed as PrizeRecordDetailEntitiy and handled in the UPDATAORDERSTATUS branch below.
     */
    private void requestSubmitNetwork() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("id", getActivity().getIntent().getStringExtra(ID));
        requestParams.put("status", "YSH");
        requestParams.put("addrId", "");
        requestHttpPost(Protocol.ProtocolType.UPDATAORDERSTATUS, requestParams, PrizeRecordDetailEntitiy.class);
        setProgressShown(true);
    }

    /**
     * Both requests land here and are told apart by urlType; each response object is cast to the
     * entity class that was passed with the matching request.
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
        super.onHttpSuccess(urlType, responseObj, rawString);
        if (urlType == Protocol.ProtocolType.GETEXCHANGEDETAIL) {
            final ExchangeDetailEntity entity = (ExchangeDetailEntity) responseObj;
            // A success code of 1 is the only one treated as a result; any other code, along with
            // the server message, goes to UiUtils.updateAndLogin.
            if (entity.success == 1) {
                // A success reply with no result leaves the views as they were.
                if (entity.result == null) return;
                //订单号
                orderNum.setText(getString(R.string.fragment_exchange_detail_orderid) + entity.result.orderCode);
                //下单时间
                orderTime.setText(getString(R.string.fragment_exchange_detail_ordertime) + DateUtils.getDateTime(Long.valueOf(entity.result.orderTime)));
                //订单状态
                UiUtils.textSpanColor(orderState, getString(R.string.fragment_exchange_detail_orderstatus) + entity.result.orderStatus,
                        getResources().getColor(R.color.common_red), 5);
                //电话
                mPhoneText.setText(entity.result.mobilePhone);
                // 收货人
                consigneeText.setText(getString(R.string.fragment_exchange_detail_username) + entity.result.userName);
                //服务电话
                UiUtils.textSpanColor(serviceCall, getString(R.string.fragment_exchange_detail_serverphone) + entity.result.serTelephone,
                        getResources().getColor(R.color.common_blue), 5);
                // The listener captures this reply's entity, so a tap dials the service number
                // from the latest response; each refresh installs a new listener over the old one.
                serviceCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtils.call1(getActivity(), entity.result.serTelephone);
                    }
                });
                //兑换地址
                deliveryAddress.setText(getString(R.string.fragment_exchange_detail_address) + entity.result.addressee);

                //图片、商品名，价格，数量
                ImageLoader.getInstance().displayImage(entity.result.imagePath, imageView, imageOptions);
                name.setText(entity.result.name);
                price.setText(entity.result.goldNum);
                // The quantity is prefixed with "x", so a productNum of 2 shows as "x2".
                num.setText("x" + entity.result.productNum);

                //按钮处理
                if (TextUtils.equals(getString(R.string.fragment_exchange_detail_orderstatus1), entity.result.orderStatus)) {
                    submit.setVisibility(View.GONE);
                }
                // Only the orderstatus2 status shows the submit button and wires its click, while
                // the orderstatus1, 3 and 4 statuses hide it. A status equal to none of the four
                // strings leaves the visibility as the layout or an earlier reply set it, and
                // TextUtils.equals treats a null status as unequal to each string.
                if (TextUtils.equals(getString(R.string.fragment_exchange_detail_orderstatus2), entity.result.orderStatus)) {
                    submit.setVisibility(View.VISIBLE);
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap posts one status update for the order shown.
                            requestSubmitNetwork();
                        }
                    });
                }
                if (TextUtils.equals(getString(R.string.fragment_exchange_detail_orderstatus3), entity.result.orderStatus)) {
                    submit.setVisibility(View.GONE);
                }
                if (TextUtils.equals(getString(R.string.fragment_exchange_detail_orderstatus4), entity.result.orderStatus)) {
                    submit.setVisibility(View.GONE);
                }
            } else {
                // The activity can be gone by the time the reply arrives, so the failure handler
                // is called only while one is attached.
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        }

        //更改订单状态
        if (urlType == Protocol.ProtocolType.UPDATAORDERSTATUS) {
            PrizeRecordDetailEntitiy entity = (PrizeRecordDetailEntitiy) responseObj;
            if (entity.success == 1) {
                // On success the message is shown and the details are fetched again so the status
                // text and button follow the new state; both need an attached activity, since
                // requestNetwork reads the intent from it.
                if (isAdded() && getActivity() != null) {
                    UiUtils.showCrouton(getActivity(), entity.message);
                    requestNetwork();
                }
            } else {
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        }
    }

}
