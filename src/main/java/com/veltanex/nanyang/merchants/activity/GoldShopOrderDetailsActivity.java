/*
 * Shows the details of one gold-shop exchange order. onCreate reads the order id from the
 * launching intent and posts a GET_EXCHANGE_DETAIL request. Views are bound only when
 * onHttpSuccess gets success 1, which stores the detail and calls initView; any other code goes to
 * UiUtils.updateAndLogin. Leaving through the action bar back or go button posts the string
 * "GoldShoppingWebActivity" on the default EventBus, and the right button opens the exchange
 * record list.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.OrderDetailsAdapter;
import com.veltanex.nanyang.merchants.fragment.ExchangeRecordFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.ExchangeDetailEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoldShopOrderDetailsActivity extends BaseHttpActivity {

    /**
     * Intent extra keys. ORDER_ID has the same value as GoldShopSubOrdersActivity.ORDER_ID, the
     * key that screen uses when it launches this one after a commit.
     */
    public static final String ACTID = "actId";
    public static final String ORDER_ID = "order_id";

    private TextView orderTime;
    private TextView orderNum;
    private TextView orderState;
    private ListView orderListView;
    private TextView serviceCall;
    private TextView consigneeText;
    private TextView deliveryAddress;
    private TextView mPhoneText;
    /**
     * Backing list for the adapter. initView clears it and adds the one loaded detail, so it holds
     * at most one entry.
     */
    private List<ExchangeDetailEntity.ExchangeDetail> ordersList = new ArrayList<>();
    private OrderDetailsAdapter<ExchangeDetailEntity.ExchangeDetail> adapter;
    private String orderId;
    private String actId;

    /**
     * Null until a successful detail response. initView and the service-call listener both
     * dereference it, so initView must run only after it is assigned.
     */
    private ExchangeDetailEntity.ExchangeDetail exchangeDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_detail);
        setActionBarTitle(getString(R.string.order_detail));

        rightOrderRecodeLayout();
        leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
        actId = getIntent().getStringExtra(ACTID);
        orderId = getIntent().getStringExtra(ORDER_ID);

        requestSubOrder(true);
    }

    /**
     * 交易详情
     */
    private void requestSubOrder(boolean isShown) {
        // Posts only the order id. The response is parsed as ExchangeDetailEntity and arrives in
        // onHttpSuccess; isShown decides whether the progress indicator shows meanwhile.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("orderId", orderId);//orderId: 订单id
        requestHttpPost(Protocol.ProtocolType.GET_EXCHANGE_DETAIL, requestParams, ExchangeDetailEntity.class);
        setProgressShown(isShown);
    }

    private void initView() {
        orderTime = (TextView) findViewById(R.id.order_time);
        orderNum = (TextView) findViewById(R.id.order_num);
        orderState = (TextView) findViewById(R.id.order_state);

        mPhoneText = (TextView) findViewById(R.id.cat_phone);
        consigneeText = (TextView) findViewById(R.id.cat_name);
        serviceCall = (TextView) findViewById(R.id.service_del);

        deliveryAddress = (TextView) findViewById(R.id.cat_addr);


        orderListView = (ListView) findViewById(R.id.order_list);
        consigneeText.setText(getResources().getString(R.string.consignee) + exchangeDetail.userName);
        mPhoneText.setText(exchangeDetail.mobilePhone);

        deliveryAddress.setText(getResources().getString(R.string.delivery_address) + exchangeDetail.addressee);
        orderNum.setText(getResources().getString(R.string.order_num) + ":" + exchangeDetail.orderCode);
        // orderTime arrives as a string and must be numeric, since Long.valueOf throws
        // NumberFormatException otherwise. The parsed millis go through DateUtils.getDate1 into
        // the order_time format string.
        orderTime.setText(getResources().getString(R.string.order_time,
                DateUtils.getDate1(Long.valueOf(exchangeDetail.orderTime))));

        UiUtils.textSpanColor(orderState,
                getResources().getString(R.string.order_state) + ":" + exchangeDetail.orderStatus,
                getResources().getColor(R.color.actionbar_color), 5);

        UiUtils.textSpanColor(serviceCall,
                getResources().getString(R.string.service_del) + ":" + exchangeDetail.serTelephone,
                getResources().getColor(R.color.common_blue), 5);

        serviceCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads exchangeDetail at tap time, so it dials the service number of the most
                // recently loaded detail.
                UiUtils.call1(getActivity(), exchangeDetail.serTelephone);
            }
        });

        // Clearing first keeps a repeated successful response from adding a second row for the
        // same order.
        if (ordersList.size() > 0) {
            ordersList.clear();
        }

        ordersList.add(exchangeDetail);
        refreshListView(ordersList);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType url, Object responseObj) {
        super.onHttpSuccess(url, responseObj);
        ExchangeDetailEntity exchangeDetailEntity = (ExchangeDetailEntity) responseObj;
        // Only code 1 counts as success. Every other code, with its message, goes to
        // UiUtils.updateAndLogin and the views stay unbound.
        if (exchangeDetailEntity.success == 1) {
            exchangeDetail = exchangeDetailEntity.result;
            initView();
        } else {
            UiUtils.updateAndLogin(exchangeDetailEntity.success, exchangeDetailEntity.message, getActivity());
        }
    }

    private void refreshListView(List<ExchangeDetailEntity.ExchangeDetail> result) {
        adapter = new OrderDetailsAdapter<>(getActivity(), result);
        orderListView.setAdapter(adapter);
    }

    @Override
    protected void actionBarGoPressed() {
        super.actionBarGoPressed();
        // Every registered onEvent(String) subscriber receives this string.
        // GoldShopSubOrdersActivity.onEvent finishes itself on it, and
        // GoldShoppingWebActivity.GOLDSHOPPING holds the same value.
        EventBus.getDefault().post("GoldShoppingWebActivity");
    }

    @Override
    protected void actionBarRightPressed() {
        super.actionBarRightPressed();
        // GeneralSubActivity hosts the fragment whose class name is under key_class, here
        // ExchangeRecordFragment.
        Intent intent2 = new Intent(getActivity(), GeneralSubActivity.class);
        intent2.putExtra("key_class", ExchangeRecordFragment.class.getName());
        intent2.putExtra("key_title", getString(R.string.exchange_record));
        UiUtils.startActivity(getActivity(), intent2);
    }

    @Override
    protected void actionBarBackPressed() {
        super.actionBarBackPressed();

        EventBus.getDefault().post("GoldShoppingWebActivity");
        finish();
    }

}
