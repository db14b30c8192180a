/*
 * Confirms a gold-shop exchange order before it is committed. onCreate registers on the default
 * EventBus and requests the order (EXXH_SUCESS) with the stored store id and the intent's order
 * id. On success, initView binds the receiver details and the single order row, and seeds
 * addressId from the order. Tapping either address block opens AddressSelectFragment, whose choice
 * comes back as an EventMsg to onEventMainThread and replaces addressId and the shown receiver.
 * Submit posts COMMIT_ORDERS; on success it opens GoldShopOrderDetailsActivity for the same order
 * and finishes. Both back paths ask for confirmation through showDelDialog2.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.OrdersAdapter;
import com.veltanex.nanyang.merchants.fragment.AddressSelectFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.Address;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.OrdersEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoldShopSubOrdersActivity extends BaseHttpActivity implements View.OnClickListener {
    private TextView catPhone;
    private TextView catName;
    private TextView catAddr;
    private TextView btnSubmit;
    private OrdersAdapter<OrdersEntity.Orders> adapter;
    /**
     * Despite the name, this holds the single Orders object from the EXXH_SUCESS response. It is
     * null until that response succeeds, and initView dereferences it throughout.
     */
    private OrdersEntity.Orders ordersList;

    /**
     * Key for the order id in this screen's intent. It is also the key used when launching
     * GoldShopOrderDetailsActivity, whose ORDER_ID has the same value.
     */
    public static final String ORDER_ID = "order_id";
    private ListView listView;
    private LinearLayout userAddressLayout, noAddressLayout;
    /**
     * Rebuilt on each initView call and holds exactly the one loaded order, so the list shows a
     * single row.
     */
    private List<OrdersEntity.Orders> proList;
    private Address address;
    /**
     * Sent as addrId on commit. It holds the order's own address id, or the id of the last address
     * picked through EventBus, or "" when neither exists.
     */
    private String addressId;
    public static final String EVENT_REFRESH = "event_refresh";
    public static final String EVENT_DEL = "event_del";
    private ImageView mActionnBar;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_orders);
        // 设置actionbar标题
        setActionBarTitle(getIntent().getStringExtra("key_title"));
        leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));

        // Registration lets onEventMainThread and onEvent receive events. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        requestOrderDetails(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        proList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.cat_list);
        btnSubmit = (TextView) findViewById(R.id.btn_submit_order);

        userAddressLayout = (LinearLayout) findViewById(R.id.user_address_layout);
        noAddressLayout = (LinearLayout) findViewById(R.id.no_address_layout);

        // An order without an address id hides the receiver block and shows the no-address prompt
        // instead. TextUtils.isEmpty treats null and "" alike, so both cases take this branch.
        if (ordersList.addrId == null || TextUtils.isEmpty(ordersList.addrId)) {
            userAddressLayout.setVisibility(View.GONE);
            noAddressLayout.setVisibility(View.VISIBLE);
        } else {
            userAddressLayout.setVisibility(View.VISIBLE);
            noAddressLayout.setVisibility(View.GONE);
        }

        catName = (TextView) findViewById(R.id.cat_name);
        catPhone = (TextView) findViewById(R.id.cat_phone);
        catAddr = (TextView) findViewById(R.id.cat_addr);
        // The receiver text is filled even when its block is hidden, so it is already in place if
        // an address is later picked.
        catName.setText(getResources().getString(R.string.consignee) + ordersList.recName);
        catPhone.setText(ordersList.recphone);
        catAddr.setText(getResources().getString(R.string.delivery_address) + ordersList.recAddr);
        proList.add(ordersList);

        // Uses "" rather than null when there is no address, so the addrId parameter is always
        // present in the commit request.
        if (ordersList.addrId != null && !TextUtils.isEmpty(ordersList.addrId)) {
            addressId = ordersList.addrId;
        } else {
            addressId = "";
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // UiUtils.isFastDoubleClick drops rapid repeat taps, which would otherwise post
                // COMMIT_ORDERS more than once.
                if (!UiUtils.isFastDoubleClick()) {
                    requestSubOrder(true);
                }
            }
        });
        // Both address blocks open the same selector. The result arrives through EventBus in
        // onEventMainThread, not as an activity result.
        userAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getActivity(), GeneralSubActivity.class);
                intent1.putExtra("key_class", AddressSelectFragment.class.getName());
                intent1.putExtra("key_title", getString(R.string.select_address));
                UiUtils.startActivity(getActivity(), intent1);
            }
        });
        noAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(getActivity(), GeneralSubActivity.class);
                intent2.putExtra("key_class", AddressSelectFragment.class.getName());
                intent2.putExtra("key_title", getString(R.string.select_address));
                UiUtils.startActivity(getActivity(), intent2);
            }
        });

        refreshListView(proList);

    }

    private void btnSubmitClick() {

    }

    private void refreshListView(List<OrdersEntity.Orders> result) {
        adapter = new OrdersAdapter<>(getActivity(), result);
        listView.setAdapter(adapter);
    }

    private void requestOrderDetails(boolean isShow) {
        HashMap<String, String> requestParams = new HashMap<>();
        // The store id comes from preferences, and "" is sent if none was stored.
        requestParams.put("storeId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, ""));
        requestParams.put("orderId", getIntent().getStringExtra(ORDER_ID));//orderId: 订单id
        requestHttpPost(Protocol.ProtocolType.EXXH_SUCESS, requestParams, OrdersEntity.class);
        setProgressShown(isShow);
    }

    private void requestSubOrder(boolean isShow) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("orderId", getIntent().getStringExtra(ORDER_ID));//orderId: 订单id
        requestParams.put("addrId", addressId);//addrId: 地址id
        requestHttpPost(Protocol.ProtocolType.COMMIT_ORDERS, requestParams, BaseEntity.class);
        setProgressShown(isShow);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType url, Object responseObj) {
        super.onHttpSuccess(url, responseObj);
        // Responses are told apart by protocol type. The detail response builds the screen, and
        // the commit response drives navigation.
        if (url == Protocol.ProtocolType.EXXH_SUCESS) {
            OrdersEntity entity = (OrdersEntity) responseObj;
            if (entity.success == 1) {
                ordersList = entity.result;

                initView();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
        if (url == Protocol.ProtocolType.COMMIT_ORDERS) {
            //提交订单后跳转订单详情
            BaseEntity entity = (BaseEntity) responseObj;
            if (entity.success == 1) {
                // On success the message goes through the same UiUtils.updateAndLogin helper used
                // for failures. Then the detail screen is opened for the same order id, and
                // finish() keeps back navigation from returning to an already committed order.
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                Intent intent = new Intent(getActivity(), GoldShopOrderDetailsActivity.class);
                intent.putExtra("key_title", getIntent().getStringExtra(ORDER_ID));
                intent.putExtra(ORDER_ID, getIntent().getStringExtra(ORDER_ID));
                UiUtils.startActivity(getActivity(), intent);
                finish();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }

    }

    @Override
    protected void onHttpFailure(String url, String params) {
        super.onHttpFailure(url, params);
    }

    /**
     * EventBus runs this on the main thread, so it may update views directly. It reacts only to
     * events whose sender is "AddressSelectFragment" and that carry a non-null address.
     */
    public void onEventMainThread(EventMsg event) {
        if (TextUtils.equals("AddressSelectFragment", event.getFrom())) {

            //获取到选择的地址
            address = event.getMsg();
            if (address != null) {

                userAddressLayout.setVisibility(View.VISIBLE);
                noAddressLayout.setVisibility(View.GONE);
                // Replacing addressId here means the next commit uses the picked address instead
                // of the order's original one.
                addressId = address.id;
                catName.setText(getResources().getString(R.string.consignee) + address.userName);
                catPhone.setText(address.phone);
                // The address line joins province, city, area, town and street with no separators.
                // For example, parts "A", "B", "C", "D" and street "5 Rd" give "ABCD5 Rd" after
                // the label.
                catAddr.setText(getResources().getString(R.string.delivery_address) + address.storeAddressDto.provinceName +address.storeAddressDto.cityName + address.storeAddressDto.areaName + address.storeAddressDto.townName + address.address);
            }

        }
    }

    /**
     * Receives plain string events. GoldShopOrderDetailsActivity posts "GoldShoppingWebActivity"
     * from its back and go buttons, and a match closes this screen.
     */
    public void onEvent(String event) {
        if (event.equals("GoldShoppingWebActivity")) {
            getActivity().finish();
        }

    }


    @Override
    protected void actionBarBackPressed() {
        super.actionBarBackPressed();
        // Leaving through the action bar asks the give-up question first. Only the dialog's
        // confirm button finishes the activity.
        showDelDialog2(this, getString(R.string.whether_give_up), getString(R.string.qr), getString(R.string.qx));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key shows the same give-up confirmation as the action bar back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDelDialog2(this, getString(R.string.whether_give_up), getString(R.string.qr), getString(R.string.qx));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register in onCreate, so EventBus stops delivering to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void showDelDialog2(Context mActivity, String txt, String tx1, String tx2) {

        // The dialog is shown before its window content is swapped for alert_common_dialog. The
        // buttons and text are then looked up in that custom layout.
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.Theme_Transparent)).create();

        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);

        final Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(tx1);
        final Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(tx2);
        final TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(txt);
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Dismissing before finish() keeps the dialog from outliving the activity window.
                builder.dismiss();
                finish();

            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();

            }
        });

        // Not cancelable, so back or an outside touch cannot close it. Only the two buttons do.
        builder.setCancelable(false);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }


    /**
     * Built the same way as showDelDialog2 but with the alert_two_dialog layout. Cancel dismisses,
     * and confirm finishes the activity.
     */
    public void showTwoDialogDuihuan(Context mActivity, String txt, String tx1, String tx2) {

        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.Theme_Transparent)).create();

        builder.show();
        builder.getWindow().setContentView(R.layout.alert_two_dialog);

        final Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(tx1);
        final Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(tx2);
        final TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(txt);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        builder.setCancelable(false);

    }
}
