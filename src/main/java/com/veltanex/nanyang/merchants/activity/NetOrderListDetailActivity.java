/*
 * Shows one online order's details, first from values in the launching intent's extras and then
 * from the server. onCreate reads the extras into fields, initView binds the views and fills them,
 * and refreshListView puts the order lines into the list. The three action texts lead to delete
 * (after a confirm dialog), edit (opens NetOrderListChangeActivity with the same extras) or
 * confirm receipt. Each request posts the order id from the intent, and onHttpSuccess branches on
 * the protocol type. EventBus string events tie this screen to others: it registers in onCreate,
 * unregisters in onDestroy, posts refresh events after a successful change, and reloads through
 * GET_NET_ORDER when it receives GET_ACTIVITY_REFRESH.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.NetOrderListDetailAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.GetNetOrderEntity;
import com.veltanex.nanyang.merchants.network.response.GetNetOrderList;
import com.veltanex.nanyang.merchants.network.response.GetNetOrderList.OrderInStoreDetail;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网上订货的订货列表详情
 */
public class NetOrderListDetailActivity extends BaseHttpActivity implements View.OnClickListener {

    private TextView shipmentTimeText;
    private TextView currentSumText;
    private TextView remark_text, orderType, rkText;
    private TextView deleteText, changeText;
    /** MyListView是自定义的 **/
    private MyListView myListView;

    /**
     * Order lines read from the DETAIL_LIST extra and used only for the first fill of the list; a
     * GET_NET_ORDER reply passes its own list straight to refreshListView instead.
     */
    private List<OrderInStoreDetail> tallyNetInStoreDetailDtos;

    /**
     * Last order loaded by GET_NET_ORDER; it stays null until a refresh event has triggered that
     * request and it has succeeded.
     */
    private GetNetOrderList getNetOrderList;

    /**
     * The launching intent's extras, kept whole so the edit action can forward them unchanged to
     * the change screen.
     */
    private Bundle bundle;
    /**
     * The summary values below are taken as-is from the extras and are null for any key the caller
     * left out.
     */
    private String typeCount;
    private String amountTiao;
    private String zPrice;
    private String remark;
    private String creatTime;
    private String orderTypeString;
    private String mainID;
    //更改界面传递消息码
    public static final String GET_ACTIVITY_REFRESH = "get_act_ref";
    // 物流单号
    public static final String ORDER_ID = "net_id";
    // 品种数 typeCount
    public static final String TYPE_COUNT = "typeCount";
    // 总条数 amountTiao
    public static final String AMOUNT_TIAO = "amountTiao";
    // 总金额 zPrice
    public static final String ZPRICE = "zPrice";
    // 备注 remark
    public static final String REMARK = "remark";
    // 创建时间 create_time
    public static final String CREATE_TIME = "create_time";
    // 订单类型 order_type
    public static final String ORDER_TYPE = "order_type";
    // 主key
    public static final String MAIN_ID = "main_id";
    //详情数组
    public static final String DETAIL_LIST = "detail_list";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lately_netorder);
        setActionBarTitle(getString(R.string.order_detail));

        // Registers before any post can arrive, so onEvent receives strings only from here until
        // onDestroy unregisters.
        EventBus.getDefault().register(NetOrderListDetailActivity.this);

        // Assumes the activity was started with extras; getExtras returns null when there are
        // none, and the reads below would then fail.
        bundle = this.getIntent().getExtras();

        typeCount = bundle.getString(TYPE_COUNT);
        amountTiao = bundle.getString(AMOUNT_TIAO);
        zPrice = bundle.getString(ZPRICE);
        remark = bundle.getString(REMARK);
        creatTime = bundle.getString("creat_time");

        orderTypeString = bundle.getString("order_type");

        mainID = bundle.getString("main_id");

        tallyNetInStoreDetailDtos = bundle.getParcelableArrayList(DETAIL_LIST);
        // Must run after the fields above are read, because initView fills the views from them.
        initView();
    }

    // 请求刷新数据

    private void requestNetOrder(boolean isProgressShow) {
        // The order id always comes from the current intent, not from the bundle field, so all
        // three requests target the same order.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", this.getIntent().getStringExtra(ORDER_ID));
        // The reply comes back through onHttpSuccess, which casts it to the class given here.
        requestHttpPost(ProtocolType.GET_NET_ORDER, params, GetNetOrderEntity.class);
        setProgressShown(isProgressShow);
    }

    // 确认收货
    private void requestNetOrderInStore(boolean isProgressShow) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", this.getIntent().getStringExtra(ORDER_ID));
        // A receipt confirmation only needs the generic success and message fields, hence
        // BaseEntity.
        requestHttpPost(ProtocolType.NET_ORDER_IN_STORE, params, BaseEntity.class);
        setProgressShown(isProgressShow);
    }

    // 请求删除订单
    private void requestNetOrderDelete(boolean isProgressShow) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", this.getIntent().getStringExtra(ORDER_ID));
        requestHttpPost(ProtocolType.DELETE_NET_ORDER, params, BaseEntity.class);
        setProgressShown(isProgressShow);
    }

    /**
     * The three checks are independent and match at most one type. In each case, success == 1
     * counts as success; any other value is passed with its message to UiUtils.updateAndLogin.
     */
    @Override
    protected void onHttpSuccess(ProtocolType urlType, Object obj) {

        if (urlType == ProtocolType.NET_ORDER_IN_STORE) {// 确认收货
            BaseEntity entity = (BaseEntity) obj;
            if (entity.success == 1) {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                // These strings reach any other registered subscribers so they can close or
                // reload; finish runs after all three posts.
                EventBus.getDefault().post("get_act_finish");
                //刷新当日库存状况
                EventBus.getDefault().post("kc_day");
                EventBus.getDefault().post("request_count");
                finish();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }

        if (urlType == ProtocolType.DELETE_NET_ORDER) {// 删除订单
            BaseEntity entity = (BaseEntity) obj;
            if (entity.success == 1) {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                // This equals GET_ACTIVITY_REFRESH. Because this activity is still registered, its
                // own onEvent also receives it and sends a GET_NET_ORDER request before finish
                // runs.
                EventBus.getDefault().post("get_act_ref");
                EventBus.getDefault().post("request_count");
                EventBus.getDefault().post("net_order_request");
                //刷新当日库存状况界面
                EventBus.getDefault().post("kc_day");

                finish();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }

        if (urlType == ProtocolType.GET_NET_ORDER) {
            GetNetOrderEntity entity = (GetNetOrderEntity) obj;

            if (entity.success == 1) {
                // Keeps the loaded order, then repaints the summary and list from it rather than
                // from the extras.
                getNetOrderList = entity.result;

                refreshView(getNetOrderList);

                refreshListView(getNetOrderList.tallyNetInStoreDetailDtos);
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }

        }

    }

    /**
     * 请求数据后界面刷新
     *
     * @param getNetOrderList
     */
    private void refreshView(GetNetOrderList getNetOrderList) {

        // A null remark shows only the label. For example, a remark of "rush" shows the label
        // followed directly by "rush", with no separator.
        if (getNetOrderList.remark == null) {
            remark_text.setText("" + getString(R.string.remarks));
        } else {

            remark_text.setText(getString(R.string.remarks) + getNetOrderList.remark);
        }

        // Joins three formatted resource strings, with a comma only before the price part. With
        // typeCount "3", amountTiao "12" and zPrice "560.00", the result is type_count filled with
        // 3, then total_strip filled with 12, a comma, and element_text filled with 560.00.
        currentSumText.setText(String.format(mContext.getString(R.string.type_count), getNetOrderList.typeCount)
                + String.format(mContext.getString(R.string.total_strip), getNetOrderList.amountTiao) + ","
                + String.format(mContext.getString(R.string.element_text), getNetOrderList.zPrice));

        // A null type leaves the label as it was. Each known code sets its own text, an empty code
        // shows all_order, and any other code also leaves the text unchanged.
        if (getNetOrderList.orderType != null) {

            if (getNetOrderList.orderType.equals("JJOD")) {

                orderType.setText(getString(R.string.order_type) + ":" + getString(R.string.jj_order));
            }

            if (getNetOrderList.orderType.equals("NETOD")) {

                orderType.setText(getString(R.string.order_type) + ":" + getString(R.string.net_order));
            }

            if (getNetOrderList.orderType.equals("OTHEROD")) {

                orderType.setText(getString(R.string.order_type) + ":" + getString(R.string.other_order));
            }

            if (getNetOrderList.orderType.equals("BHOD")) {

                // This label is a fixed string rather than a resource, so it does not change with
                // the app's locale.
                orderType.setText(getString(R.string.order_type) + ":紧急补货订单");
            }

            if (getNetOrderList.orderType.equals("")) {

                orderType.setText(getString(R.string.order_type) + ":" + getString(R.string.all_order));
            }

        }

    }

    /**
     * Binds the views, then fills them from the extras read in onCreate, using the same remark,
     * summary and type rules as refreshView.
     */
    private void initView() {
        shipmentTimeText = (TextView) findViewById(R.id.shipment_time_text);
        currentSumText = (TextView) findViewById(R.id.current_sum_text);
        deleteText = (TextView) findViewById(R.id.delete_text);
        changeText = (TextView) findViewById(R.id.change_text);
        rkText = (TextView) findViewById(R.id.rk_text);
        myListView = (MyListView) findViewById(R.id.myListView);

        remark_text = (TextView) findViewById(R.id.remark_text);
        orderType = (TextView) findViewById(R.id.order_type_text);

        //设置控件显示的内容
        if (creatTime == null) {

            // With no creation time, the date label still ends in a colon, followed by nothing.
            shipmentTimeText.setText(getString(R.string.order_date_text) + ":");
        } else {

            shipmentTimeText.setText(getString(R.string.order_date_text) + ":" + creatTime);
        }

        if (remark == null) {
            remark_text.setText("" + getString(R.string.remarks));
        } else {
            remark_text.setText(getString(R.string.remarks) + remark);
        }

        currentSumText.setText(String.format(mContext.getString(R.string.type_count), typeCount)
                + String.format(mContext.getString(R.string.total_strip), amountTiao) + ","
                + String.format(mContext.getString(R.string.element_text), zPrice));

        // Same code-to-label mapping as refreshView, applied to the type from the extras.
        if (orderTypeString != null) {

            if (orderTypeString.equals("JJOD")) {

                orderType.setText(getString(R.string.order_type) + ":" + getString(R.string.jj_order));
            }

            if (orderTypeString.equals("NETOD")) {

                orderType.setText(getString(R.string.order_type) + ":" + getString(R.string.net_order));
            }

            if (orderTypeString.equals("OTHEROD")) {

                orderType.setText(getString(R.string.order_type) + ":" + getString(R.string.other_order));
            }

            if (orderTypeString.equals("BHOD")) {

                orderType.setText(getString(R.string.order_type) + ":紧急补货订单");
            }

            if (orderTypeString.equals("")) {

                orderType.setText(getString(R.string.order_type) + ":" + getString(R.string.all_order));
            }
        }

        // All three action texts go to onClick, which tells them apart by view id.
        deleteText.setOnClickListener(this);
        changeText.setOnClickListener(this);
        rkText.setOnClickListener(this);
        refreshListView(tallyNetInStoreDetailDtos);
    }

    /**
     * Builds a new adapter on every call rather than updating the old one, so the list always
     * shows exactly the list passed in.
     */
    private void refreshListView(List<OrderInStoreDetail> tallyNetInStoreDetailDtos) {
        NetOrderListDetailAdapter<OrderInStoreDetail> latelyNetOrderAdapter = new NetOrderListDetailAdapter<OrderInStoreDetail>(
                getActivity(), tallyNetInStoreDetailDtos);

        myListView.setAdapter(latelyNetOrderAdapter);
    }

    //订阅方法
    public void onEvent(String msg) {
        // 关闭当前界面
        if (msg.equals("get_act_finish1")) {
            // Closes this screen when another component posts this exact string.
            finish();

        }

        // 重新请求订单数据
        if (msg.equals(GET_ACTIVITY_REFRESH)) {
            // A refresh started by an event shows no progress indicator.
            requestNetOrder(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_text:
                // Deleting goes through a confirm dialog; the request is sent only from its
                // confirm button.
                showDelDialog2(this, getString(R.string.whether_delete), getString(R.string.btn_del),
                        getString(R.string.tab_user_set_type_no));
                break;

            case R.id.change_text:

                Intent intent = new Intent(this, NetOrderListChangeActivity.class);
                // Forwards every original extra, and adds the order id under "del_net_order" for
                // the change screen.
                intent.putExtras(bundle);
                intent.putExtra("del_net_order", this.getIntent().getStringExtra(ORDER_ID));
                UiUtils.startActivity(this, intent);
                break;

            case R.id.rk_text:

                // Receipt confirmation is sent at once, with no dialog, and shows progress.
                requestNetOrderInStore(true);

                break;

        }
    }

    /**
     * 自定义提示框
     *
     * @param context
     */
    public void showDelDialog2(Context context, String msg, String str1, String str2) {
        // The dialog is shown before its content is replaced: the window is set up during show,
        // and the buttons and text can only be found once the custom layout has been set on that
        // window.
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent))
                .create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);

        Button btn1 = (Button) builder.findViewById(R.id.btn_sure);
        btn1.setText(str1);
        Button btn2 = (Button) builder.findViewById(R.id.btn_cancel);
        btn2.setText(str2);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(msg);

        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog is gone before the delete request and its
                // progress indicator start.
                builder.dismiss();
                // 删除订单
                requestNetOrderDelete(true);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        // With cancel disabled, the back key and outside taps do nothing; only the two buttons
        // close the dialog.
        builder.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so no later EventBus post reaches this finished activity.
        EventBus.getDefault().unregister(NetOrderListDetailActivity.this);// 反注册EventBus
    }


}
