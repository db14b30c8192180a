/*
 * Lets a merchant edit an existing net order. It reads the order's rows, remark, type and totals
 * from the launching intent and shows the rows in an editable list. Row edits come through the
 * adapter callbacks, which change the shared tallyInStoreDetailList and orderAmountList, set the
 * changeType flag and start background sums. Those sums reach the summary line through numHandler.
 * Saving posts the edited order as JSON and deleting posts the order id; on a success reply
 * EventBus events are posted and the activity finishes. A back press with unsaved changes opens a
 * save-or-discard dialog instead of leaving.
 */
package com.veltanex.nanyang.merchants.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.ChangeNetOrderAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.ChangeType;
import com.veltanex.nanyang.merchants.network.response.GetNetOrderList;
import com.veltanex.nanyang.merchants.network.response.OrderAmount;
import com.veltanex.nanyang.merchants.network.response.SaveInStorage;
import com.veltanex.nanyang.merchants.network.response.SaveInStorage.TallyInStoreDetail;
import com.veltanex.nanyang.merchants.network.response.SaveTallyEntity;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetOrderListChangeActivity extends BaseHttpActivity implements View.OnClickListener {
    private MyListView myListView;
    private EditText remarksEditText;
    private TextView saveContinue;
    private TextView saveText;
    private TextView totalText;
    private TextView netOrderType;
    private Bundle bundle;
    /**
     * typeCount, amountTiao and zPrice hold the type count, piece total and money total shown in
     * totalText. They start with the intent's values and are replaced by the list callbacks and by
     * numHandler.
     */
    private String typeCount;
    private String amountTiao;
    private String remark;
    private String creatTime;
    private String zPrice;
    /**
     * Editable rows that are sent back to the server; they are built from orderInStoreDetailDtos
     * in initView and changed in place by the adapter callbacks.
     */
    private List<TallyInStoreDetail> tallyInStoreDetailList = new ArrayList<>();
    private boolean save = false;
    private List<GetNetOrderList.OrderInStoreDetail> orderInStoreDetailDtos;
    private TextView record_time_text;
    private String recordTime = "";
    private String orderTime = "";
    private LinearLayout current_sum_layout;

    private String orderTypeString;
    /**
     * Index-aligned with tallyInStoreDetailList: entry i carries row i's amount from the order as
     * its max count, so a removal must drop the same index from both lists.
     */
    private List<OrderAmount> orderAmountList = new ArrayList<>();
    private String mainID;
    private SaveInStorage saveInStorage;
    private String orderType;
    private String systemTime;
    private OrderAmount orderAmount;

    /**
     * Dirty flag, set true by remark edits, amount edits and row deletions, and read on back press
     * to choose between the save dialog and a plain exit.
     */
    private ChangeType changeType;

    //订单变更成功，通知订单，库存变更成功，通知库存
    public static final String GET_ACTIVITY_FINISH1 = "get_act_finish1";
    /**
     * Posted as EventBus string events after a successful save or delete, so other screens can
     * reload.
     */
    public static final String GET_ACTIVITY_FINISH = "get_act_finish";
    /**
     * Also used as the intent extra key under which the order id arrives; both the save and delete
     * requests read the id from there.
     */
    public static final String DEL_NET_ORDER = "del_net_order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_net_order);
        setActionBarTitle(getString(R.string.change_orders));
        leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
        changeType = new ChangeType();
        changeType.setChange(false);
        // The extras must carry order_type and detail_list, since initView calls equals on the
        // first and iterates the second without null checks; creat_time may be absent.
        bundle = getIntent().getExtras();
        typeCount = bundle.getString("typeCount");
        amountTiao = bundle.getString("amountTiao");
        remark = bundle.getString("remark");
        creatTime = bundle.getString("creat_time");
        zPrice = bundle.getString("zPrice");
        orderTypeString = bundle.getString("order_type");
        mainID = bundle.getString("main_id");
        orderInStoreDetailDtos = bundle.getParcelableArrayList("detail_list");
        initView();
    }

    private void initView() {
        myListView = (MyListView) findViewById(R.id.myListView);
        remarksEditText = (EditText) findViewById(R.id.remarks_edit_text);
        saveContinue = (TextView) findViewById(R.id.btn_delete_continue);
        record_time_text = (TextView) findViewById(R.id.record_time_text);
        totalText = (TextView) findViewById(R.id.total_text);
        saveText = (TextView) findViewById(R.id.btn_save_submit);
        netOrderType = (TextView) findViewById(R.id.order_type);
        current_sum_layout = (LinearLayout) findViewById(R.id.current_sum_layout);
        // The summary line joins three formatted parts: type count, piece total and money total.
        // numHandler rebuilds it the same way after each recalculation.
        totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.total_strip), amountTiao) + "," +
                String.format(mContext.getString(R.string.element_text), zPrice));
        //没有时间时只显示标签
        if (creatTime == null) {
            record_time_text.setText(getString(R.string.order_date_text) + ":");
        } else {
            record_time_text.setText(getString(R.string.order_date_text) + ":" + creatTime);
        }
        //交易备注
        remarksEditText.setText(remark);
        //判断是否修改备注
        remarksEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The watcher is added only after the stored remark is filled in, so loading it does
            // not mark the order as changed; any later edit does.
            @Override
            public void afterTextChanged(Editable s) {
                //备注改变，返回时应提示启动对话框
                changeType.setChange(true);
            }
        });
        //订单类型，区分
        if (orderTypeString.equals("JJOD")) {
            netOrderType.setText(getString(R.string.order_type) + ":" + getString(R.string.jj_order));
        }
        // Any value other than JJOD or NETOD leaves the order type view with its layout text.
        if (orderTypeString.equals("NETOD")) {
            netOrderType.setText(getString(R.string.order_type) + ":" + getString(R.string.net_order));
        }
        saveContinue.setOnClickListener(this);
        saveText.setOnClickListener(this);
        // Each order row becomes a TallyInStoreDetail with its id, name, smoke id, amount, money
        // and unit price, the last two constructor fields empty. It also gets a matching
        // OrderAmount at the same index.
        for (int i = 0; i < orderInStoreDetailDtos.size(); i++) {
            TallyInStoreDetail tallyInStoreDetail = new TallyInStoreDetail(orderInStoreDetailDtos.get(i).detailId, orderInStoreDetailDtos.get(i).goodName, orderInStoreDetailDtos.get(i).smokeId, orderInStoreDetailDtos.get(i).amount, orderInStoreDetailDtos.get(i).money,
                    orderInStoreDetailDtos.get(i).unitPrice, "", "");
            tallyInStoreDetailList.add(tallyInStoreDetail);
            orderAmount = new OrderAmount();
            orderAmount.setMaxCount(orderInStoreDetailDtos.get(i).amount);
            orderAmountList.add(orderAmount);
        }
        refreshListView(tallyInStoreDetailList);
    }

    /**
     * 刷新列表控件  网单列表刷新控件
     *
     * @param tallyInStoreDetails
     */
    private void refreshListView(List<TallyInStoreDetail> tallyInStoreDetails) {
        // The adapter is built over the same lists the activity keeps, so edits made through its
        // callbacks and notifyDataSetChanged act on shared data.
        final ChangeNetOrderAdapter<TallyInStoreDetail> adapter = new ChangeNetOrderAdapter<>(getActivity(), tallyInStoreDetails,orderAmountList);
        myListView.setAdapter(adapter);
        adapter.setAmountCallBack(new ChangeNetOrderAdapter.AmountCallBack() {
            // amountTiao holds the row's count only until MyTiaoAsyncTask replaces it with the sum
            // over all rows; for example, rows of 3 and 5 give 8.
            @Override
            public void amountTiao(int position, String count) {
                //获取数目
                amountTiao = count;
                tallyInStoreDetailList.get(position).amount = count;
                changeType.setChange(true);
                new MyTiaoAsyncTask().execute();
            }

            @Override
            public void price(int position, String price) {
                // One row's price is stored as its money; MyMoneyAsyncTask then re-sums all rows
                // and overwrites zPrice with the rounded total.
                zPrice = price;
                tallyInStoreDetailList.get(position).setMoney(price);
                new MyMoneyAsyncTask().execute();
            }

            @Override
            public void deleteItems(int position, String id, String goodsId) {
                // Rows without a smokeId are matched on goodsId against the goodsId argument, and
                // the rest on smokeId against id. A match drops the row and its OrderAmount
                // together to keep the two lists aligned.
                for (int i = 0; i < tallyInStoreDetailList.size(); i++) {
                    if (tallyInStoreDetailList.get(i).smokeId == null || "".equals(tallyInStoreDetailList.get(i).smokeId)) {
                        if (tallyInStoreDetailList.get(i).goodsId.equals(goodsId)) {
                            tallyInStoreDetailList.remove(i);
                            orderAmountList.remove(i);
                        }
                    } else {
                        if (tallyInStoreDetailList.get(i).smokeId.equals(id)) {
                            tallyInStoreDetailList.remove(i);
                            orderAmountList.remove(i);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                changeType.setChange(true);//删除列表，备注改变，返回时应提示启动对话框
                // The type count becomes the number of rows left. Both totals are then recomputed
                // in the background and reach totalText through numHandler.
                typeCount = tallyInStoreDetailList.size() + "";
                new MyMoneyAsyncTask().execute();
                new MyTiaoAsyncTask().execute();
            }
        });
    }


    /**
     * 发送当前数据
     *
     * @param result
     * @param arg
     */
    private void sendMessager(String result, int arg) {
        // arg1 tells numHandler which total the string holds: 0 for money, 1 for the piece count.
        Message msg = numHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("result", result);
        msg.setData(b);
        msg.arg1 = arg;
        numHandler.sendMessage(msg);
    }

    /**
     * 接口 删除网单
     *
     * @param showProgress
     */
    private void requestDeleteList(boolean showProgress) {
        HashMap<String, String> requestParams = new HashMap<>();
        // Only the order id is sent; the reply is parsed as a BaseEntity and handled in
        // onHttpSuccess under DELETE_NET_ORDER.
        requestParams.put("orderId", getIntent().getStringExtra(DEL_NET_ORDER));
        requestHttpPost(Protocol.ProtocolType.DELETE_NET_ORDER, requestParams, BaseEntity.class);
        setProgressShown(showProgress);
    }

    /**
     * 接口
     * 提交网单数据
     *
     * @param showProgress
     */
    @SuppressWarnings("All")
    private void requestSubList(boolean showProgress) {
        HashMap<String, String> requestParams = new HashMap<>();
        // The whole edited order goes as one JSON string, with the order id alongside; the reply
        // is parsed as SaveTallyEntity.
        requestParams.put("json", saveSubJson());
        requestParams.put("orderId", getIntent().getStringExtra(DEL_NET_ORDER));
        requestHttpPost(Protocol.ProtocolType.NET_DO_UPDATE_STORAGE, requestParams, SaveTallyEntity.class);
        setProgressShown(showProgress);
    }

    //提交订单数据
    private String saveSubJson() {
        // A fresh SaveInStorage is built on each call from the id, date and type passed in at
        // launch, the remark as currently typed and the live row list. Deleted rows are therefore
        // left out, and edited amounts and money are included.
        saveInStorage = new SaveInStorage();
        saveInStorage.setMainId(mainID);
        saveInStorage.setOrderDate(creatTime);
        saveInStorage.setOrderType(orderTypeString);
        saveInStorage.setRemark(remarksEditText.getText().toString());
        saveInStorage.setTallyInStoreDetailDtos(tallyInStoreDetailList);
        // WriteMapNullValue writes null fields as explicit null keys instead of leaving them out.
        String jsonString = JSON.toJSONString(saveInStorage, SerializerFeature.WriteMapNullValue);
        return jsonString;
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object response) {
        super.onHttpSuccess(urlType, response);
        // Each branch treats success == 1 as done: it passes the code and message to
        // UiUtils.updateAndLogin, posts string events that other screens listen for, and finishes.
        // Any other code only passes the code and message on, and the screen stays open.
        if (urlType == Protocol.ProtocolType.NET_DO_UPDATE_STORAGE) {
            SaveTallyEntity saveTallyEntity = (SaveTallyEntity) response;
            if (saveTallyEntity.success == 1) {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
                //更新入库详情界面
                EventBus.getDefault().post("get_act_ref");
                //更新网单,轧差清空
                EventBus.getDefault().post("net_order_request");
                //刷新顶部统计数据 的接口
                EventBus.getDefault().post("request_count");
                //更新订单
                EventBus.getDefault().post(GET_ACTIVITY_FINISH);
                //更新库存
                EventBus.getDefault().post(GET_ACTIVITY_FINISH1);
                //更新库存,变更网单成功。
                EventBus.getDefault().post("kc_day");
                getActivity().finish();

            } else {
                //接口异常
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }
        // Handled like a delete: it posts the same events as DELETE_NET_ORDER plus
        // GET_ACTIVITY_FINISH.
        if (urlType == Protocol.ProtocolType.DO_DEL_INSTORE_TALLY) {
            BaseEntity saveTallyEntity = (BaseEntity) response;
            if (saveTallyEntity.success == 1) {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
                //订单/更新库存 删除网单成功 更新订单得通知
                EventBus.getDefault().post(GET_ACTIVITY_FINISH1);
                //删除成功，轧差清空
                EventBus.getDefault().post("net_order_request");
                EventBus.getDefault().post(GET_ACTIVITY_FINISH);
                //刷新顶部统计数据 的接口
                EventBus.getDefault().post("request_count");
                //更新库存,删除网单成功
                EventBus.getDefault().post("kc_day");
                getActivity().finish();

            } else {
                //接口异常
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }
        // A successful deletion posts the reload events, but not get_act_ref or
        // GET_ACTIVITY_FINISH.
        if (urlType == Protocol.ProtocolType.DELETE_NET_ORDER) {
            BaseEntity entity = (BaseEntity) response;
            if (entity.success == 1) {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                //订单界面刷新的通知
                EventBus.getDefault().post(GET_ACTIVITY_FINISH1);
                //变更 网单 再自选界面获取网单数据
                EventBus.getDefault().post("net_order_request");
                //更新库存，变更网单成功
                EventBus.getDefault().post("kc_day");
                //刷新顶部统计数据 的接口
                EventBus.getDefault().post("request_count");
                getActivity().finish();
            } else {
                /**接口异常*/
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }

    @Override
    protected void onHttpSuccess(String response) {
        super.onHttpSuccess(response);
    }

    @Override
    public void onClick(View view) {
        // Deleting asks for confirmation first, while saving submits straight away with the
        // progress indicator shown.
        switch (view.getId()) {
            case R.id.btn_delete_continue:
                //删除网单，是否确定删除
                showDelDialog2(this, getString(R.string.whether_delete), getString(R.string.btn_del), getString(R.string.tab_user_set_type_no));
                break;
            case R.id.btn_save_submit:
                //更新网单
                requestSubList(true);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 返回按钮
     *
     * @param keyCode
     * @param event
     * @return
     */


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回按钮，判断修改备注或删除网单等一系列操作，再点击返回按钮的时候，提示对话框
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With unsaved changes the dialog is shown and the break leads to returning true.
                // The key is consumed, and the activity stays open until a dialog button is
                // chosen.
                if (changeType.isChange()) {
                    //有修改时弹出是否保存的对话框
                    showTwoDialog2(this,
                            getString(R.string.whether_save),
                            getString(R.string.save_address),
                            getString(R.string.no_save_address));
                } else {
                    // With no changes, the default back handling runs and its result is returned.
                    return super.onKeyDown(keyCode, event);
                }
                break;
            default:
                break;
        }
        //返回真表示返回键被屏蔽掉
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void actionBarBackPressed() {
        // Same choice as a hardware back press: changes open the save-or-discard dialog, otherwise
        // the activity finishes directly.
        if (changeType.isChange()) {
            //点击返回按钮，弹出提示窗口
            showTwoDialog2(this,
                    getString(R.string.whether_save),
                    getString(R.string.save_address),
                    getString(R.string.no_save_address));
        } else {
            finish();
        }
        super.actionBarBackPressed();
    }

    /**
     * 提交订单
     *
     * @param context
     * @param message
     * @param btn1
     * @param btn2
     */
    @SuppressLint({"NewApi", "InvalidWakeLockTag"})
    public void showTwoDialog2(Context context, String message, String btn1, String btn2) {
        // The dialog is shown before its window content is replaced with alert_common_dialog. The
        // buttons and message view are then looked up in that layout.
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);
        Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(btn1);
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(btn2);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Saving from this dialog uses the same request as the save button; the activity
                // finishes only when the server replies with success.
                requestSubList(true);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Discarding closes the screen without sending anything.
                NetOrderListChangeActivity.this.finish();
            }
        });
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        builder.setCancelable(false);
    }

    /**
     * 删除网单
     *
     * @param context
     * @param message
     * @param btn1
     * @param btn2
     */
    @SuppressLint({"NewApi", "InvalidWakeLockTag"})
    public void showDelDialog2(Context context, String message, String btn1, String btn2) {
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);
        Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(btn1);
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(btn2);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends the delete request; the screen closes only after a success
                // reply is handled in onHttpSuccess.
                builder.dismiss();
                //删除网单 是否要删除本网单
                requestDeleteList(true);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves the order as it is.
                builder.dismiss();
            }
        });
        builder.setCancelable(false);
    }

    /**
     * 计算列表的总条数
     */
    @SuppressWarnings("all")
    private class MyTiaoAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            int tiao = 0;
            // Each row amount must parse as an int; Integer.valueOf throws NumberFormatException
            // on anything else, such as an empty string. An empty list yields 0.
            for (int i = 0; i < tallyInStoreDetailList.size(); i++) {
                tiao += Integer.valueOf(tallyInStoreDetailList.get(i).getAmount());
            }
            return String.valueOf(tiao);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            //发送总条数
            sendMessager(s, 1);
        }
    }

    @SuppressWarnings("all")
    private class MyMoneyAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            double money = 0;
            for (int i = 0; i < tallyInStoreDetailList.size(); i++) {
                // Each money value must parse as a double; Double.valueOf throws
                // NumberFormatException otherwise.
                money += Double.valueOf(tallyInStoreDetailList.get(i).getMoney());
            }

            // The double sum is rounded half-up to two decimals. For example, rows of 12.5 and
            // 3.125 sum to 15.625 and give 15.63; an empty list gives 0.00.
            return new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            //发送总金额
            sendMessager(s, 0);
        }
    }

    /**
     * Created as a field of the activity, so it runs on the main thread and may update totalText.
     * It stores the received total, then rebuilds the summary from all three values.
     */
    public Handler numHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.arg1) {
                case 0:
                    zPrice = bundle.getString("result");
                    totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.total_strip), amountTiao) + "," +
                            String.format(mContext.getString(R.string.element_text), zPrice));
                    break;
                case 1:
                    amountTiao = bundle.getString("result");
                    totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.total_strip), amountTiao) + "," +
                            String.format(mContext.getString(R.string.element_text), zPrice));
                    break;
            }
        }
    };
}
