/*
 * Shows one merchant order and lets the merchant assign a delivery clerk or cancel the order.
 * onCreate binds the views, reads the order id from the launching intent and calls reqOrderDetail.
 * onHttpSuccess stores the reply in the shared entity field, fills the customer, goods and price
 * views, and maps the status string to an internal tag for switchStatus, which shows or hides
 * sections and attaches click handlers. For a CONFIRM order, countLogic runs a countdown to
 * calcEndTime and reloads or auto-cancels the order when time runs out. Cancel and assign replies
 * request the detail again, so the screen is redrawn from a fresh server response.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.OrderDeliveryScheduleListAdapter;
import com.veltanex.nanyang.merchants.adapter.OrderGoodsListAdapter;
import com.veltanex.nanyang.merchants.bean.WebView;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.ClerkSenderListEntity;
import com.veltanex.nanyang.merchants.network.response.OrderDetailEntity;
import com.veltanex.nanyang.merchants.pop.SelectClerkPopupWindow;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.TimeTools;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.ListViewForScrollView;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Serves as its own click listener for the assign and cancel controls. The network replies sent
 * through requestHttpPost come back in onHttpSuccess, while the clerk-list and assign requests use
 * their own inline response handlers.
 */
public class OrderDetailActivity extends BaseHttpActivity implements OnClickListener {
    /**
     * Intent extra key for the order id string. onCreate reads it, and every request sent from
     * this screen puts it in the orderId parameter.
     */
    public static final String ORDER_ID = "ORDER_ID";

    /**
     * Screen-local tags for order states, separate from the server's status strings.
     * convertOrderStatusToMyTag produces them, and switchStatus picks its layout from them.
     */
    public static final int ORDER_WAITING_DELIVER_NONE_SENDER = 1001;
    public static final int ORDER_WAITING_DELIVER_ASSIGN = 1002;
    public static final int ORDER_COMPLETE = 1003;
    public static final int ORDER_CANCELED = 1004;
    public static final int ORDER_SENDING = 1005;

    private ImageView ivOrderStatus;
    private TextView tvOrderStatus;
    private TextView tvCountingTime;
    private TextView tvConsumerName;
    private TextView tvConsumerPhone;
    private TextView tvConsumerAddr;
    private TextView tvOrderDistance;
    private RecyclerView lvGoods;
    private TextView tvDeliveryFee;
    private TextView tvDiscountPrice;
    private TextView tvRedPocketDiscount;
    private TextView tvToatalPrice;
    private TextView tvOrderNo;
    private TextView tvOrderTime;

    private RelativeLayout rlOrderActions;
    private TextView tvActionCancel;
    private RelativeLayout rlChooseSender;
    private TextView tvChooseSender;

    private LinearLayout llDeliverySchedule;// 派送进度
    private ListViewForScrollView lvDeliverySchedule;// 派送进度
    private TextView tvActionCancelDown;// 底部取消按钮

    private String orderId;

    /**
     * Clerks from the latest successful GET_SEND_PERSON reply. The assignment reads the chosen
     * clerk's userId from this list using the popup's selected position as the index.
     */
    private List<ClerkSenderListEntity.ResultBean.ClerkUser> userList = new ArrayList<ClerkSenderListEntity.ResultBean.ClerkUser>();
    /**
     * Runs parallel to userList, with one flag per clerk, and tells the popup which row starts
     * checked. It is cleared and refilled on each fetch, so its length matches the current
     * userList.
     */
    private List<Boolean> clerkSelectedbooleanList = new ArrayList<>();
    /**
     * The clerk picker shown most recently. The timer's finish handler and the assign reply
     * handler dismiss it if it is still showing.
     */
    private SelectClerkPopupWindow popWindow;
    /**
     * Only one countdown is kept. countLogic cancels the old one before starting another, and a
     * successful cancel or confirm reply stops it.
     */
    private CountDownTimer countDownTimer;
    /**
     * The latest order detail reply. It starts as an empty object and is replaced in
     * onHttpSuccess. switchStatus and the clerk preselection read entity.result from it, so they
     * depend on a detail reply having arrived first.
     */
    private OrderDetailEntity entity = new OrderDetailEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_layout);
        setActionBarTitle("订单详情");

        // getStringExtra gives null when the extra is absent. The value is still sent as orderId
        // in that case.
        orderId = getIntent().getStringExtra(ORDER_ID);

        ivOrderStatus = (ImageView) findViewById(R.id.iv_order_status);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        tvCountingTime = (TextView) findViewById(R.id.tv_order_waiting_confirm_time);
        tvConsumerName = (TextView) findViewById(R.id.tv_consumer_name);
        tvConsumerPhone = (TextView) findViewById(R.id.tv_consumer_phone);
        tvConsumerAddr = (TextView) findViewById(R.id.tv_order_address);
        tvOrderDistance = (TextView) findViewById(R.id.tv_order_distance);
        lvGoods = (RecyclerView) findViewById(R.id.lv_goods);
        // Lays the goods list out vertically with nested scrolling turned off, so it moves with
        // the enclosing scrolling page.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        lvGoods.setLayoutManager(llm);
        lvGoods.setNestedScrollingEnabled(false);
        tvDeliveryFee = (TextView) findViewById(R.id.tv_delivery_fee);
        tvDiscountPrice = (TextView) findViewById(R.id.tv_discount_price);
        tvRedPocketDiscount = (TextView) findViewById(R.id.tv_red_pocket_discount);
        tvToatalPrice = (TextView) findViewById(R.id.tv_price_tatal);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_detail_no);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_detail_time);

        rlOrderActions = (RelativeLayout) findViewById(R.id.rl_order_actions);
        tvActionCancel = (TextView) findViewById(R.id.tv_cancel_order);
        // 指派员工
        rlChooseSender = (RelativeLayout) findViewById(R.id.rl_order_choose_sender);
        tvChooseSender = (TextView) findViewById(R.id.tv_choose_sender);
        tvActionCancelDown = (TextView) findViewById(R.id.tv_cancel_order_down);
        // 物流信息
        llDeliverySchedule = (LinearLayout) findViewById(R.id.ll_order_deliver_schedule);
        lvDeliverySchedule = (ListViewForScrollView) findViewById(R.id.lv_delivery_schedule);
        // 订单详情
        reqOrderDetail();

    }

    /**
     * Posts GET_ORDER_DETAIL with the order id and shows the progress indicator; the reply is
     * handled in onHttpSuccess. The same call redraws the screen after a successful cancel, a
     * confirm or an assignment, and after the countdown ends.
     */
    private void reqOrderDetail() {
        Map<String, String> reqParamsCancel = new HashMap<String, String>();
        reqParamsCancel.put("orderId", orderId);
        requestHttpPost(ProtocolType.GET_ORDER_DETAIL, reqParamsCancel, OrderDetailEntity.class);
        setProgressShown(true);
    }

    /**
     * 根据订单的不同状态需要做出 相应的设置
     */
    private void switchStatus(int type) {
        // Each case sets the full visible state for one status: the icon and text, the action
        // rows, the delivery log, and which controls get this activity as their click listener. A
        // tag with no case, such as -1000 for an unknown status, leaves the views as they were.
        switch (type) {
            // 待指派
            case ORDER_WAITING_DELIVER_NONE_SENDER:
                // Shows and starts the countdown to the order's calcEndTime, or sends an automatic
                // cancel if that time has already passed.
                countLogic();
                ivOrderStatus.setImageResource(R.drawable.order_detail_success);
                tvOrderStatus.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("顾客已下单，请尽快指派");
                rlOrderActions.setVisibility(View.GONE);
                rlChooseSender.setVisibility(View.VISIBLE);
                llDeliverySchedule.setVisibility(View.GONE);
                // The choose-sender control and the bottom cancel button both route clicks to
                // onClick below.
                tvChooseSender.setOnClickListener(this);
                tvActionCancelDown.setOnClickListener(this);
                break;
            // 待送货
            case ORDER_WAITING_DELIVER_ASSIGN:
                ivOrderStatus.setImageResource(R.drawable.order_detail_success);
                // Hides the countdown line that the CONFIRM state shows.
                tvCountingTime.setVisibility(View.GONE);
                tvOrderStatus.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("订单已指派");
                rlOrderActions.setVisibility(View.GONE);
                rlChooseSender.setVisibility(View.VISIBLE);
                // The first assignment and a reassignment use the same control, only relabelled.
                // onClick treats both alike and preselects the clerk whose userId matches the
                // current senderId.
                tvChooseSender.setText("重新指派");
                llDeliverySchedule.setVisibility(View.VISIBLE);
                tvChooseSender.setOnClickListener(this);
                tvActionCancelDown.setOnClickListener(this);
                // The delivery log rows come from entity.result.logList, and a new adapter is
                // built each time the status is redrawn.
                lvDeliverySchedule.setAdapter(new OrderDeliveryScheduleListAdapter(this, entity.result.logList));
                break;
            // 已完成
            case ORDER_COMPLETE:
                ivOrderStatus.setImageResource(R.drawable.order_detail_success);
                tvOrderStatus.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("已完成");
                // Shows consumeTime as the server sent it, after a total-time label.
                tvCountingTime.setText("共耗时" + entity.result.consumeTime);
                rlOrderActions.setVisibility(View.GONE);
                rlChooseSender.setVisibility(View.GONE);
                tvCountingTime.setVisibility(View.VISIBLE);
                llDeliverySchedule.setVisibility(View.VISIBLE);
                lvDeliverySchedule.setAdapter(new OrderDeliveryScheduleListAdapter(this, entity.result.logList));
                break;
            // 已取消
            case ORDER_CANCELED:
                ivOrderStatus.setImageResource(R.drawable.order_cancel);
                tvOrderStatus.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("已取消");
                rlOrderActions.setVisibility(View.GONE);
                rlChooseSender.setVisibility(View.GONE);
                llDeliverySchedule.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE, keeps the countdown line's space in the layout.
                tvCountingTime.setVisibility(View.INVISIBLE);

                lvDeliverySchedule.setAdapter(new OrderDeliveryScheduleListAdapter(this, entity.result.logList));
                break;
            // While the order is being delivered, only the top action row with its cancel button
            // is offered, and the assignment row is hidden.
            case ORDER_SENDING:
                ivOrderStatus.setImageResource(R.drawable.order_detail_success);
                tvOrderStatus.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("配送中");
                rlOrderActions.setVisibility(View.VISIBLE);
                rlChooseSender.setVisibility(View.GONE);
                llDeliverySchedule.setVisibility(View.VISIBLE);
                // The top cancel control shares orderCancelFunction with the bottom cancel button.
                tvActionCancel.setOnClickListener(this);
                tvCountingTime.setVisibility(View.GONE);
                lvDeliverySchedule.setAdapter(new OrderDeliveryScheduleListAdapter(this, entity.result.logList));
                break;
        }
    }

    /**
     * Parses both strings as yyyy-MM-dd HH:mm:ss in the default time zone and passes their
     * difference to TimeTools.getCountTimeByLong. A string that fails to parse leaves its Calendar
     * at the current time. Example: crateTime 12:00:00 and updateTime 12:25:30 on the same day
     * give 1,530,000 ms to format.
     */
    public String calculateDateBetweenDate(String updateTime, String crateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar updateCal = Calendar.getInstance();
        Calendar createCal = Calendar.getInstance();
        try {
            updateCal.setTime(sdf.parse(updateTime));
            createCal.setTime(sdf.parse(crateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return TimeTools.getCountTimeByLong(updateCal.getTimeInMillis() - createCal.getTimeInMillis());
    }

    /**
     * 订单计时器功能，当用户进入详情时 启动计时器
     * <p/>
     * 时间已到时发送请求，自动取消该订单
     */
    private void countLogic() {
        tvCountingTime.setVisibility(View.VISIBLE);
        tvOrderStatus.setVisibility(View.VISIBLE);
        long time = TimeTools.strTimeToMillis(entity.result.calcEndTime);
        // Time left is the end time in epoch millis minus now. Example: an end time 90,000 ms
        // ahead starts a 90 s timer that ticks every 1000 ms.
        time = time - System.currentTimeMillis();
        // When time is left, a timer runs. When the remaining time is zero or negative, the labels
        // are set to ended and an AUTO cancel is posted right away, with no timer.
        if (time > 0) {
            // Detail reloads call countLogic again, so the old timer is cancelled first. Without
            // this, two timers would write to the same label.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            Log.i("orderDetail", "new CountDownTimer");
            countDownTimer = new CountDownTimer(time, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Rewrites the remaining-time label once a second, with the remaining time
                    // formatted by TimeTools.
                    tvCountingTime.setText("剩余" + TimeTools.getCountTimeByLong(millisUntilFinished) + "，超时自动取消");
                }

                @Override
                public void onFinish() {
                    // The timer itself sends no cancel. It updates the labels, reloads the order
                    // after 1500 ms, and at once posts red_dot_changed for other screens.
                    Log.i("orderDetail", "onFinish");
                    tvCountingTime.setText("已结束");
                    tvOrderStatus.setText("订单计时结束");
                    // 结束计时自动发送请求
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Closes a clerk picker that is still open before the reload, so no
                            // picker stays on screen over the refreshed order.
                            if (popWindow != null && popWindow.isShowing())
                                popWindow.dismiss();
                            reqOrderDetail();
                        }
                    }, 1500);
                    //发通知更新小红点
                    EventBus.getDefault().post("red_dot_changed");
                }
            }.start();
        } else {
            tvCountingTime.setText("已结束");
            tvOrderStatus.setText("订单计时结束");
            Map<String, String> reqParamsCancel = new HashMap<String, String>();
            reqParamsCancel.put("orderId", orderId);
            // AUTO tags this as the timeout cancel, unlike the value sent by the confirmation
            // dialog. The reply goes to the CANCEL_ORDER branch of onHttpSuccess.
            reqParamsCancel.put("handleType", "AUTO");
            requestHttpPost(ProtocolType.CANCEL_ORDER, reqParamsCancel, BaseEntity.class);
        }
    }

    /**
     * 点击确认取消按钮出弹框
     */
    private void orderCancelFunction() {
        // The dialog is shown first and then its window content is replaced with
        // alert_common_dialog. The buttons and text are looked up only after that, because they
        // live in the replaced layout.
        AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.Theme_Transparent)).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);
        Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText("确认");
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText("关闭");
        TextView txtShow = (TextView)builder.findViewById(R.id.txt_show);
        txtShow.setText("确认取消订单吗？");
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> reqParamsCancel = new HashMap<String, String>();
                reqParamsCancel.put("orderId", orderId);
                reqParamsCancel.put("handleType", "sh");// 人工取消
                // The reply reaches onHttpSuccess. On success it stops the countdown and reloads
                // the order.
                requestHttpPost(ProtocolType.CANCEL_ORDER, reqParamsCancel, BaseEntity.class);
                setProgressShown(true);
                builder.dismiss();
            }
        });
        // 弹框消失
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        // Back presses and outside touches cannot close the dialog, so only its two buttons can.
        builder.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Clicks that UiUtils.isFastDoubleClick reports as too quick are dropped, so a quick
        // double tap cannot send two requests.
        if (!UiUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.tv_choose_sender:
                    Log.i("dodododo", "clllick");
                    // The clerk list is requested through AsyncHttpWraper with an inline handler
                    // that parses the JSON itself. Its reply therefore never reaches
                    // onHttpSuccess.
                    Map<String, String> reqParams = new HashMap<String, String>();
                    reqParams.put("orderId", orderId);
                    try {
                        AsyncHttpWraper.requestHttpPost(ProtocolType.GET_SEND_PERSON, reqParams, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                super.onFailure(statusCode, headers, responseBody, error);
                                // On a network failure, shows a message and hides the progress
                                // indicator that was shown after the request was posted.
                                UiUtils.showCrouton(OrderDetailActivity.this, "请检查网络");
                                setProgressShown(false);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                super.onSuccess(statusCode, headers, responseBody);
                                setProgressShown(false);
                                Gson gson = new Gson();
                                // Gson maps the raw body straight into ClerkSenderListEntity.
                                ClerkSenderListEntity entityClerk = gson.fromJson(responseBody, ClerkSenderListEntity.class);
                                // The clerk list is read only when this response reports success.
                                if (entityClerk.success == 1) {
                                    userList = entityClerk.result.userList;
                                    // An empty clerk list shows a message and no popup.
                                    if (userList.size() == 0){
                                        UiUtils.showCrouton(mContext, "没有人员可供选择");
                                    } else {
                                        clerkSelectedbooleanList.clear();
                                        for (int i = 0; i < userList.size(); i++) {
                                            // A clerk starts out checked only when their userId
                                            // equals the order's current senderId, which gives the
                                            // popup a preselected row on reassignment; an absent
                                            // senderId matches no clerk.
                                            if (TextUtils.equals(entity.result.senderId, userList.get(i).userId)) {
                                                clerkSelectedbooleanList.add(true);
                                            } else {
                                                clerkSelectedbooleanList.add(false);
                                            }
                                        }
                                        // The confirm listener reads the selection from popWindow
                                        // itself. It therefore relies on popWindow still referring
                                        // to this popup when the user clicks.
                                        popWindow = new SelectClerkPopupWindow(mContext, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //异常情况---没有选择店员
                                                if (popWindow.getSelectItemPosition() == -1) {
                                                    UiUtils.showCrouton(OrderDetailActivity.this, "请选择一位店员");
                                                }
                                                //重新选了同一个店员
                                                else if (popWindow.getIsChosenTheSameClerk()) {
                                                    popWindow.dismiss();
                                                    setProgressShown(false);
                                                } else {
                                                    popWindow.dismiss();
                                                    // Confirm stays unclickable until the assignment
                                                    // reply arrives, and both the success and the
                                                    // failure handler make it clickable again.
                                                    popWindow.tvConfirm.setClickable(false);
                                                    //第一次指派/第二次指派不同店员
                                                    assignRequst();
                                                }
                                            }
                                        }, userList, clerkSelectedbooleanList);
                                        // The clicked view is only the anchor for the window.
                                        // Gravity.CENTER with zero offsets places the popup in the
                                        // center of the screen.
                                        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                                    }
                                } else if (entityClerk.success == -5) {
                                    setProgressShown(false);
                                    UiUtils.showDialogTwoBtnCallBack(mContext, "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
                                    UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {
                                        @Override
                                        public void leftClickListener() {

                                        }

                                        @Override
                                        public void rightClickListener() {
                                            Intent intent = new Intent(mContext, UserShyBingCust.class);
                                            intent.putExtra(UserShyBingCust.TYPE, 1001);
                                            mContext.startActivity(intent);
                                        }
                                    };
                                    // Gives UiUtils the handlers for the dialog that was just
                                    // shown.
                                    UiUtils.setCallback(callback);
                                }
                            }

                            // Posts ASSIGN_SENDER with the order id and the userId at the popup's
                            // selected position. The only caller runs when that position is not
                            // -1.
                            private void assignRequst() {
                                popWindow.getSelectItemPosition();
                                ProtocolType reauestUrl = ProtocolType.ASSIGN_SENDER;
                                Map<String, String> reqParams = new HashMap<String, String>();
                                reqParams.put("orderId", orderId);
                                reqParams.put("senderId", userList.get(popWindow.getSelectItemPosition()).userId);
                                try {
                                    AsyncHttpWraper.requestHttpPost(reauestUrl, reqParams, new TextHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                            super.onSuccess(statusCode, headers, responseBody);
                                            // Re-enables confirm and closes the popup on any
                                            // reply, before the result is checked.
                                            popWindow.tvConfirm.setClickable(true);
                                            if (popWindow != null && popWindow.isShowing())
                                                popWindow.dismiss();
                                            Gson gson = new Gson();
                                            // This local entity holds the assign reply and hides
                                            // the order-detail field of the same name inside this
                                            // handler.
                                            WebView entity = gson.fromJson(responseBody, WebView.class);
                                            if (entity.getSuccess() == 1) {
                                                // Shows the server message when there is one,
                                                // otherwise a default success text.
                                                UiUtils.showCrouton(OrderDetailActivity.this, entity.getMessage() == null ? "指派成功" : entity.getMessage().toString());
                                                //刷新订单状态
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // 重新获取订单数据
                                                        reqOrderDetail();
                                                        // 修改小红点
                                                        EventBus.getDefault().post("red_dot_changed");
                                                        EventBus.getDefault().post("AFTER_ASSIGN");
                                                        //指派的是自己
                                                        if (TextUtils.equals(userList.get(popWindow.getSelectItemPosition()).userId,
                                                                PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, "error"))) {
                                                            EventBus.getDefault().post("ASSIGN_BOSS_SELF");
                                                            finish();
                                                        }
                                                    }
                                                }, 1000);
                                            } else if (entity.getSuccess() == -5) {
                                                UiUtils.showDialogTwoBtnCallBack(mContext, "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
                                                UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {
                                                    @Override
                                                    public void leftClickListener() {

                                                    }

                                                    @Override
                                                    public void rightClickListener() {
                                                        Intent intent = new Intent(mContext, UserShyBingCust.class);
                                                        intent.putExtra(UserShyBingCust.TYPE, 1001);
                                                        mContext.startActivity(intent);
                                                    }
                                                };
                                                UiUtils.setCallback(callback);
                                            } else {
                                                // Any other success code shows the server message,
                                                // or a default failure text when the message is
                                                // null.
                                                UiUtils.showCrouton(OrderDetailActivity.this, entity.getMessage() == null ? "指派失败" : entity.getMessage().toString());
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            super.onFailure(statusCode, headers, responseBody, error);
                                            // Makes confirm clickable again after a network
                                            // failure. The popup was already dismissed before the
                                            // request was sent.
                                            popWindow.tvConfirm.setClickable(true);
                                            UiUtils.showCrouton(OrderDetailActivity.this, "网络错误");
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The progress indicator is shown after the clerk request is posted, and both
                    // of its reply handlers hide it.
                    setProgressShown(true);
                    break;
                // The bottom and top cancel controls open the same confirmation dialog.
                case R.id.tv_cancel_order_down:
                    orderCancelFunction();
                    break;
                case R.id.tv_cancel_order:
                    orderCancelFunction();
                    break;
            }
        }
    }

    @Override
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Returns early when getActivity gives null, so no view is touched.
        if (getActivity() == null) {
            return;
        }
        // On a successful confirm, posts order_status_change, stops the countdown and reloads. On
        // failure, shows the server message.
        if (urlType.equals(ProtocolType.CONFIRM_ORDER)) {// 确认订单
            BaseEntity entity = (BaseEntity) responseObj;
            if (entity.success == 1) {
                UiUtils.showCrouton(getActivity(), entity.message);
                //通知订单状态变化
                EventBus.getDefault().post("order_status_change");
                if (countDownTimer != null)
                    countDownTimer.cancel();
                // 更新订单详情状态
                reqOrderDetail();
            } else {
                String msg = entity.message;
                // An empty or null server message falls back to a default error text.
                if (TextUtils.isEmpty(msg)) {
                    msg = "发生错误";
                }
                UiUtils.showCrouton(getActivity(), msg);
            }
        } else if (urlType.equals(ProtocolType.CANCEL_ORDER)) {// 取消订单
            // Handles both the manual cancel from the dialog and the AUTO cancel from countLogic.
            BaseEntity entity = (BaseEntity) responseObj;
            if (entity.success == 1) {
                if (TextUtils.isEmpty(entity.message)) {
                    UiUtils.showCrouton(getActivity(), "取消成功");
                } else {
                    UiUtils.showCrouton(getActivity(), entity.message);
                }
                //改变小红点
                EventBus.getDefault().post("red_dot_changed");
                // 停止计时
                if (countDownTimer != null)
                    countDownTimer.cancel();
                // 更新订单详情状态
                reqOrderDetail();
            } else {
                String msg = entity.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = "发生错误";
                }
                UiUtils.showCrouton(getActivity(), msg);
            }
        } else if (urlType.equals(ProtocolType.GET_ORDER_DETAIL)) {// 获取订单详情
            // 填充订单详情
            entity = (OrderDetailEntity) responseObj;
            // 基本信息
            if (entity.result != null) {
                // 顾客信息
                tvConsumerName.setText(entity.result.postName);
                tvConsumerPhone.setText(entity.result.postPhone);
                tvConsumerAddr.setText(entity.result.postAddress);
                // An empty distance is shown as 0 metres; otherwise the server value is shown
                // followed by the metre unit.
                if (TextUtils.isEmpty(entity.result.sendDistance)) {
                    tvOrderDistance.setText("距离0米");
                } else {
                    tvOrderDistance.setText("距离" + entity.result.sendDistance + "米");
                }
                // A new goods adapter is built from goodsList on every detail reply.
                lvGoods.setAdapter(new OrderGoodsListAdapter(this, entity.result.goodsList));

                // 费用信息
                tvDeliveryFee.setText("¥" + entity.result.sendMoney);
                // The fee and total are shown as the server sent them, after a yuan sign, with no
                // number formatting.
                tvToatalPrice.setText("¥" + entity.result.totalMoney);
                // The reduction row is hidden when reduceName is empty. Otherwise it shows the
                // reduceName text, not a computed amount.
                if (TextUtils.isEmpty(entity.result.reduceName)) {
                    findViewById(R.id.rl_reduce).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.rl_reduce).setVisibility(View.VISIBLE);
                    tvDiscountPrice.setText(entity.result.reduceName);
                }

                // The red-packet row is hidden for an empty value or the exact string "0".
                // Example: "5" shows the row with "-¥5".
                if (TextUtils.isEmpty(entity.result.redPackMoney) || TextUtils.equals("0",entity.result.redPackMoney)) {
                    findViewById(R.id.rl_red_pocket).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.rl_red_pocket).setVisibility(View.VISIBLE);
                    tvRedPocketDiscount.setText("-¥" + entity.result.redPackMoney);
                }
                // 订单信息
                tvOrderNo.setText(entity.result.orderCode);
                // Order number and creation time are shown as the raw server strings.
                tvOrderTime.setText(entity.result.createTime);
                // 订单状态
                int tag = convertOrderStatusToMyTag(entity.result.orderStatus);
                // 根据订单的不同状态设置不同的显示
                switchStatus(tag);
            }
        }
    }

    /**
     * Maps server status strings to screen tags by exact, case-sensitive match, with FINSHED
     * mapping to ORDER_COMPLETE as spelled. Any other string gives -1000, which switchStatus
     * ignores. orderStatus must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    private int convertOrderStatusToMyTag(String orderStatus) {
        int tag = -1000;
        switch (orderStatus) {
            case "CONFIRM":
                tag = ORDER_WAITING_DELIVER_NONE_SENDER;
                break;
            case "ASSIGN":
                tag = ORDER_WAITING_DELIVER_ASSIGN;
                break;
            case "SENDING":
                tag = ORDER_SENDING;
                break;
            case "CANCEL":
                tag = ORDER_CANCELED;
                break;
            case "FINSHED":
                tag = ORDER_COMPLETE;
                break;
        }
        return tag;
    }

}
