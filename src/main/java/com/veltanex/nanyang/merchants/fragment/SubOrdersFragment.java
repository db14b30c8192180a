/*
 * Loads one order, identified by the ORDER_ID argument, and shows its consignee, phone, address
 * and the order itself in a single-row list. onViewCreated posts an EXXH_SUCESS request with the
 * stored user id. onHttpSuccess keeps the returned order in ordersList and only then calls
 * initView, which needs that order to fill the texts. The submit button opens
 * OrderDetailsActivity, and the address row opens an address picker hosted in GeneralSubActivity.
 * The fragment registers on the default EventBus while creating its view and unregisters in
 * onDestroy.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.activity.OrderDetailsActivity;
import com.veltanex.nanyang.merchants.adapter.OrdersAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.OrdersEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubOrdersFragment extends BaseHttpFragment {
    private ListView listView;
    private OrdersAdapter<OrdersEntity.Orders> adapter;
    private TextView btnSubmit;
    private LinearLayout userAddressLayout;

    /**
     * Rows for the adapter. initView appends the loaded order, so each successful detail response
     * adds one more row.
     */
    private List<OrdersEntity.Orders> proList = new ArrayList<OrdersEntity.Orders>();
    /**
     * Order from the latest successful detail response. It is null until one arrives, and
     * requestSubOrder reads its addrId.
     */
    private OrdersEntity.Orders ordersList;
    /**
     * Argument key for the order id. Both requests read it from getArguments(), so the fragment
     * must be created with an arguments bundle that holds it.
     */
    public static final String ORDER_ID = "order_id";

    public static final String EVENT_REFRESH = "event_refresh";
    public static final String EVENT_DEL = "event_del";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard keeps a recreated view from registering the same instance twice. EventBus
        // delivers String posts to onEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_orders, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Details are fetched on every view creation, and initView waits for the response.
        requestOrderDetails(true);
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();

        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        View view = getView();
        if (view != null) {
            listView = (ListView) view.findViewById(R.id.cat_list);
            btnSubmit = (TextView) view.findViewById(R.id.btn_submit_order);
            userAddressLayout = (LinearLayout) view.findViewById(R.id.user_address_layout);
            TextView catName = (TextView) view.findViewById(R.id.cat_name);
            TextView catPhone = (TextView) view.findViewById(R.id.cat_phone);
            TextView catAddr = (TextView) view.findViewById(R.id.cat_addr);
            // ordersList is non-null here because initView is only called after a successful
            // detail response.
            catName.setText(getResources().getString(R.string.consignee) + ordersList.recName);
            catPhone.setText(ordersList.recphone);
            catAddr.setText(getResources().getString(R.string.delivery_address) + ordersList.recAddr);
            proList.add(ordersList);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    // Opens OrderDetailsActivity without extras.
                    UiUtils.startActivity(getActivity(), intent);
                }
            });
            userAddressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入选择地址界面
                    Intent intent = new Intent(getActivity(),GeneralSubActivity.class);
                    // GeneralSubActivity receives the fragment class to host under key_class and
                    // its title under key_title.
                    intent.putExtra("key_class", AddressSelectFragment.class.getName());
                    intent.putExtra("key_title", getString(R.string.select_address));
                    UiUtils.startActivity(getActivity(),intent);
                }
            });
            refreshListView(proList);
        }
    }


    private void btnSubmitClick() {

    }

    /**
     * @param result 需要刷新的列表List
     */
    private void refreshListView(List<OrdersEntity.Orders> result) {
        adapter = new OrdersAdapter<OrdersEntity.Orders>(getActivity(), result);
        listView.setAdapter(adapter);
    }

    private void requestOrderDetails(boolean progress) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The user id falls back to an empty string when none is stored.
        requestParams.put("userId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""));
        requestParams.put("orderId", getArguments().getString(ORDER_ID));
        requestHttpPost(Protocol.ProtocolType.EXXH_SUCESS, requestParams, OrdersEntity.class);
        setProgressShown(progress);
    }

    /**
     * Needs ordersList to be loaded first, because it sends that order's addrId with the
     * COMMIT_ORDERS request.
     */
    private void requestSubOrder(boolean progress) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("userId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""));
        requestParams.put("orderId", getArguments().getString(ORDER_ID));
        requestParams.put("addrId", ordersList.addrId);
        requestHttpPost(Protocol.ProtocolType.COMMIT_ORDERS, requestParams, OrdersEntity.class);
        setProgressShown(progress);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Only detail responses are handled. Other protocol types, and detail responses whose
        // success code is not 1, change nothing.
        if (urlType == Protocol.ProtocolType.EXXH_SUCESS) {
            OrdersEntity entity = (OrdersEntity) responseObj;
            if (entity.success == 1) {
                ordersList = entity.result;
                initView();
            }
        }
    }

    @Override
    protected void onHttpFailure(String url, String errorEntity) {
        super.onHttpFailure(url, errorEntity);
    }

    @Override
    protected void getDataFromServer() {
    }

    /**
     * Receives every String posted to the default EventBus while registered, and returns early
     * when detached.
     */
    public void onEvent(String event) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView, so registration lasts across view recreations
        // until the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
